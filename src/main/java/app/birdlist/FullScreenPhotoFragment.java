/*
 * Displays a set of drawable images full screen in a swipeable pager, with zoom on each page and a
 * back arrow that dismisses the dialog. The caller passes an int array of drawable resource ids
 * under "images" and a start index under "position" in the arguments, which onCreateView reads
 * before it wires the PhotoPagerAdapter, the page indicator and the starting page. The adapter
 * reads the same imageIds array to create one zoomable view per page.
 */
package app.birdlist;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.photos.ThemeManager;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.melnerex.birdident.R;
import com.viewpagerindicator.CirclePageIndicator;

/**
 * Cette fragment affiche l'image en plein écran
 */
public class FullScreenPhotoFragment extends DialogFragment {

    private String tag = FullScreenPhotoFragment.class.getSimpleName();

    private PhotoPagerAdapter adapter;
    private ViewPager pager;

    private int[] imageIds;

    private int startPosition = 0;

    /**
     * Returns an instance without arguments, so the caller must set "images" and "position" before
     * the dialog is shown, or onCreateView fails when it reads the array length.
     */
    static FullScreenPhotoFragment newInstance() {

        return new FullScreenPhotoFragment();
    }

    /* ================= Lifecycle ================= */

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The SlideShow style has to be set in onCreate, before the dialog window is created, to
        // take effect.
        setStyle(STYLE_NORMAL,
                R.style.SlideShow);
    }


    /* ================= UI creation ================= */

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView =
                inflater.inflate(R.layout.fragment_photo_full_screen,
                        container,
                        false);

        Toolbar mToolbarPhotoFullScreen =
                rootView.findViewById(R.id.toolbar);

        mToolbarPhotoFullScreen
                .setNavigationIcon(R.drawable.abc_ic_ab_back_material);

        // The toolbar's back arrow closes the dialog rather than navigating back.
        mToolbarPhotoFullScreen.setNavigationOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                });

        pager =
                rootView.findViewById(R.id.viewpager_full_screen);

        imageIds =
                getArguments().getIntArray("images");

        // A missing "position" reads as 0, so the pager opens on the first image.
        startPosition =
                getArguments().getInt("position");

        adapter =
                new PhotoPagerAdapter();

        pager.setAdapter(adapter);

        CirclePageIndicator mIndicator =
                rootView.findViewById(R.id.indicator);

        ThemeManager.applyIndicatorColors(mIndicator);

        // With a single image the indicator is never bound to the pager, so it shows no page dots.
        if (imageIds.length > 1) {
            mIndicator.setViewPager(pager);
        }

        // Runs after the adapter is set, since the pager cannot move to a page before it knows the
        // page count.
        setCurrentPage(startPosition);

        return rootView;
    }


    /* ================= Pager Adapter ================= */

    public class PhotoPagerAdapter
            extends PagerAdapter {

        private LayoutInflater inflater;

        @Override
        public int getCount() {
            // One page per resource id; an empty array gives an empty pager.
            return imageIds.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container,
                                      int position) {

            inflater =
                    (LayoutInflater)
                            getActivity().getSystemService(
                                    Context.LAYOUT_INFLATER_SERVICE);

            View view =
                    inflater.inflate(
                            R.layout.photo_full_screen_preview,
                            container,
                            false);

            SubsamplingScaleImageView imageView =
                    view.findViewById(R.id.image_preview);

            // The image is loaded straight from the drawable id at this position.
            imageView.setImage(
                    ImageSource.resource(
                            imageIds[position]));

            // Both values are expressed in dpi: maximum zoom stops where the image reaches 90 dpi
            // on screen, and a double tap zooms to that same density.
            imageView.setMinimumDpi(90);
            imageView.setDoubleTapZoomDpi(90);

            container.addView(view);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container,
                                int position,
                                Object object) {

            // Removes the page view that instantiateItem returned, keeping the container in step
            // with the pager's page cache.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view,
                                        Object object) {

            // instantiateItem returns the page view itself as the key, so identity comparison is
            // enough.
            return view == object;
        }
    }


    /* ================= Utility ================= */

    private void setCurrentPage(int position) {

        pager.setCurrentItem(position, false);
    }

}
