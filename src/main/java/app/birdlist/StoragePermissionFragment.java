/*
 * Storage page of the permission pager: its icon, its explanation text and WRITE_EXTERNAL_STORAGE;
 * PermissionPagerAdapter uses it for every name except RECORD_AUDIO.
 */
package app.birdlist;

import android.Manifest;

import com.melnerex.birdident.R;

public class StoragePermissionFragment extends PermissionFragment {
    @Override
    public int getIconRes() {
        return R.drawable.permission_storage;
    }

    @Override
    public int getDescriptionRes() {
        return R.string.permission_storage;
    }

    @Override
    public String getPermission() {
        return Manifest.permission.WRITE_EXTERNAL_STORAGE;
    }
}
