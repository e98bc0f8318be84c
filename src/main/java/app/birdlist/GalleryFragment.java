/*
 * Shows one bird. Its strings are looked up by resource name built from the key: the key itself,
 * key_nat_lang and key_cat, with an empty string when one is missing. Each drawable id becomes a
 * photo in the photo row, and tapping one opens FullScreenPhotoFragment as a dialog over the whole
 * list at that index. The favourite button inserts the key and shown name into favorite_table
 * unless a row with that key exists, then disables itself.
 */
package app.birdlist;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melnerex.birdident.BirdIdent;
import com.melnerex.birdident.R;

import app.database.FavoriteDatabaseHelper;

/**
 * The bird page: the photos of one bird of the catalogue in the given order, its names, its
 * rarity, and a button that adds it to the favourites. A photo opens full screen.
 */
public class GalleryFragment extends Fragment {

    /**
     * Both values go into the arguments so they survive recreation. drawableIds must not be null,
     * since onCreateView loops over it.
     */
    public static Fragment newInstance(String key, int[] drawableIds) {
        GalleryFragment fragment = new GalleryFragment();
        Bundle args = new Bundle();
        args.putString("key", key);
        args.putIntArray("images", drawableIds);
        fragment.setArguments(args);
        return fragment;
    }

    private String string(String key, String suffix) {
        // getIdentifier gives 0 for a missing name, which becomes "" here. For a key k the lookups
        // are "k", "k_nat_lang" and "k_cat".
        int id = getResources().getIdentifier(key + suffix, "string", requireContext().getPackageName());
        return id == 0 ? "" : getString(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gallery, container, false);
        String key = getArguments().getString("key");
        int[] images = getArguments().getIntArray("images");
        String name = string(key, "");

        ((TextView) view.findViewById(R.id.gallery_name)).setText(name);
        ((TextView) view.findViewById(R.id.gallery_nat_lang)).setText(string(key, "_nat_lang"));
        String type = string(key, "_cat");
        TextView typeView = view.findViewById(R.id.gallery_type);
        // Long name and colour are set only when the category string exists; otherwise the view
        // keeps its text cleared and the layout's background.
        typeView.setText(type.isEmpty() ? "" : BirdIdent.birdMenuUtil.getBirdTypeLong(type));
        if (!type.isEmpty()) typeView.setBackgroundColor(BirdIdent.birdMenuUtil.getBirdTypeColor(type));

        LinearLayout photos = view.findViewById(R.id.gallery_photos);
        for (int position = 0; position < images.length; position++) {
            // Inflated with the row as parent for its layout params but not attached, so the
            // addView below adds it exactly once.
            ImageView photo = (ImageView) inflater.inflate(R.layout.gallery_photo, photos, false);
            photo.setImageResource(images[position]);
            // An effectively final copy of the index for the lambda; each photo opens the
            // slideshow at its own place.
            final int page = position;
            photo.setOnClickListener(v -> showFullScreen(images, page));
            photos.addView(photo);
        }

        Button favorite = view.findViewById(R.id.gallery_favorite);
        // With an empty key there is nothing to store, so the button stays off.
        favorite.setEnabled(!key.isEmpty());
        favorite.setOnClickListener(v -> addFavorite(key, name));
        return view;
    }

    private void showFullScreen(int[] images, int position) {
        FullScreenPhotoFragment photo = FullScreenPhotoFragment.newInstance();
        Bundle args = new Bundle();
        args.putIntArray("images", images);
        args.putInt("position", position);
        photo.setArguments(args);
        // Shown as a dialog through the manager holding this page, under the tag "slideshow".
        photo.show(getParentFragmentManager(), "slideshow");
    }

    private void addFavorite(String key, String name) {
        FavoriteDatabaseHelper helper = new FavoriteDatabaseHelper(requireContext());
        SQLiteDatabase database = helper.getWritableDatabase();
        // This lookup is what keeps a bird from being stored twice, since the table puts no unique
        // constraint on resid.
        try (Cursor existing = database.query("favorite_table", null, "resid = ?", new String[] {key}, null, null, null)) {
            if (existing.getCount() == 0) {
                ContentValues values = new ContentValues();
                values.put("resid", key);
                values.put("name", name);
                database.insert("favorite_table", null, values);
            }
        }
        helper.close();
        // Disabled whether the row was inserted or already there; onCreateView enables the button
        // again when the view is rebuilt.
        getView().findViewById(R.id.gallery_favorite).setEnabled(false);
    }
}
