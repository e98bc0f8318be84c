/*
 * Provides a shared screen for asking one runtime permission: an icon, a description and a grant
 * button, all supplied by subclasses through three abstract getters. A tap on the button starts a
 * request through PermissionRequester, which can show a rationale dialog and reports back through
 * a callback; a grant disables the button and sends a local broadcast. onResume also marks the
 * button as granted when the permission is already held, and applyProgress lets a host animate the
 * icon's slide and fade.
 */
package app.birdlist;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.permission.PermissionCallback;
import app.permission.PermissionChecker;
import app.permission.PermissionNames;
import app.permission.PermissionRequester;
import app.permission.RationaleHandler;
import app.photos.Utils;

import com.melnerex.birdident.R;

public abstract class PermissionFragment extends Fragment implements View.OnClickListener {

    private ImageView iconView;
    private TextView descriptionView;
    private Button grantButton;


    /* ================= Abstract methods ================= */

    public abstract int getIconRes();

    public abstract int getDescriptionRes();

    public abstract String getPermission();


    /* ================= UI ================= */

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        // The layout is inflated without a parent, so its root layout params do not come from the
        // container.
        View view =
                inflater.inflate(R.layout.fragment_permission,
                        null);

        bindViews(view);

        // Must follow bindViews, since it sets the icon, text and click listener on the views just
        // found.
        applyPermissionState();

        return view;
    }


    private void bindViews(View view) {

        iconView =
                view.findViewById(R.id.ivPermissionIcon);

        descriptionView =
                view.findViewById(R.id.tvPermissionDescription);

        grantButton =
                view.findViewById(R.id.btnGrantPermission);
    }


    private void applyPermissionState() {

        iconView.setImageResource(getIconRes());

        descriptionView.setText(getDescriptionRes());

        // The fragment itself is the listener, and onClick only acts when the tap came from this
        // button.
        grantButton.setOnClickListener(this);

        grantButton.setTextColor(
                ContextCompat.getColor(
                        requireContext(),
                        R.color.window_background
                ));
    }


    /* ================= Permission handling ================= */

    public void requestPermission() {

        // The request code is fixed at 999, and the single permission named by getPermission is
        // requested with the rationale step turned on.
        PermissionRequester.getInstance()

                .setRequestCode(999)

                .addPermission(
                        PermissionNames.fromName(getPermission())
                )

                .setRationaleEnabled(true)

                .setRationaleHandler(
                        new RationaleHandler() {

                            @Override
                            public void showRationale(
                                    RationaleHandler.RationaleCallback callback) {

                                PermissionFragment.this.showRationale(callback);
                            }
                        }
                )

                .setPermissionCallback(
                        new PermissionCallback() {

                            @Override
                            public void onResult(boolean granted) {

                                // Only a grant updates the button and broadcasts; a refusal leaves
                                // the screen as it is, so the user can tap again.
                                if (granted) {

                                    onPermissionGranted();

                                    sendGrantedBroadcast();
                                }
                            }
                        }
                )

                .request(getActivity());
    }


    public boolean hasPermission() {

        // Checks the same permission name that requestPermission asks for.
        return PermissionChecker.isPermissionGranted(
                getContext(),
                PermissionNames.fromName(getPermission())
        );
    }


    @Override
    public void onResume() {
        super.onResume();

        // Covers permissions granted outside this screen, such as in system settings, by marking
        // the button as granted when the user comes back; no broadcast is sent on this path.
        if (hasPermission()) {
            onPermissionGranted();
        }
    }


    /* ================= Rationale dialog ================= */

    private void showRationale(
            RationaleHandler.RationaleCallback callback) {

        // Because the dialog is not cancelable, it closes only through one of its two buttons, so
        // the callback always gets a true or false answer.
        new AlertDialog.Builder(getContext())

                .setTitle("Permission needed")

                .setMessage(
                        "This app realy need to use this permission, you wont to authorize it?")

                .setPositiveButton(
                        "OK",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(
                                    DialogInterface dialogInterface,
                                    int i) {

                                callback.onResult(true);
                            }
                        }
                )

                .setNegativeButton(
                        "NOT NOW",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(
                                    DialogInterface dialogInterface,
                                    int i) {

                                callback.onResult(false);
                            }
                        }
                )

                .setCancelable(false)

                .show();
    }


    /* ================= Permission result ================= */

    public void onPermissionGranted() {

        grantButton.setTextColor(
                ContextCompat.getColor(
                        requireContext(),
                        R.color.window_background));

        // A disabled button with the granted label stops further requests for a permission already
        // held.
        grantButton.setEnabled(false);

        grantButton.setText(
                R.string.permission_granted);
    }


    public void sendGrantedBroadcast() {

        // Receivers registered with LocalBroadcastManager for this action string hear about the
        // grant; the intent carries no extras.
        Intent intent =
                new Intent(
                        "PERMISSION_GRANTED_BROADCAST");

        LocalBroadcastManager.getInstance(
                        requireContext())
                .sendBroadcast(intent);
    }


    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults) {

        super.onRequestPermissionsResult(
                requestCode,
                permissions,
                grantResults);

        // Passes the system's result on to PermissionRequester along with the activity, after the
        // superclass has handled it.
        PermissionRequester
                .onRequestPermissionsResult(
                        requireActivity(),
                        requestCode,
                        permissions,
                        grantResults);
    }


    /* ================= Animation ================= */

    private final int startMargin =
            (int) Utils.dpToPx(-120.0F);

    private int targetMargin = 0;

    /**
     * Moves and fades the icon for a progress value meant to run from 0 (hidden, raised) to 1
     * (fully visible, at rest).
     */
    public void applyProgress(float percentage) {

        moveIcon(percentage);

        fadeIcon(percentage);
    }


    private void fadeIcon(float percentage) {

        // Before the view exists iconView is null, so progress updates that arrive early do
        // nothing.
        if (iconView != null) {
            iconView.setAlpha(percentage);
        }
    }


    private void moveIcon(float percentage) {

        if (iconView != null) {

            // The cast holds only while the icon sits inside a RelativeLayout in
            // fragment_permission.
            RelativeLayout.LayoutParams rlp =
                    (RelativeLayout.LayoutParams)
                            iconView.getLayoutParams();

            // Linear interpolation between the two margins: if the start margin is -360 px, a
            // percentage of 0.5 gives -360 + (0 - (-360)) * 0.5 = -180.
            int currentMargin =
                    startMargin +
                            (int) ((targetMargin
                                    - startMargin)
                                    * percentage);

            rlp.topMargin = currentMargin;

            iconView.setLayoutParams(rlp);

            iconView.requestLayout();
        }
    }


    /* ================= Clicks ================= */

    @Override
    public void onClick(View v) {

        // Only the grant button starts a request; any other view routed here is ignored.
        if (v == grantButton) {
            requestPermission();
        }
    }
}
