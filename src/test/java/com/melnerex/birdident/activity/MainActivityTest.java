/*
 * Robolectric tests of the home screen's navigation: drawer items and floating bubbles must each
 * start the right activity. The bubble animation must run on the main looper and stop when the
 * activity is destroyed. The map must count five uses before offering the purchase, and a resume
 * must react to a denied microphone permission or a changed colour setting. The microphone is
 * granted before every test so home opens normally unless a test denies it.
 */
package com.melnerex.birdident.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.google.android.material.navigation.NavigationView;
import com.melnerex.birdident.BirdIdent;
import com.melnerex.birdident.R;
import com.melnerex.birdident.bubble.BubbleButton;
import com.melnerex.birdident.bubble.BubbleLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final BirdIdent app = (BirdIdent) RuntimeEnvironment.getApplication();

    @Before
    public void microphoneAllowed() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    /**
     * The selection handler is called directly rather than by clicking, and the short class name
     * is relative to the package, such as ".activity.WikiActivity".
     */
    private static String opened(MainActivity home, int item) {
        NavigationView drawer = home.findViewById(R.id.nav_view);
        home.onNavigationItemSelected(drawer.getMenu().findItem(item));
        return shadowOf(home).getNextStartedActivity().getComponent().getShortClassName();
    }

    /**
     * Bubble labels may wrap with newlines, so these are removed before comparing.
     */
    private static String tapped(MainActivity home, String label) {
        ViewGroup bubbles = home.findViewById(R.id.bubble_layout);
        for (int i = 0; i < bubbles.getChildCount(); i++) {
            BubbleButton bubble = (BubbleButton) bubbles.getChildAt(i);
            if (bubble.getText().toString().replace("\n", "").equals(label)) {
                long now = SystemClock.uptimeMillis();
                // The down event goes to the bubble first and then to the layout, and the layout's
                // handling starts the activity; a label with no matching bubble throws
                // AssertionError.
                bubble.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
                bubbles.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
                return shadowOf(home).getNextStartedActivity().getComponent().getShortClassName();
            }
        }
        throw new AssertionError(label);
    }

    @Test
    public void everyDrawerItemAndBubbleOpensItsScreen() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        // items and screens are parallel arrays: picking_time also opens WikiActivity, with an
        // extra.
        int[] items = {R.id.recognize, R.id.wiki, R.id.spots, R.id.picking_time, R.id.picking_calendar, R.id.gallery,
                R.id.nav_setting, R.id.nav_about, R.id.nav_privacy};
        String[] screens = {".activity.RecognizeActivity", ".activity.WikiActivity", ".activity.MapActivity", ".activity.WikiActivity",
                ".activity.CalendarActivity", ".activity.GalleryActivity", ".activity.SettingActivity", ".activity.AboutActivity",
                ".activity.PolicyActivity"};
        for (int i = 0; i < items.length; i++) assertEquals(screens[i], opened(home, items[i]));

        String[] actions = app.getResources().getStringArray(R.array.actions);
        assertEquals(6, ((ViewGroup) home.findViewById(R.id.bubble_layout)).getChildCount());
        // The bubbles use the first actions.length entries of screens, so the actions array must
        // list them in drawer order.
        for (int i = 0; i < actions.length; i++) assertEquals(screens[i], tapped(home, actions[i]));

        NavigationView drawer = home.findViewById(R.id.nav_view);
        home.onNavigationItemSelected(drawer.getMenu().findItem(R.id.picking_time));
        assertTrue(shadowOf(home).getNextStartedActivity().getBooleanExtra("HUNTING_TIME", false));
    }

    @Test
    public void theBubblesKeepMovingTakeANewBubbleAndStopWithTheScreen() throws InterruptedException {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        BubbleLayout bubbles = home.findViewById(R.id.bubble_layout);
        int[] before = new int[12], after = new int[12];
        for (int i = 0; i < 6; i++) {
            before[2 * i] = bubbles.getChildAt(i).getLeft();
            before[2 * i + 1] = bubbles.getChildAt(i).getTop();
        }
        // The animation runs on real time, so 100 ms is slept before the looper runs, which lets
        // at least one movement step run.
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < 6; i++) {
            after[2 * i] = bubbles.getChildAt(i).getLeft();
            after[2 * i + 1] = bubbles.getChildAt(i).getTop();
        }
        assertTrue(!java.util.Arrays.equals(before, after));

        Thread.sleep(50);
        bubbles.addBubble(new BubbleButton(home));
        ShadowLooper.idleMainLooper();
        Thread.sleep(50);
        ShadowLooper.idleMainLooper();
        // A seventh bubble must be added to the layout while it keeps animating.
        assertEquals(7, bubbles.getChildCount());

        Thread.sleep(50);
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
        Thread.sleep(50);
        // After destroy, the main looper has no pending work, so no movement callback is left
        // queued.
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }

    @Test
    public void theMapCountsFiveUsesThenOffersThePurchaseAndIsStruckThrough() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        for (int use = 1; use <= 5; use++) {
            assertEquals(".activity.MapActivity", opened(home, R.id.spots));
            // Each use shows the remaining count; the first gives "remaining 4 use" and the fifth
            // gives "remaining 0 use".
            assertEquals("remaining " + (5 - use) + " use", ShadowToast.getTextOfLatestToast());
        }
        // The sixth attempt opens the purchase screen instead of the map.
        assertEquals(".activity.IAPActivity", opened(home, R.id.spots));

        home = Robolectric.setupActivity(MainActivity.class);
        CharSequence title = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.spots).getTitle();
        // Once uses run out, a new home screen marks the map item with exactly one strikethrough
        // span.
        assertEquals(1, ((Spanned) title).getSpans(0, title.length(), StrikethroughSpan.class).length);
    }

    @Test
    public void resumingAsksForDeniedPermissionsAndTakesTheNewColour() {
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        // With the microphone denied, home sends the user to PermissionsActivity at once.
        assertEquals(".activity.PermissionsActivity", shadowOf(home).getNextStartedActivity().getComponent().getShortClassName());

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity original = controller.get();
        // commit() writes synchronously, so the new colour is stored before the resume reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("color", "4").commit();
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        MainActivity recreated = controller.get();
        // The resume must recreate the activity, so controller.get() now returns a new instance
        // whose drawer header uses side_nav_bar_red for colour "4".
        assertTrue(recreated != original);
        NavigationView drawer = recreated.findViewById(R.id.nav_view);
        assertEquals(R.drawable.side_nav_bar_red, shadowOf(drawer.getHeaderView(0).getBackground()).getCreatedFromResId());
    }
}
