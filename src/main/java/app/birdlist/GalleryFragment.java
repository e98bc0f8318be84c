package app.birdlist;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * The bird page: the photos, names and presence of one bird of the catalogue.
 */
public class GalleryFragment extends Fragment {

    public static Fragment newInstance(String key, int[] drawableIds) {
        GalleryFragment fragment = new GalleryFragment();
        Bundle args = new Bundle();
        args.putString("key", key);
        args.putIntArray("images", drawableIds);
        fragment.setArguments(args);
        return fragment;
    }
}
