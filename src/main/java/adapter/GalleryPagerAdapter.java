/*
 * Supplies a view pager with two fixed pages, history at position 0 and favourites at 1, each a
 * PageFragment whose only argument is the id its frame takes. A page's view is a bare FrameLayout
 * with that id. On first creation the page adds the matching list fragment into the frame through
 * its own child fragment manager. When a page resumes it makes itself the primary navigation
 * fragment of the pager's manager, and setMenuVisibility passes the pager's menu flag down to its
 * children.
 */
package adapter;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.melnerex.birdident.R;

import app.birdlist.FavoriteFragment;
import app.birdlist.HistoryFragment;

/**
 * The gallery's two tabs: the history and the favourites, each in a page whose frame (root_his,
 * root_fav) the list fragment and the bird pages it opens replace one another in.
 */
public class GalleryPagerAdapter extends FragmentPagerAdapter {

    private final Resources resources;

    public GalleryPagerAdapter(FragmentManager fragmentManager, Resources resources) {
        // With this behaviour only the page on screen is resumed, so only its onResume runs and
        // claims primary navigation.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.resources = resources;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment page = new PageFragment();
        Bundle args = new Bundle();
        // Any position other than 0 gets the favourites frame; getCount keeps positions at 0 or 1.
        args.putInt("frame", position == 0 ? R.id.root_his : R.id.root_fav);
        page.setArguments(args);
        return page;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return resources.getString(position == 0 ? R.string.history : R.string.favorites);
    }

    /**
     * One tab: a frame that holds the list, and the bird pages it opens on its own back stack,
     * which Back pops while the tab is shown.
     */
    public static class PageFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            FrameLayout frame = new FrameLayout(inflater.getContext());
            // The id must be on the frame before onViewCreated commits the child transaction,
            // because add() finds its container by this id. The two pages use distinct ids.
            frame.setId(requireArguments().getInt("frame"));
            return frame;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            // On recreation the child manager restores the list and any bird pages itself, so
            // adding here again would put a second list on top.
            if (savedInstanceState == null) {
                boolean history = view.getId() == R.id.root_his;
                Fragment list = history ? new HistoryFragment() : new FavoriteFragment();
                // A new child starts with the page's current flag, because setMenuVisibility only
                // reaches children that exist when it is called.
                list.setMenuVisibility(isMenuVisible());
                getChildFragmentManager().beginTransaction().add(view.getId(), list).commit();
            }
        }

        /**
         * The fragment library hands a menu tap to the children of a page whose menu the pager hid
         * too, so the list and bird pages of this tab follow the page.
         */
        @Override
        public void setMenuVisibility(boolean menuVisible) {
            super.setMenuVisibility(menuVisible);
            // The child manager cannot be used before the page is attached; children added later
            // take the flag in onViewCreated instead.
            if (isAdded()) {
                for (Fragment child : getChildFragmentManager().getFragments()) {
                    child.setMenuVisibility(menuVisible);
                }
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            // Runs on every resume, so each switch of tab hands the role to the page now shown.
            getParentFragmentManager().beginTransaction().setPrimaryNavigationFragment(this).commit();
        }
    }
}
