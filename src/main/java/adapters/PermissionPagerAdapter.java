/*
 * Builds one pager page per permission name. RECORD_AUDIO gets the microphone page and every other
 * name gets the storage page. instantiateItem stores each page the base class returns, whether
 * newly created or found again by its tag, in fragments under its position, so callers can reach a
 * page by index.
 */
package adapters;

import android.Manifest;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

import app.birdlist.MicrophonePermissionFragment;
import app.birdlist.StoragePermissionFragment;

/**
 * One permission page per name of the shared list; the pages that exist are kept in fragments by
 * position.
 */
public class PermissionPagerAdapter extends FragmentPagerAdapter {

    /**
     * Filled only by instantiateItem; an entry is overwritten when its position is instantiated
     * again, and no code shown here removes entries.
     */
    public SparseArray<Fragment> fragments = new SparseArray<>();
    private final ArrayList<String> permissions;

    public PermissionPagerAdapter(ArrayList<String> permissions, FragmentManager fragmentManager) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.permissions = permissions;
    }

    @Override
    public Fragment getItem(int position) {
        if (Manifest.permission.RECORD_AUDIO.equals(permissions.get(position))) {
            return new MicrophonePermissionFragment();
        }
        return new StoragePermissionFragment();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        // Counts the list the caller passed in, not a copy, so the page count follows the caller's
        // changes to it.
        return permissions.size();
    }
}
