/*
 * Microphone page of the permission pager: its icon, its explanation text and RECORD_AUDIO, the
 * name PermissionPagerAdapter maps to this page.
 */
package app.birdlist;

import android.Manifest;

import com.melnerex.birdident.R;

public class MicrophonePermissionFragment extends PermissionFragment {
    @Override
    public int getIconRes() {
        return R.drawable.permission_microphone;
    }

    @Override
    public int getDescriptionRes() {
        return R.string.permission_microphone;
    }

    @Override
    public String getPermission() {
        return Manifest.permission.RECORD_AUDIO;
    }
}
