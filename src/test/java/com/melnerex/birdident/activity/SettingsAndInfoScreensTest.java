/*
 * Four independent checks of small screens: the colour preference sets the theme of activities
 * opened afterwards, the policy page loads and navigates up, the about text shows name and
 * version, and the purchase rows show as bought only once the purchase helper records the product.
 */
package com.melnerex.birdident.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.app.NavUtils;

import com.melnerex.birdident.BirdIdent;
import com.melnerex.birdident.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndInfoScreensTest {

    private final BirdIdent app = (BirdIdent) RuntimeEnvironment.getApplication();

    /**
     * Resolving with resolveRefs set to true follows any reference, so value.data holds the final
     * colour int of the activity's theme.
     */
    private static int primaryColor(android.app.Activity activity) {
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimary, value, true);
        return value.data;
    }

    @Test
    public void aColourPickedInSettingsThemesTheNextScreen() {
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.preferences);
        ListPreference color = (ListPreference) fragment.findPreference("color");
        // The default value "1" goes with R.color.primary. After choosing "2", only an activity
        // created afterwards is checked, and it must be themed green.
        assertEquals("1", color.getValue());
        assertEquals(app.getColor(R.color.primary), primaryColor(Robolectric.setupActivity(PolicyActivity.class)));

        color.setValue("2");

        assertEquals(app.getColor(R.color.primary_green), primaryColor(Robolectric.setupActivity(PolicyActivity.class)));
    }

    @Test
    public void thePolicyShowsItsPageAndUpGoesHome() {
        PolicyActivity policy = Robolectric.setupActivity(PolicyActivity.class);
        WebView page = policy.findViewById(R.id.privacyPolicy);
        assertEquals("file:///android_asset/privacy-policy.html", shadowOf(page).getLastLoadedUrl());

        // A return of true shows that the activity handled the up item. The parent is read with
        // NavUtils from the activity's declared parent.
        assertTrue(policy.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        Intent up = NavUtils.getParentActivityIntent(policy);
        assertEquals("com.melnerex.birdident.activity.MainActivity", up.getComponent().getClassName());
    }

    @Test
    public void aboutShowsTheNameAndVersion() {
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        String text = ((TextView) about.findViewById(R.id.about)).getText().toString();
        assertTrue(text, text.contains("BirdIdent") && text.contains("Version 1.0"));
    }

    @Test
    public void purchaseRowsStayUnboughtUntilTheStoreSaysOwned() {
        IAPActivity shop = Robolectric.setupActivity(IAPActivity.class);
        shop.findViewById(R.id.llUnlockSpots).performClick();
        shop.findViewById(R.id.llUnlockPremium).performClick();
        // Clicks on the purchase rows change nothing here: spots stay unbought, and both "bought"
        // labels stay hidden.
        assertFalse(app.isSpotsOk());
        assertEquals(View.GONE, shop.findViewById(R.id.tvSpotsBought).getVisibility());
        assertEquals(View.GONE, shop.findViewById(R.id.tvPremiumBought).getVisibility());

        // The helper is marked as owning the premium product and then a new activity is opened,
        // since the labels are expected to reflect purchases when the screen is created.
        app.getPurchaseHelper().setPurchased(BirdIdent.PREMIUM_SKU);
        shop = Robolectric.setupActivity(IAPActivity.class);
        assertEquals(View.VISIBLE, shop.findViewById(R.id.tvPremiumBought).getVisibility());
        assertEquals(View.GONE, shop.findViewById(R.id.tvSpotsBought).getVisibility());
    }
}
