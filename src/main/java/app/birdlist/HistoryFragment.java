/*
 * Shows past identifications as cards read from history_table, each with its date, a stored photo
 * rotated upright, an optional sound button, a delete button and a tap that opens a detail
 * fragment. onCreateView publishes the card container and empty view in static fields; onResume
 * runs loadHistory once per view, which reads each row and passes it through addHistoryItem and
 * bindHistoryView. The per-card delete and the static ClearHistoryDialog reopen the static helper
 * that loadHistory created and edit the container directly, so they rely on a prior load.
 */
package app.birdlist;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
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

import database.HistoryDatabaseHelper;

import com.melnerex.birdident.BirdIdent;
import com.melnerex.birdident.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HistoryFragment extends Fragment {

    /**
     * Set after the view's first load so later onResume calls, including the direct ones from the delete
     * and clear handlers, do not add duplicate cards.
     */
    private boolean loaded = false;

    /**
     * The hosting activity, captured in onCreateView and later used for the database helper and
     * for inflating cards.
     */
    public Context context;
    private Resources resources;
    private String packageName;

    /**
     * These are static so the static ClearHistoryDialog can reach them; each new view or load
     * replaces them with the latest ones.
     */
    private static ViewGroup container;
    private static SQLiteDatabase database;
    private static HistoryDatabaseHelper databaseHelper;
    private static TextView emptyView;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public HistoryFragment() {
    }


    /* ================= UI Creation ================= */

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        // Needed for onCreateOptionsMenu to run, which is what adds the clear action.
        setHasOptionsMenu(true);

        context = getActivity();

        resources = getResources();
        packageName = context.getPackageName();

        View rootView = inflater.inflate(R.layout.fragment_history, container, false);

        emptyView = rootView.findViewById(R.id.empty);
        HistoryFragment.container = rootView.findViewById(R.id.container);
        // A new, empty container is filled again by the next onResume.
        loaded = false;

        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();

        // Loads only on the first resume after a view is created; later resumes, including the
        // direct calls after delete and clear, change nothing.
        if (!loaded) {
            loadHistory();
        }
    }


    /* ================= Data loading ================= */

    private void loadHistory() {

        // A new helper per load, kept in the static field so deleteHistoryItem and the clear
        // dialog can reopen it after it is closed below.
        databaseHelper = new HistoryDatabaseHelper(context);
        database = databaseHelper.getWritableDatabase();

        // Rows are sorted by name descending and each card is inserted at index 0, so on screen
        // the order ends up ascending by name.
        Cursor cursor =
                database.query("history_table", null, null, null, null, null,
                        "name DESC");

        if (cursor.moveToFirst()) {

            // Column indexes are looked up once and reused for every row of the cursor.
            int resIdIndex = cursor.getColumnIndex("resid");
            int dateIndex = cursor.getColumnIndex("date");
            int latitudeIndex = cursor.getColumnIndex("latitude");
            int longitudeIndex = cursor.getColumnIndex("longitude");
            int photoIndex = cursor.getColumnIndex("photo");
            int soundIndex = cursor.getColumnIndex("sound");

            do {

                String resId = cursor.getString(resIdIndex);
                String date = cursor.getString(dateIndex);

                double latitude = cursor.getDouble(latitudeIndex);
                double longitude = cursor.getDouble(longitudeIndex);

                // A NULL photo column comes back as null, and the card then keeps the layout's
                // default image.
                byte[] photo =
                        cursor.getBlob(photoIndex);

                String sound =
                        cursor.getString(soundIndex);

                addHistoryItem(resId,
                        date,
                        photo,
                        sound);

            } while (cursor.moveToNext());

            // Rows filtered out by array_birds add no card, so the child count decides whether the
            // empty view is hidden, not the row count.
            if (container.getChildCount() != 0) {
                emptyView.setVisibility(View.GONE);
            }
        }

        cursor.close();
        databaseHelper.close();

        // Set even when the table is empty, so a later resume does not run the query again.
        loaded = true;
    }


    /* ================= Item creation ================= */

    private void addHistoryItem(String resId,
                                String date,
                                byte[] photo,
                                String sound) {

        // The trailing part of resid, as long as getAvifaunaNumberLength reports, keys the
        // resources: a length of 3 on a resid ending in "042" looks up the string "avifauna_042".
        int suffixLength = BirdIdent.birdMenuUtil.getAvifaunaNumberLength(resId);

        String baseResId =
                resId.substring(resId.length() - suffixLength);

        // An unknown resource name gives id 0, and getString(0) throws
        // Resources.NotFoundException.
        String scientificName =
                getString(
                        resources.getIdentifier("avifauna_" + baseResId, "string", packageName)
                );

        List<String> birdList = new ArrayList<>();
        Collections.addAll(birdList,
                resources.getStringArray(R.array.array_birds));

        // Only birds named in array_birds become cards; other rows stay in the table unseen.
        if (birdList.contains(scientificName)) {

            ViewGroup itemView =
                    (ViewGroup) LayoutInflater.from(context)
                            .inflate(R.layout.fragment_item_list_raw_his,
                                    container,
                                    false);

            TextView name = itemView.findViewById(R.id.menu);
            TextView dateValue = itemView.findViewById(R.id.menu_date);

            name.setText(scientificName);
            // The date text is also what deleteHistoryItem later uses to find this card's row, so
            // it must stay exactly as stored.
            dateValue.setText(date);

            bindHistoryView(itemView,
                    resId,
                    scientificName,
                    photo,
                    sound);
        }
    }


    /* ================= Binding ================= */

    private void bindHistoryView(ViewGroup itemView,
                                 String resId,
                                 String scientificName,
                                 byte[] photo,
                                 String sound) {

        // Recomputed from resid the same way as in addHistoryItem, so both methods use the same
        // resource key.
        int suffixLength = BirdIdent.birdMenuUtil.getAvifaunaNumberLength(resId);

        String baseResId =
                resId.substring(resId.length() - suffixLength);

        TextView natLang =
                itemView.findViewById(R.id.menu_lang_nat);

        String savedSubName =
                BirdIdent.translations.get(scientificName);

        // A saved translation is comma-separated and only its first token is shown:
        // "Robin,Rouge-gorge" shows "Robin". Otherwise the name comes from
        // "avifauna_<key>_nat_lang".
        if (savedSubName != null) {

            String[] tokens =
                    savedSubName.split(",");

            natLang.setText(tokens[0]);

        } else {

            int defaultNatLangId =
                    resources.getIdentifier(
                            "avifauna_" + baseResId + "_nat_lang",
                            "string",
                            packageName
                    );

            natLang.setText(defaultNatLangId);
        }


        if (photo != null) {

            // The stored bytes are decoded and turned 90 degrees clockwise, with filtering on,
            // into a new bitmap whose width and height are swapped; a 640x480 photo becomes
            // 480x640.
            Matrix matrix = new Matrix();
            matrix.postRotate(90f);

            Bitmap bitmap =
                    BitmapFactory.decodeByteArray(photo,
                            0,
                            photo.length);

            Bitmap rotatedBitmap =
                    Bitmap.createBitmap(bitmap,
                            0,
                            0,
                            bitmap.getWidth(),
                            bitmap.getHeight(),
                            matrix,
                            true);

            // Only the decoded source is recycled; the rotated copy is the bitmap the card keeps.
            bitmap.recycle();

            ImageView photoView =
                    itemView.findViewById(R.id.menu_image);

            photoView.setImageBitmap(rotatedBitmap);
        }


        /* Delete */

        itemView.findViewById(R.id.delete_button_layout)
                .setOnClickListener(v ->
                        deleteHistoryItem(itemView, resId, v));


        /* Sound */

        if (sound != null && !sound.isEmpty()) {

            itemView.findViewById(R.id.sound_button_layout)
                    .setOnClickListener(v ->
                            playSound(sound, v));

        } else {

            itemView.findViewById(R.id.sound_button_layout)
                    .setVisibility(View.GONE);
        }


        /* Detail */

        itemView.findViewById(R.id.cardview_his)
                .setOnClickListener(this::openDetail);


        // Index 0 puts the newest card above all earlier ones.
        container.addView(itemView, 0);
    }


    /* ================= Actions ================= */

    private void deleteHistoryItem(ViewGroup itemView,
                                   String resId,
                                   View v) {

        container.removeView(itemView);

        // The empty view returns only when this was the last card.
        if (container.getChildCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }

        // The helper was closed after loading, so it is reopened here. Only the card's row goes:
        // the one with this resid and the date the card shows.
        database = databaseHelper.getWritableDatabase();

        database.delete("history_table",
                "resid = ? AND date = ?",
                new String[]{resId, ((TextView) itemView.findViewById(R.id.menu_date)).getText().toString()});

        databaseHelper.close();

        // With loaded already true, this call does not reload the list.
        Fragment frg =
                getFragmentManager().findFragmentById(R.id.root_his);

        if (frg != null) {
            frg.onResume();
        }
    }


    /**
     * The view argument is not used; the stored sound reference goes to the application's playFile
     * together with its base context and the current activity.
     */
    private void playSound(String sound,
                           View v) {

        BirdIdent app =
                (BirdIdent) getActivity().getApplication();

        app.playFile(sound,
                app.getBaseContext(),
                getActivity());
    }


    /* ================= Detail opening ================= */

    public void openDetail(View itemView) {

        // The view here is the clicked cardview_his, so R.id.menu and R.id.menu_lang_nat must lie
        // inside it for the key lookup to succeed.
        String key =
                buildDetailKey(itemView, true);

        FragmentTransaction transaction =
                getFragmentManager().beginTransaction();

        Fragment newFragment =
                BirdIdent.birdMenuUtil.createFragment(itemView, "");

        // The key serves as both the fragment tag and the back-stack name, so back returns to the
        // history list inside root_his.
        transaction.replace(R.id.root_his,
                newFragment,
                key);

        transaction.addToBackStack(key);

        transaction.commit();
    }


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

        // Builds "scientific;local", for example "Turdus merula;Blackbird", or "Turdus merula;"
        // when includeLocalName is false.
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

        // Only the clear action is handled; all other items go to the superclass.
        if (item.getItemId() == R.id.action_clear) {

            new ClearHistoryDialog()
                    .show(getFragmentManager(),
                            "ClearDialogFragment");

            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /* ================= Clear history ================= */

    public static class ClearHistoryDialog
            extends DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // requireContext fails at once if the dialog is no longer attached, instead of passing
            // a null context on to the builder.
            AlertDialog.Builder builder =
                    new AlertDialog.Builder(requireContext());

            builder.setTitle(R.string.clear_title)

                    .setPositiveButton(R.string.clear_positive,
                            (dialog, id) -> clearHistory(dialog, id))

                    .setNegativeButton(R.string.clear_negative,
                            (dialog, id) -> cancelDialog(dialog, id));

            return builder.create();
        }

        private void clearHistory(DialogInterface dialog,
                                  int id) {

            // The dialog is closed before the table is wiped.
            dialog.cancel();

            // Reopens the static helper from loadHistory, so the list must have loaded before the
            // dialog is confirmed.
            database =
                    databaseHelper.getWritableDatabase();

            Log.d("HistoryFragment",
                    "--- Clear history_table: ---");

            // A null where clause removes every history row; the count it returns is only logged.
            int clearCount =
                    database.delete("history_table",
                            null, null);

            Log.d("HistoryFragment",
                    "deleted rows count = "
                            + clearCount);

            databaseHelper.close();

            // The cards are cleared here directly, because the resume call below does not rebuild
            // them.
            container.removeAllViews();

            emptyView.setVisibility(View.VISIBLE);

            Fragment frg =
                    getFragmentManager()
                            .findFragmentById(R.id.root_his);

            if (frg != null) {
                frg.onResume();
            }
        }

        private static void cancelDialog(DialogInterface dialog,
                                         int id) {

            dialog.cancel();
        }
    }

}
