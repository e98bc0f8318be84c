/*
 * Robolectric tests drive the bird guide screen the way a user would. Each test builds a
 * WikiActivity, reads rows by binding fresh view holders or by tapping row children with synthetic
 * touches, and then checks the outcome. The outcomes are the sorted and filtered list, the month
 * filter, call playback through the app's shared MediaPlayer, and the bird page's favourite row
 * and full-screen photo pager.
 */
package app.birdlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.melnerex.birdident.BirdIdent;
import com.melnerex.birdident.R;
import com.melnerex.birdident.activity.WikiActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.database.FavoriteDatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class BirdGuideTest {

    private final BirdIdent app = (BirdIdent) RuntimeEnvironment.getApplication();

    @Before
    public void playableSounds() {
        // The shadow player has no real audio, so every data source is given a 300 ms duration
        // here, which lets start() work and makes isPlaying() true in the playback test.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    private static WikiActivity open(boolean huntingTime) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WikiActivity.class);
        // The extra is added only when asked for, which switches the guide to this month's birds.
        if (huntingTime) intent.putExtra("HUNTING_TIME", true);
        return Robolectric.buildActivity(WikiActivity.class, intent).setup().get();
    }

    private static BirdListFragment list(WikiActivity wiki) {
        // The list is whatever fragment currently sits in the container, so after a tap opens a
        // bird page this cast would fail.
        return (BirdListFragment) wiki.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Reads the adapter's full contents rather than the laid-out children. It binds a new holder
     * for every position, so rows scrolled off screen are counted too.
     */
    private static List<String> names(RecyclerView rows) {
        BirdListFragment.BirdAdapter adapter = (BirdListFragment.BirdAdapter) rows.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            BirdListFragment.BirdAdapter.BirdViewHolder holder = adapter.createViewHolder(rows, 0);
            adapter.bindViewHolder(holder, i);
            names.add(holder.titleView.getText().toString());
        }
        return names;
    }

    /** Presses and releases over the view, as a finger would, through the list's touch handling. */
    private static void tap(RecyclerView rows, View target) {
        // Touch coordinates must be relative to the RecyclerView that receives them, so the
        // target's window position minus the list's window position, plus half its size, gives its
        // centre in list coordinates.
        int[] list = new int[2], at = new int[2];
        rows.getLocationInWindow(list);
        target.getLocationInWindow(at);
        float x = at[0] - list[0] + target.getWidth() / 2f, y = at[1] - list[1] + target.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Up comes 50 ms after down, short enough to be read as a tap, and idling the main looper
        // then runs the click and any fragment transaction it posts.
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theGuideListsEveryBirdSortedAndSearchNarrowsIt() {
        WikiActivity wiki = open(false);
        RecyclerView rows = wiki.findViewById(R.id.recyclerView);
        List<String> shown = names(rows);
        // 95 matches the bird array size checked in BirdIdentTest. The copy is sorted with natural
        // String order and compared to the shown list, so the adapter must already present names
        // in that order.
        assertEquals(95, shown.size());
        List<String> sorted = new ArrayList<>(shown);
        java.util.Collections.sort(sorted);
        assertEquals(sorted, shown);

        // The query matches scientific names ("turdus") and common names ("blackbird") alike, and
        // an empty query restores all 95 rows.
        list(wiki).onQueryTextChange("turdus");
        assertEquals(List.of("Turdus merula", "Turdus philomelos", "Turdus viscivorus"), names(rows));
        list(wiki).onQueryTextChange("blackbird");
        assertEquals(List.of("Turdus merula"), names(rows));
        list(wiki).onQueryTextChange("no such bird");
        assertEquals(0, rows.getAdapter().getItemCount());
        list(wiki).onQueryTextChange("");
        assertEquals(95, rows.getAdapter().getItemCount());
    }

    @Test
    public void birdsToSeeNowAreOnlyThisMonthsBirds() {
        // Calendar.MONTH is zero-based, so 1 is added to compare with the 1 to 12 ranges below;
        // for example, running in June gives 6, so Apus apus is expected and Anser anser is not.
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        List<String> shown = names(open(true).findViewById(R.id.recyclerView));
        assertTrue(shown.contains("Turdus merula"));
        assertEquals(month >= 4 && month <= 8, shown.contains("Apus apus"));
        // This range wraps past December: October to March.
        assertEquals(month >= 10 || month <= 3, shown.contains("Anser anser"));
    }

    @Test
    public void theCallButtonPlaysTheBirdsCall() {
        WikiActivity wiki = open(false);
        RecyclerView rows = wiki.findViewById(R.id.recyclerView);
        View first = rows.getChildAt(0);
        // The row's title text is mapped to its resource key, which then names the raw sound
        // resource key + "_call" checked below.
        String key = BirdIdent.birdMenuUtil.getAvifaunaKey(((TextView) first.findViewById(R.id.menu)).getText().toString());

        tap(rows, first.findViewById(R.id.menu_cat));

        assertTrue(app.mediaPlayer.isPlaying());
        int call = app.getResources().getIdentifier(key + "_call", "raw", app.getPackageName());
        // The player must have been given the android.resource URI built from the package name and
        // the call's raw resource id.
        assertEquals(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + call), shadowOf(app.mediaPlayer).getDataSource());
    }

    @Test
    public void aRowOpensTheBirdPageWhichAddsAFavouriteAndShowsPhotosFullScreen() {
        WikiActivity wiki = open(false);
        RecyclerView rows = wiki.findViewById(R.id.recyclerView);
        View first = rows.getChildAt(0);
        String name = ((TextView) first.findViewById(R.id.menu)).getText().toString();

        // Tapping the image opens the bird page in place of the list, in the same container.
        tap(rows, first.findViewById(R.id.menu_image));

        Fragment page = wiki.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(page instanceof GalleryFragment);
        View view = page.getView();
        assertEquals(name, ((TextView) view.findViewById(R.id.gallery_name)).getText().toString());
        // The first row's common name and rarity text are fixed values here, so reordering the
        // list or editing these strings breaks the test.
        assertEquals("Sedge Warbler", ((TextView) view.findViewById(R.id.gallery_nat_lang)).getText().toString());
        assertEquals(app.getString(R.string.bird_type_long_uncommon), ((TextView) view.findViewById(R.id.gallery_type)).getText().toString());

        view.findViewById(R.id.gallery_favorite).performClick();
        // Clicking favourite must write exactly one row, keyed by the first bird's resource key
        // and scientific name.
        SQLiteDatabase db = new FavoriteDatabaseHelper(app).getReadableDatabase();
        try (Cursor row = db.query("favorite_table", new String[] {"resid", "name"}, null, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("avifauna_1", row.getString(0));
            assertEquals(name, row.getString(1));
            assertFalse(row.moveToNext());
        }

        LinearLayout photos = view.findViewById(R.id.gallery_photos);
        assertEquals(7, photos.getChildCount());
        // Tapping the third thumbnail (index 2) must open the full-screen pager, tagged
        // "slideshow", on that same photo, and the pager holds all 7 photos.
        photos.getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        FullScreenPhotoFragment full = (FullScreenPhotoFragment) wiki.getSupportFragmentManager().findFragmentByTag("slideshow");
        ViewPager pager = full.getView().findViewById(R.id.viewpager_full_screen);
        assertEquals(7, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
    }
}
