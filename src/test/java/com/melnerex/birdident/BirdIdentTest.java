/*
 * Robolectric tests check the application object: each of the 95 listed birds must map to a key
 * whose string resource is its name and whose page fragment carries that key and its photos. The
 * map use limit must stop at five uses until a purchase is recorded.
 */
package com.melnerex.birdident;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BirdIdentTest {

    private final BirdIdent app = (BirdIdent) RuntimeEnvironment.getApplication();

    @Test
    public void everyListedBirdMapsToItsKeyAndPhotos() {
        String[] birds = app.getResources().getStringArray(R.array.array_birds);
        assertEquals(95, birds.length);
        for (String name : birds) {
            String key = BirdIdent.birdMenuUtil.getAvifaunaKey(name);
            assertEquals(name, app.getString(app.getResources().getIdentifier(key, "string", app.getPackageName())));
            // createFragment reads the bird name from a view with id menu inside the row, so a
            // minimal row holding only that label is built.
            FrameLayout row = new FrameLayout(app);
            TextView label = new TextView(app);
            label.setId(R.id.menu);
            label.setText(name);
            row.addView(label);
            Fragment page = BirdIdent.birdMenuUtil.createFragment(row, "wiki");
            assertEquals(key, page.getArguments().getString("key"));
            int[] photos = page.getArguments().getIntArray("images");
            assertTrue(name, photos.length > 0);
            // The first photo must be the key's "_1" drawable.
            assertEquals(photos[0], app.getResources().getIdentifier(key + "_1", "drawable", app.getPackageName()));
        }
    }

    @Test
    public void theMapStopsAfterFiveUsesWhileTheStoreAnswersUnpaid() {
        assertFalse(app.isSpotsOk());
        // The true default would be returned if nothing were stored, so reading false proves a
        // false value was written.
        assertFalse(app.getSharedPreferences("PREFS_IAP", Context.MODE_PRIVATE).getBoolean("spots_ok", true));
        for (int use = 1; use <= 5; use++) {
            assertTrue(app.incrementAndCheckCalls());
        }
        // The sixth call is refused, and checkCallLimit then reports the limit as reached too.
        assertFalse(app.incrementAndCheckCalls());
        assertFalse(app.checkCallLimit());

        app.getPurchaseHelper().setPurchased(BirdIdent.SPOTS_SKU);
        // Recording the purchase lifts the limit even after it was reached.
        assertTrue(app.incrementAndCheckCalls());
    }
}
