/*
 * One test walks through the microphone onboarding screen. The grant button asks for RECORD_AUDIO,
 * and a denial leaves that button enabled. A later grant relabels both the grant and next buttons,
 * and next then finishes the activity.
 */
package com.melnerex.birdident.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.widget.Button;

import com.melnerex.birdident.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PermissionsActivityTest {

    @Test
    public void deniedThenGrantedMicrophoneClosesTheOnboarding() {
        PermissionsActivity onboarding = Robolectric.setupActivity(PermissionsActivity.class);
        Button grant = onboarding.findViewById(R.id.btnGrantPermission);
        Button next = onboarding.findViewById(R.id.btnNextFinish);

        grant.performClick();
        String[] asked = shadowOf(onboarding).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.RECORD_AUDIO, asked[0]);
        // 999 is the request code the test picks. Robolectric shows no dialog, so the test
        // delivers the denial by hand.
        onboarding.onRequestPermissionsResult(999, asked, new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(grant.isEnabled());

        grant.performClick();
        // The shadow application records the grant before the result arrives, so a permission
        // check made while handling the result sees RECORD_AUDIO as granted. The idle then runs
        // any work that handling posted to the main looper.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        onboarding.onRequestPermissionsResult(999, asked, new int[] {PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper();

        assertEquals(onboarding.getString(R.string.permission_granted), grant.getText().toString());
        assertEquals(onboarding.getString(R.string.done), next.getText().toString());
        next.performClick();
        assertTrue(onboarding.isFinishing());
    }
}
