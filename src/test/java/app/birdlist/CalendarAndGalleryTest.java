/*
 * Robolectric tests for two screens. The calendar table is checked by indexing its children: for
 * each bird, 12 month cells, then its name cell. The gallery's history and favourites tabs are
 * checked after rows are inserted straight into their SQLite tables, and each tab's list is
 * followed through opening a bird page, going Back, deleting one card and clearing all through the
 * confirm dialog. Each tab keeps its list fragment inside a child fragment manager under its own
 * root id, so lists are always found again from there rather than kept from before.
 */
package app.birdlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AlertDialog;
import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.melnerex.birdident.BirdIdent;
import com.melnerex.birdident.R;
import com.melnerex.birdident.activity.CalendarActivity;
import com.melnerex.birdident.activity.GalleryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayOutputStream;

import app.database.FavoriteDatabaseHelper;
import database.HistoryDatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class CalendarAndGalleryTest {

    private final BirdIdent app = (BirdIdent) RuntimeEnvironment.getApplication();

    @Test
    public void theCalendarMarksEachBirdsMonthsIncludingRangesPastDecember() {
        CalendarActivity calendar = Robolectric.setupActivity(CalendarActivity.class);
        TableFixHeaders table = calendar.findViewById(R.id.table);
        String[] birds = app.getResources().getStringArray(R.array.array_birds);
        // Children are laid out as 12 month cells per bird, then one name cell per bird, then 13
        // more, giving 13 per bird plus 13; with 95 birds that is 1248.
        assertEquals(birds.length * 13 + 13, table.getChildCount());

        int anser = java.util.Arrays.asList(birds).indexOf("Anser anser");
        for (int month = 1; month <= 12; month++) {
            // Month cells come first, 12 per bird, so month m of bird b is child b * 12 + m - 1;
            // for example, bird 0 in January is child 0.
            View cell = table.getChildAt(anser * 12 + month - 1);
            // A cell with no background counts as unmarked; a marked cell's drawable must have
            // been made from calendar_green.
            boolean green = cell.getBackground() != null
                    && shadowOf(cell.getBackground()).getCreatedFromResId() == R.drawable.calendar_green;
            assertEquals("month " + month, month >= 10 || month <= 3, green);
        }
        // Name cells follow all month cells, in the same order as the string array.
        View nameCell = table.getChildAt(birds.length * 12 + anser);
        assertEquals("Anser anser", ((TextView) nameCell).getText().toString());
        TextView firstBird = (TextView) table.getChildAt(birds.length * 12);
        assertEquals(birds[0], firstBird.getText().toString());
        assertEquals(android.graphics.Typeface.ITALIC, firstBird.getTypeface().getStyle());
    }

    /**
     * Writes one sighting row with the bird's first drawable compressed to JPEG at quality 90 as
     * its photo, its scientific name from the key's string resource, fixed coordinates and the
     * given date and sound path.
     */
    private void addHistory(String key, String date, String sound) {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // Fails with NullPointerException if key + "_1" has no drawable, since decodeResource then
        // yields no bitmap.
        android.graphics.BitmapFactory.decodeResource(app.getResources(), app.getResources().getIdentifier(key + "_1", "drawable", app.getPackageName()))
                .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, jpeg);
        ContentValues row = new ContentValues();
        row.put("resid", key);
        row.put("name", app.getString(app.getResources().getIdentifier(key, "string", app.getPackageName())));
        row.put("date", date);
        row.put("latitude", 48.85);
        row.put("longitude", 2.35);
        row.put("photo", jpeg.toByteArray());
        row.put("sound", sound);
        SQLiteDatabase db = new HistoryDatabaseHelper(app).getWritableDatabase();
        db.insert("history_table", null, row);
        // Closing here means every later read opens its own helper and so sees this insert.
        db.close();
    }

    private static ViewGroup cards(Fragment list) {
        return list.getView().findViewById(R.id.container);
    }

    /**
     * Dates identify cards because each test uses unique dates; with no match this returns null,
     * and the caller's findViewById then throws.
     */
    private static View card(ViewGroup cards, String date) {
        for (int i = 0; i < cards.getChildCount(); i++) {
            if (((TextView) cards.getChildAt(i).findViewById(R.id.menu_date)).getText().toString().equals(date)) {
                return cards.getChildAt(i);
            }
        }
        return null;
    }

    /** Opens the card's bird page in its tab, goes Back, and returns the tab's list again. */
    private static Fragment throughTheBirdPage(GalleryActivity gallery, FragmentManager manager, int root, View card) {
        card.performClick();
        ShadowLooper.idleMainLooper();
        // Clicking a card must replace the list with a GalleryFragment inside the tab's own root
        // container, not the activity's.
        assertTrue(manager.findFragmentById(root) instanceof GalleryFragment);
        gallery.getOnBackPressedDispatcher().onBackPressed();
        ShadowLooper.idleMainLooper();
        // Back pops the page, and the caller must use the fragment found again here, since it is
        // the one now in the container.
        return manager.findFragmentById(root);
    }

    private static void clearAll(GalleryActivity gallery, FragmentManager manager) {
        // Clicking the menu item shows a DialogFragment that is only found by tag after the looper
        // runs; the second idle lets the positive button's clearing work finish before callers
        // assert.
        shadowOf(gallery).clickMenuItem(R.id.action_clear);
        ShadowLooper.idleMainLooper();
        DialogFragment confirm = (DialogFragment) manager.findFragmentByTag("ClearDialogFragment");
        ((AlertDialog) confirm.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theHistoryTabPlaysDeletesOneSightingClearsAndOpensTheBirdPage() {
        // Gives each sound file a 300 ms duration so the shadow player can start the sighting's
        // recording.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        // Two sightings of one bird and one of another: only the first has a sound path, and an
        // empty path must hide the card's sound button.
        addHistory("avifauna_93", "2026-05-01 07:30", "/sdcard/take1.wav");
        addHistory("avifauna_93", "2026-06-02 18:05", "");
        addHistory("avifauna_35", "2026-05-03 06:00", "");
        GalleryActivity gallery = Robolectric.setupActivity(GalleryActivity.class);
        Fragment page = gallery.getSupportFragmentManager().getFragments().get(0);
        FragmentManager pageManager = page.getChildFragmentManager();
        Fragment list = pageManager.findFragmentById(R.id.root_his);
        ViewGroup cards = cards(list);
        assertEquals(3, cards.getChildCount());
        View blackbird = card(cards, "2026-05-01 07:30");
        assertEquals("Turdus merula", ((TextView) blackbird.findViewById(R.id.menu)).getText().toString());
        assertEquals("Common Blackbird", ((TextView) blackbird.findViewById(R.id.menu_lang_nat)).getText().toString());
        assertEquals(View.GONE, card(cards, "2026-05-03 06:00").findViewById(R.id.sound_button_layout).getVisibility());

        blackbird.findViewById(R.id.sound_button_layout).performClick();
        assertTrue(app.mediaPlayer.isPlaying());

        // Three cards remain after coming back, so opening the page neither adds nor drops history
        // rows.
        list = throughTheBirdPage(gallery, pageManager, R.id.root_his, blackbird.findViewById(R.id.cardview_his));
        assertEquals(3, cards(list).getChildCount());

        // Deleting one card must remove both the card and its database row, leaving 2.
        card(cards(list), "2026-05-01 07:30").findViewById(R.id.delete_button_layout).performClick();
        assertEquals(2, cards(list).getChildCount());
        SQLiteDatabase db = new HistoryDatabaseHelper(app).getReadableDatabase();
        assertEquals(2, DatabaseUtils.queryNumEntries(db, "history_table"));
        // A freshly built activity reloads from the database, so the remaining blackbird sighting
        // proves the delete removed only the chosen row.
        gallery = Robolectric.setupActivity(GalleryActivity.class);
        pageManager = gallery.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager();
        list = pageManager.findFragmentById(R.id.root_his);
        assertEquals("Turdus merula", ((TextView) card(cards(list), "2026-06-02 18:05").findViewById(R.id.menu)).getText().toString());

        clearAll(gallery, pageManager);
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "history_table"));
        // After clearing, the table is empty, the list shows no cards and the empty view is
        // visible.
        assertEquals(0, cards(list).getChildCount());
        assertEquals(View.VISIBLE, list.getView().findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void theFavouritesTabShowsDeletesAndClearsTheBirdsThePageAddedAndNotTheHistory() {
        // One history row is added only so the end can check that clearing favourites leaves the
        // history table alone.
        addHistory("avifauna_93", "2026-05-01 07:30", "");
        SQLiteDatabase db = new FavoriteDatabaseHelper(app).getWritableDatabase();
        for (String key : new String[] {"avifauna_93", "avifauna_35"}) {
            ContentValues row = new ContentValues();
            row.put("resid", key);
            row.put("name", app.getString(app.getResources().getIdentifier(key, "string", app.getPackageName())));
            db.insert("favorite_table", null, row);
        }
        GalleryActivity gallery = Robolectric.setupActivity(GalleryActivity.class);
        ((ViewPager) gallery.findViewById(R.id.viewpager)).setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        Fragment page = gallery.getSupportFragmentManager().getFragments().get(1);
        FragmentManager pageManager = page.getChildFragmentManager();
        Fragment list = pageManager.findFragmentById(R.id.root_fav);
        assertEquals(2, cards(list).getChildCount());
        // The robin, inserted second, is the first card.
        assertEquals("Erithacus rubecula", ((TextView) cards(list).getChildAt(0).findViewById(R.id.menu)).getText().toString());

        list = throughTheBirdPage(gallery, pageManager, R.id.root_fav, cards(list).getChildAt(0).findViewById(R.id.cardview_fav));
        assertEquals(2, cards(list).getChildCount());

        // Deleting the first card leaves one row in favorite_table and one card.
        cards(list).getChildAt(0).findViewById(R.id.delete_button_layout).performClick();
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "favorite_table"));
        assertEquals(1, cards(list).getChildCount());

        clearAll(gallery, pageManager);
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "favorite_table"));
        assertEquals(0, cards(list).getChildCount());
        assertEquals(1, DatabaseUtils.queryNumEntries(new HistoryDatabaseHelper(app).getReadableDatabase(), "history_table"));
        assertEquals(View.VISIBLE, list.getView().findViewById(R.id.empty).getVisibility());
    }
}
