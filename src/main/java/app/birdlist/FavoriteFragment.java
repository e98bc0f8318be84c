/*
 * Shows the saved favorite birds as a stack of cards read from favorite_table, with a delete
 * button on each card, a tap that opens a detail fragment, and a menu action that empties the
 * table. onCreateView inflates the layout and publishes the card container and empty-state view in
 * static fields. onResume then runs loadFavorites once per view; it maps each row's resid to
 * resource names and passes each listed bird through addFavoriteItem and bindFavoriteView. The
 * delete handlers and the static ClearFavoriteDialog reuse those static fields and the helper
 * created by loadFavorites, so they depend on a load having run first.
 */
package app.birdlist;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.database.FavoriteDatabaseHelper;

import com.melnerex.birdident.BirdIdent;
import com.melnerex.birdident.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FavoriteFragment extends Fragment {

    /**
     * Set after the view's first load so later onResume calls, including the direct ones made by the
     * delete and clear handlers, do not query the table again or add duplicate cards.
     */
    private boolean loaded = false;

    /**
     * The hosting activity, captured in onCreateView and later used to build the database helper
     * and to inflate cards.
     */
    public Context context;
    private Resources resources;
    private String packageName;

    /**
     * These are static so the static ClearFavoriteDialog can reach them without a fragment
     * instance; each new view or load overwrites them, so they always point at the latest ones.
     */
    public static ViewGroup container;
    private static SQLiteDatabase database;
    private static FavoriteDatabaseHelper databaseHelper;
    public static TextView emptyView;

    public View rootView;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public FavoriteFragment() {
    }


    /* ================= UI Creation ================= */

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        // Without this call the fragment's onCreateOptionsMenu is not invoked and the clear action
        // never appears.
        setHasOptionsMenu(true);

        context = getActivity();

        resources = getResources();
        packageName = context.getPackageName();

        rootView = inflater.inflate(R.layout.fragment_favorite, container, false);

        emptyView = rootView.findViewById(R.id.empty);
        FavoriteFragment.container = rootView.findViewById(R.id.container);
        // A new, empty container is filled again by the next onResume.
        loaded = false;

        return rootView;
    }


    /* ================= Lifecycle ================= */

    @Override
    public void onResume() {
        super.onResume();

        // The first resume after a new view loads the cards; onCreateView resets the flag, so a
        // recreated view is filled again.
        if (!loaded) {
            loadFavorites();
        }
    }


    /* ================= Data loading ================= */

    private void loadFavorites() {

        // A fresh helper is made on every load and kept in the static field, because the delete
        // handler and the clear dialog reopen this same helper after it is closed at the end of
        // the load.
        databaseHelper = new FavoriteDatabaseHelper(context);
        database = databaseHelper.getWritableDatabase();

        // Rows come back sorted by name descending, but each card is inserted at index 0, so the
        // screen shows them ascending: rows B then A give B at the top, then A pushed above it.
        Cursor cursor =
                database.query("favorite_table", null, null, null, null, null,
                        "name DESC");

        // On an empty table nothing is added and the empty view keeps whatever visibility the
        // layout gave it.
        if (cursor.moveToFirst()) {

            int resIdIndex = cursor.getColumnIndex("resid");

            do {

                String resId = cursor.getString(resIdIndex);

                addFavoriteItem(resId);

            } while (cursor.moveToNext());

            // Rows whose name is not in array_birds produce no card, so the empty view is hidden
            // only if at least one card was really added, not merely because rows exist.
            if (container.getChildCount() != 0) {
                emptyView.setVisibility(View.GONE);
            }
        }

        cursor.close();
        databaseHelper.close();

        // Set even for an empty table, so later resumes do not query again.
        loaded = true;
    }


    /* ================= Item creation ================= */

    private void addFavoriteItem(String resId) {

        // Only the trailing part of resid, as long as getAvifaunaNumberLength reports, is used as
        // the key. If that call returns 3 and resid ends in "042", the key is "042" and the
        // scientific name comes from the string resource "avifauna_042".
        int suffixLength = BirdIdent.birdMenuUtil.getAvifaunaNumberLength(resId);

        String baseResId =
                resId.substring(resId.length() - suffixLength);

        // getIdentifier returns 0 when no string resource has that name, and getString(0) then
        // throws Resources.NotFoundException.
        String scientificName =
                getString(
                        resources.getIdentifier("avifauna_" + baseResId, "string", packageName)
                );

        List<String> birdList = new ArrayList<>();
        Collections.addAll(birdList,
                resources.getStringArray(R.array.array_birds));

        // Only names present in array_birds get a card; other rows are skipped silently and stay
        // in the table.
        if (birdList.contains(scientificName)) {

            ViewGroup itemView =
                    (ViewGroup) LayoutInflater.from(context)
                            .inflate(R.layout.fragment_item_list_raw_fav,
                                    container,
                                    false);

            TextView name = itemView.findViewById(R.id.menu);
            name.setText(scientificName);

            // Binding finishes the card and adds it to the container itself; this method never
            // adds the view.
            bindFavoriteView(itemView,
                    resId,
                    scientificName);
        }
    }


    /* ================= Binding ================= */

    private void bindFavoriteView(ViewGroup itemView,
                                  String resId,
                                  String scientificName) {

        // The key is recomputed from resid in the same way as in addFavoriteItem, so both methods
        // look up the same "avifauna_" resources.
        int suffixLength = BirdIdent.birdMenuUtil.getAvifaunaNumberLength(resId);

        String baseResId =
                resId.substring(resId.length() - suffixLength);

        TextView sub =
                itemView.findViewById(R.id.menu_sub);

        TextView natLang =
                itemView.findViewById(R.id.menu_lang_nat);

        String savedSubName =
                BirdIdent.translations.get(scientificName);

        // A saved translation is a comma-separated string: its first token becomes the
        // native-language name and the whole string becomes the subtitle, so "Robin,Rouge-gorge"
        // shows "Robin" and "Robin,Rouge-gorge".
        if (savedSubName != null) {

            String[] tokens =
                    savedSubName.split(",");

            natLang.setText(tokens[0]);
            sub.setText(savedSubName);

        } else {

            // With no saved translation, the subtitle and the native name come from the resources
            // "avifauna_<key>_sub" and "avifauna_<key>_nat_lang", set by resource id.
            int id =
                    resources.getIdentifier(
                            "avifauna_" + baseResId + "_sub",
                            "string",
                            packageName
                    );

            int defaultNatLangId =
                    resources.getIdentifier(
                            "avifauna_" + baseResId + "_nat_lang",
                            "string",
                            packageName
                    );

            sub.setText(id);
            natLang.setText(defaultNatLangId);
        }

        // The card shows the drawable named "avifauna_<key>_1".
        int photoId =
                resources.getIdentifier(
                        "avifauna_" + baseResId + "_1",
                        "drawable",
                        packageName
                );

        ImageView photo =
                itemView.findViewById(R.id.menu_image);

        photo.setImageResource(photoId);


        /* Delete button */

        itemView.findViewById(R.id.delete_button_layout)
                .setOnClickListener(v -> {

                    // Removes the card first, then shows the empty view when it was the last one,
                    // and only then deletes the stored row.
                    container.removeView(itemView);

                    if (container.getChildCount() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    }

                    // The helper was closed after loading, so it is reopened here. Every favorite
                    // row with this resid is removed.
                    database = databaseHelper.getWritableDatabase();

                    database.delete("favorite_table",
                            "resid = ?",
                            new String[]{resId});

                    databaseHelper.close();

                    // Because loaded is already true, this resume call does not reload the list.
                    Fragment frg =
                            getFragmentManager().findFragmentById(R.id.root_fav);

                    if (frg != null) {
                        frg.onResume();
                    }
                });


        /* Open detail */

        itemView.findViewById(R.id.cardview_fav)
                .setOnClickListener(this::openDetail);


        // Inserting at index 0 puts each new card above the ones added before it.
        container.addView(itemView, 0);
    }


    /* ================= Detail opening ================= */

    public void openDetail(View itemView) {

        // The view passed in is the clicked cardview_fav, so R.id.menu and R.id.menu_lang_nat must
        // lie inside it for buildDetailKey to find them.
        String key =
                buildDetailKey(itemView, true);

        FragmentTransaction transaction =
                getFragmentManager().beginTransaction();

        Fragment newFragment =
                BirdIdent.birdMenuUtil.createFragment(itemView, "");

        // The same key serves as the fragment tag and as the back-stack entry name, so pressing
        // back pops this detail and returns to the list inside root_fav.
        transaction.replace(R.id.root_fav,
                newFragment,
                key);

        transaction.addToBackStack(key);

        transaction.commit();
    }


    /* ================= Key builder ================= */

    public String buildDetailKey(View itemView,
                                 boolean includeLocalName) {

        String scientific =
                ((TextView) itemView.findViewById(R.id.menu))
                        .getText()
                        .toString();

        String local =
                ((TextView) itemView.findViewById(R.id.menu_lang_nat))
                        .getText()
                        .toString();

        // With scientific "Turdus merula" and local "Blackbird" the key is "Turdus
        // merula;Blackbird"; when includeLocalName is false it is "Turdus merula;", keeping the
        // separator.
        return scientific + ";"
                + (includeLocalName ? local : "");
    }


    /* ================= Options Menu ================= */

    @Override
    public void onCreateOptionsMenu(Menu menu,
                                    MenuInflater inflater) {

        inflater.inflate(R.menu.menu_gallery, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the clear action is handled here; every other item goes to the superclass.
        if (item.getItemId() == R.id.action_clear) {

            new ClearFavoriteDialog()
                    .show(getFragmentManager(),
                            "ClearDialogFragment");

            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /* ================= Clear favorites ================= */

    public static class ClearFavoriteDialog
            extends DialogFragment {

        /**
         * The positive button wipes the table and the cards; the negative button only closes the
         * dialog.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            AlertDialog.Builder builder =
                    new AlertDialog.Builder(getContext());

            builder.setTitle(R.string.clear_title)

                    .setPositiveButton(R.string.clear_positive,
                            (dialog, id) -> {

                                dialog.cancel();

                                // Uses the static helper that loadFavorites created, so a load
                                // must have happened before the dialog is confirmed.
                                database =
                                        databaseHelper.getWritableDatabase();

                                Log.d("FavoriteFragment",
                                        "--- Clear favorite_table: ---");

                                // A null where clause deletes every row, and the returned count is
                                // logged.
                                int clearCount =
                                        database.delete("favorite_table",
                                                null, null);

                                Log.d("FavoriteFragment",
                                        "deleted rows count = "
                                                + clearCount);

                                databaseHelper.close();

                                // Card removal and the empty view are handled here directly, since
                                // the following resume call does not rebuild the list.
                                container.removeAllViews();

                                emptyView.setVisibility(View.VISIBLE);

                                Fragment frg =
                                        getFragmentManager()
                                                .findFragmentById(R.id.root_fav);

                                if (frg != null) {
                                    frg.onResume();
                                }
                            })

                    .setNegativeButton(R.string.clear_negative,
                            (dialog, id) -> dialog.cancel());

            return builder.create();
        }
    }

}
