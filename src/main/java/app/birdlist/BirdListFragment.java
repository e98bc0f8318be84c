/*
 * Shows the bird list in a RecyclerView that a search action filters, and opens a detail fragment
 * or plays a raw sound resource when a row or one of its buttons is tapped. onCreateView stores
 * the context, resources and package name that later steps read. onViewCreated then builds the
 * sorted keys, either all birds or only those in season this month, and turns them and their
 * looked-up strings and drawables into five index-aligned label lists. The adapter keeps its own
 * copies, so each search filters the fragment's full lists and diffs the result into the adapter.
 * Two static flags, raised by the row buttons, decide what a tap does.
 */
package app.birdlist;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.photos.Utils;

import com.melnerex.birdident.BirdIdent;
import com.melnerex.birdident.R;
import com.melnerex.birdident.ui.CallButton;
import com.melnerex.birdident.ui.SongButton;

import model.ImageResource;
import model.Label;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * A fragment representing a list of Items.
 */
public class BirdListFragment extends Fragment implements SearchView.OnQueryTextListener {
    private RecyclerView recyclerView;
    private BirdAdapter adapter;
    /**
     * Full, unfiltered rows: items, subtitleItems, titleItems, categoryItems and imageItems share
     * one index per bird and are the source every search filters.
     */
    private List<Label> items;
    private List<Label> subtitleItems;
    private List<Label> titleItems;
    private List<Label> categoryItems;
    private List<ImageResource> imageItems;
    private Context context;
    private Resources resources;
    /**
     * Raw data built by loadBirds: the sorted bird keys and, at the same index, the looked-up
     * subtitle, title and category texts and the drawable id.
     */
    private List<String> birdKeys;
    private List<String> subtitleNames;
    private List<String> titleNames;
    private List<String> categoryNames;
    private List<Integer> imageIds;
    private String packageName;
    /**
     * Raised on ACTION_DOWN by a row's call or song button and read by RowTouchListener; being
     * static they are shared by every instance, and the row-click handler clears the flag it acts
     * on.
     */
    private static boolean callTouched = false;
    private static boolean songTouched = false;

    /**
     * Replaces the content of R.id.container with the bird's detail fragment, using the
     * "item;second line" label as both fragment tag and back-stack name, so Back returns to this
     * list.
     */
    private void showDetail(View view) {
        String label = getLabel(view, true);
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.container, BirdIdent.birdMenuUtil.createFragment(view, ""), label);
        transaction.addToBackStack(label);
        transaction.commit();
    }

    /**
     * For each key the resource base name comes from getAvifaunaKey, and only its last
     * getAvifaunaNumberLength characters are kept as fileName, so the four resources are found as
     * avifauna_<fileName>_sub, _nat_lang, _cat and _1. Exactly one entry is appended to each of
     * the four lists per key, which keeps them aligned with birdKeys. getIdentifier returns 0 when
     * no resource has the name.
     */
    private void loadBirdResources(List<String> birdNames) {
        for (int i = 0; i < birdNames.size(); i++) {
            String item = birdNames.get(i);
            String resListItemName = BirdIdent.birdMenuUtil.getAvifaunaKey(item);
            int length = BirdIdent.birdMenuUtil.getAvifaunaNumberLength(resListItemName);
            String fileName = resListItemName.substring(resListItemName.length() - length);
            int resSub = resources.getIdentifier("avifauna_" + fileName + "_sub", "string", packageName);
            int resLatName = resources.getIdentifier("avifauna_" + fileName + "_nat_lang", "string", packageName);
            int resCat = resources.getIdentifier("avifauna_" + fileName + "_cat", "string", packageName);
            int resImage = resources.getIdentifier("avifauna_" + fileName + "_1", "drawable", packageName);

            subtitleNames.add(context.getString(resSub));
            String translation = BirdIdent.translations.get(item);
            // A translation takes the place of the resource name, and only its text before the
            // first comma is used. For example, "Robin,x,y" gives "Robin", and text with no comma
            // is used whole.
            if (translation != null) {
                String[] translationParts = translation.split(",");
                titleNames.add(translationParts[0]);
            } else {
                titleNames.add(context.getString(R.string.english_name_title) + " " + context.getString(resLatName));
            }
            categoryNames.add(context.getString(resCat));
            imageIds.add(resImage);
        }
    }

    /**
     * Appends to the five output lists every row of the full lists whose item, subtitle or title
     * text contains the query, ignoring case; category and image travel along but are not
     * searched. Matches keep the full lists' order, and an empty query matches every row because
     * every string contains the empty string.
     */
    private void filterItems(List<Label> items, List<Label> subItems, List<Label> titles, List<Label> categories, List<ImageResource> images, List<Label> itemsAll, List<Label> subItemsAll, List<Label> titlesAll, List<Label> categoriesAll, List<ImageResource> imagesAll, String newText) {
        newText = newText.toLowerCase();
        int i = 0;
        for (Label s : itemsAll) {
            String itemText = s.getText().toLowerCase();
            // i walks the other full lists in step with itemsAll, so each must be at least as long
            // as itemsAll.
            Label sub = subItemsAll.get(i);
            String subText = sub.getText().toLowerCase();
            Label title = titlesAll.get(i);
            String titleText = title.getText().toLowerCase();
            if (itemText.contains(newText) || subText.contains(newText) || titleText.contains(newText)) {
                items.add(s);
                subItems.add(sub);
                titles.add(titlesAll.get(i));
                categories.add(categoriesAll.get(i));
                images.add(imagesAll.get(i));
            }
            i++;
        }
    }

    /**
     * Reads back what bind wrote: the R.id.menu view holds the item label and the
     * R.id.menu_lang_nat view the title label. With the flag set they are joined by a semicolon,
     * so "A" and "B" give "A;B"; without it only the item label comes back, which the sound
     * playback turns into a resource key.
     */
    private String getLabel(View view, boolean getLabelWithLatinName) {
        String resListItem = ((TextView) view.findViewById(R.id.menu)).getText().toString();
        TextView latinNameView = view.findViewById(R.id.menu_lang_nat);

        return (getLabelWithLatinName) ? resListItem + ";" + latinNameView.getText().toString() : resListItem;
    }

    /**
     * Holds five index-aligned lists, one entry per shown row, and keeps them aligned by applying
     * every removal, insertion and move to all five while reporting one change to RecyclerView.
     */
    public class BirdAdapter extends RecyclerView.Adapter<BirdAdapter.BirdViewHolder> {

        private final List<Label> items;
        private final List<Label> subtitles;
        private final List<Label> titles;
        private final List<Label> categories;
        private final List<ImageResource> images;

        BirdAdapter(List<Label> items, List<Label> subtitles, List<Label> titles, List<Label> categories, List<ImageResource> images) {
            // Copies are taken so that removing or inserting rows here never changes the
            // fragment's full lists that filterItems reads.
            this.items = new ArrayList<>(items);
            this.subtitles = new ArrayList<>(subtitles);
            this.titles = new ArrayList<>(titles);
            this.categories = new ArrayList<>(categories);
            this.images = new ArrayList<>(images);
        }

        public class BirdViewHolder extends RecyclerView.ViewHolder {
            final TextView subtitleView;
            final TextView titleView;
            final CardView cardView;
            final ImageView imageView;
            final CallButton callButton;
            final SongButton songButton;
            BirdViewHolder(View itemView) {
                super(itemView);
                cardView = itemView.findViewById(R.id.cardview);
                titleView = itemView.findViewById(R.id.menu);
                subtitleView = itemView.findViewById(R.id.menu_lang_nat);
                callButton = itemView.findViewById(R.id.menu_cat);
                songButton = itemView.findViewById(R.id.menu_cat2);
                imageView = itemView.findViewById(R.id.menu_image);
                // These listeners return false, so the button still gets the touch; they only
                // raise the flag that RowTouchListener reads on a later event.
                callButton.setOnTouchListener(BirdViewHolder::onCallTouch);
                songButton.setOnTouchListener(BirdViewHolder::onSongTouch);
            }

            private static boolean onCallTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction()== MotionEvent.ACTION_DOWN){
                    callTouched = true;
                }
                return false;
            }

            private static boolean onSongTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction()== MotionEvent.ACTION_DOWN){
                    songTouched = true;
                }
                return false;
            }

            /**
             * Writes the item label to the R.id.menu view and the title label to the
             * R.id.menu_lang_nat view, the pair getLabel reads back, and sets the row's drawable.
             */
            public void bind(final Label item, final Label subtitle, final Label title, final Label category, final ImageResource image) {
                titleView.setText(item.getText());
                subtitleView.setText(title.getText());
                imageView.setImageResource(image.getResId());
            }
        }

        @Override
        public BirdViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates with the fragment context stored in onCreateView, with attachToRoot false
            // because RecyclerView attaches the row itself.
            return new BirdViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.fragment_item_list_raw, parent, false));
        }

        @Override
        public void onBindViewHolder(BirdViewHolder holder, int position) {
            holder.bind(items.get(position), subtitles.get(position), titles.get(position), categories.get(position), images.get(position));
        }

        /**
         * Removes the row at position from all five lists and returns its item label; the position
         * must be valid in every list.
         */
        Label removeItem(int position) {
            final Label label = items.remove(position);
            subtitles.remove(position);
            titles.remove(position);
            categories.remove(position);
            images.remove(position);
            notifyItemRemoved(position);
            return label;
        }

        /**
         * Each list gives up the entry at its own from index, and every entry is put back at
         * toPosition; moveItems looks each index up separately.
         */
        void moveItem(int fromPosition, int fromSubPosition, int fromTitlePosition, int fromCategoryPosition,  int fromImgPosition, int toPosition) {
            final Label model = items.remove(fromPosition);
            final Label sub = subtitles.remove(fromSubPosition);
            final Label title = titles.remove(fromTitlePosition);
            final Label category = categories.remove(fromCategoryPosition);
            final ImageResource img = images.remove(fromImgPosition);
            items.add(toPosition, model);
            subtitles.add(toPosition, sub);
            titles.add(toPosition, title);
            categories.add(toPosition, category);
            images.add(toPosition, img);

            // The five lists hold one row, so one move is reported.
            notifyItemMoved(fromPosition, toPosition);
        }

        /**
         * position may run from 0 to the current size; later rows shift down by one in all five
         * lists.
         */
        void insertItem(int position, Label item, Label subtitle, Label title, Label category, ImageResource imageResource) {
            items.add(position, item);
            subtitles.add(position, subtitle);
            titles.add(position, title);
            categories.add(position, category);
            images.add(position, imageResource);
            notifyItemInserted(position);
        }

        /**
         * Turns the shown rows into the filtered rows in three passes: drop rows no longer
         * present, insert new rows at their target index, then move rows into target order. Each
         * step sends its own item-level notification rather than one full refresh.
         */
        void updateItems(List<Label> newItems, List<Label> newSubtitles, List<Label> newTitles, List<Label> newCategories, List<ImageResource> newImages) {
            removeMissing(newItems, newSubtitles, newTitles);
            insertMissing(newItems, newSubtitles, newTitles, newCategories, newImages);
            moveItems(newItems, newSubtitles, newTitles, newCategories, newImages);

        }

        private void removeMissing(List<Label> newItems, List<Label> newSubtitles, List<Label> newTitles) {
            // Walks from the end so that removing index i does not shift rows still to be checked.
            for (int i = items.size() - 1; i >= 0; i--) {
                final Label item = items.get(i);
                final Label sub = subtitles.get(i);
                final Label title = titles.get(i);
                // A row is dropped only when all three contains checks fail; contains compares
                // Labels with equals.
                if (!newItems.contains(item) && !newSubtitles.contains(sub) && !newSubtitles.contains(title)) {
                    removeItem(i);
                }
            }
        }

        private void insertMissing(List<Label> newItems, List<Label> newSubtitles, List<Label> newTitles, List<Label> newCategories, List<ImageResource> newImages) {
            // The five target lists must be at least as long as newItems.
            final int count = newItems.size();

            // Example: shown [A, C], new [A, B, C]: A is present, B is missing and goes in at
            // index 1 giving [A, B, C], and C is then found in place.
            for (int i = 0; i < count; i++) {
                final Label item = newItems.get(i);
                final Label subtitle = newSubtitles.get(i);
                final Label title = newTitles.get(i);
                final Label category = newCategories.get(i);
                final ImageResource image = newImages.get(i);
                if (!items.contains(item) || !subtitles.contains(subtitle) || !titles.contains(title)) {
                    insertItem(i, item, subtitle, title, category, image);
                }
            }
        }

        private void moveItems(List<Label> newItems, List<Label> newSubtitles, List<Label> newTitles, List<Label> newCategories, List<ImageResource> newImages) {
            // Walks target positions from last to first and moves each row found elsewhere to its
            // target index; a row not found (index -1) stays put. Example: shown [B, A], target
            // [A, B]: toPosition 1 finds B at 0 and moves it to 1, giving [A, B], and toPosition 0
            // then finds A already there.
            for (int toPosition = newItems.size() - 1; toPosition >= 0; toPosition--) {
                final Label item = newItems.get(toPosition);
                final Label subtitle = newSubtitles.get(toPosition);
                final Label title = newTitles.get(toPosition);
                final Label category = newCategories.get(toPosition);
                final ImageResource image = newImages.get(toPosition);

                final int fromPosition = items.indexOf(item);
                final int fromSubPosition = subtitles.indexOf(subtitle);
                final int fromTitlePosition = titles.indexOf(title);
                final int fromCategoryPosition = categories.indexOf(category);
                final int fromImgPosition = images.indexOf(image);
                if (fromPosition >= 0 && fromPosition != toPosition) {
                    moveItem(fromPosition, fromSubPosition, fromTitlePosition, fromCategoryPosition, fromImgPosition, toPosition);
                }
            }
        }

        @Override
        public int getItemCount() {
            // The item list's size stands for all five, which stay the same length.
            return items.size();
        }
    }

    /**
     * Fills the shared BirdIdent.monthRanges cache for every given bird from its <key>_text_1
     * string, split at "-" into a start and an end month name. A single name gives that month as
     * both start and end; three or more parts leave the bird uncached.
     */
    private void loadBirdRanges(List<String> birdNames) {
        // format: <AVD-name>_text_1
        for (int i = 0; i < birdNames.size(); i++) {
            String item = birdNames.get(i);
            String resListItemName = BirdIdent.birdMenuUtil.getAvifaunaKey(item);
            resListItemName = resListItemName + "_text_1";
            // Reads the activity's package name, so the fragment must be attached when this runs.
            String birdRange = getString(getResources().getIdentifier(resListItemName, "string", getActivity().getPackageName()));
            String[] monthSplit = birdRange.split("-");
            if (monthSplit.length == 2) {
                int startMonth = Utils.monthNameToNumber(monthSplit[0].trim().toLowerCase());
                int endMonth = Utils.monthNameToNumber(monthSplit[1].trim().toLowerCase());
                BirdIdent.monthRanges.put(item, new int[]{startMonth, endMonth});
            } else if (monthSplit.length == 1) {
                int startMonth = Utils.monthNameToNumber(monthSplit[0].trim().toLowerCase());
                BirdIdent.monthRanges.put(item, new int[]{startMonth, startMonth});
            }
        }
    }

    /**
     * Without huntingTime every bird of R.array.array_birds is taken; with it, only birds whose
     * month range covers the current month. Sorting before loadBirdResources gives all parallel
     * lists this one order.
     */
    private void loadBirds(boolean huntingTime) {
        birdKeys = new ArrayList<>();
        subtitleNames = new ArrayList<>();
        titleNames = new ArrayList<>();
        categoryNames = new ArrayList<>();
        imageIds = new ArrayList<>();

        if (huntingTime) {
            // Calendar.MONTH counts from 0, so adding 1 gives 1 for January through 12 for
            // December.
            int currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
            List<String> birdList = new ArrayList<>();
            Collections.addAll(birdList, resources.getStringArray(R.array.array_birds));
            for (int i = 0; i < birdList.size(); i++) {
                String item = birdList.get(i);
                HashMap<String, int[]> cache = BirdIdent.monthRanges;
                int[] monthRange = cache.get(item);
                // A cache miss reloads the ranges of the whole list at once; a bird still missing
                // afterwards is left out.
                if (monthRange == null) {
                    loadBirdRanges(birdList);
                    monthRange = cache.get(item);
                }
                if (monthRange != null) {
                    int startMonth = monthRange[0];
                    int endMonth = monthRange[1];
                    // A 0 at one end is replaced by the other end, so {0, 5} becomes the single
                    // month 5.
                    if (startMonth == 0)
                        startMonth = endMonth;
                    if (endMonth == 0)
                        endMonth = startMonth;

                    // A start after the end means the range wraps past December. Example: {10, 3}
                    // passes the first test in month 11 and the second in month 2, and fails both
                    // in month 5. The plain test below can never pass for such a range, so no bird
                    // is added twice.
                    if (startMonth > endMonth) {
                        if (startMonth <= currentMonth && currentMonth <= 12 || endMonth >= currentMonth && currentMonth >= 0) {
                            birdKeys.add(item);
                        }
                    }
                    // Example: {4, 6} keeps the bird in months 4, 5 and 6.
                    if (startMonth <= currentMonth && currentMonth <= endMonth) {
                        birdKeys.add(item);
                    }
                }
            }
        } else Collections.addAll(birdKeys, resources.getStringArray(R.array.array_birds));

        Collections.sort(birdKeys);
        loadBirdResources(birdKeys);
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public BirdListFragment() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_search) {
            // Returning true marks the search item's click as handled; any other item goes to the
            // default handling.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // HUNTING_TIME is false when there are no arguments or no such key.
        Bundle arguments = this.getArguments();
        boolean huntingTime = false;
        if (arguments != null) {
            huntingTime = arguments.getBoolean("HUNTING_TIME", false);
        }
        loadBirds(huntingTime);
        // recyclerView and context come from onCreateView, which runs before this method.
        recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
        // Set the adapter
        items = new ArrayList<>();
        subtitleItems = new ArrayList<>();
        titleItems = new ArrayList<>();
        categoryItems = new ArrayList<>();
        imageItems = new ArrayList<>();
        // Each list is built in the order of loadBirds' aligned lists, so index i describes the
        // same bird in all five.
        for (String bird: birdKeys) {
            items.add(new Label(bird));
        }
        for (String birdSub: subtitleNames) {
            subtitleItems.add(new Label(birdSub));
        }
        for (String birdTitle: titleNames) {
            titleItems.add(new Label(birdTitle));
        }
        for (String birdCat: categoryNames) {
            categoryItems.add(new Label(birdCat));
        }
        for (int birdImg: imageIds) {
            imageItems.add(new ImageResource(birdImg));
        }
        adapter = new BirdAdapter(items, subtitleItems, titleItems, categoryItems, imageItems);
        // A set button flag plays the bird's <key>_call or <key>_song raw resource and clears that
        // flag, so the next tap counts as a row tap again; with no flag set the detail view opens.
        this.recyclerView.addOnItemTouchListener(new RowTouchListener(context, (rowView, position, wasCallTouched, wasSongTouched) -> {
            if (wasCallTouched) {
                callTouched = false;
                String touchedLabel = getLabel(rowView, false);
                // Without the second line getLabel gives only the item label, which getAvifaunaKey
                // turns into the resource base name.
                String readyLabel = BirdIdent.birdMenuUtil.getAvifaunaKey(touchedLabel);
                BirdIdent app = (BirdIdent) getActivity().getApplication();
                app.playResource(getResources().getIdentifier(readyLabel + "_call", "raw", getActivity().getPackageName()), app.getBaseContext(), getActivity());
            } else if (wasSongTouched) {
                songTouched = false;
                String touchedLabel = getLabel(rowView, false);
                String readyLabel = BirdIdent.birdMenuUtil.getAvifaunaKey(touchedLabel);
                BirdIdent app = (BirdIdent) getActivity().getApplication();
                app.playResource(getResources().getIdentifier(readyLabel + "_song", "raw", getActivity().getPackageName()), app.getBaseContext(), getActivity());
            } else {
                showDetail(rowView);
            }
        }));
        this.recyclerView.setAdapter(this.adapter);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        ArrayList<Label> newItems = new ArrayList<>();
        ArrayList<Label> newSubItems = new ArrayList<>();
        ArrayList<Label> newLatNames = new ArrayList<>();
        ArrayList<Label> newCategories = new ArrayList<>();
        ArrayList<ImageResource> newImages = new ArrayList<>();
        filterItems(newItems, newSubItems, newLatNames, newCategories, newImages, items, subtitleItems, titleItems, categoryItems, imageItems, newText);
        adapter.updateItems(newItems, newSubItems, newLatNames, newCategories, newImages);
        recyclerView.scrollToPosition(0);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String newText) {
        return false;
    }

    /**
     * Called because onCreateView sets setHasOptionsMenu(true); registering this fragment as
     * listener sends every query change to onQueryTextChange.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_wiki, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setQueryHint(getString(R.string.search_hint));
        searchView.setOnQueryTextListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Must run before onViewCreated: it stores context, resources and packageName, which
        // loadBirds, loadBirdResources and the adapter read, and enables the options menu.
        setHasOptionsMenu(true);
        this.context = getActivity();
        this.resources = getResources();
        this.packageName = context.getPackageName();
        View view = inflater.inflate(R.layout.fragment_item_list_view, container, false);

        this.recyclerView = view.findViewById(R.id.recyclerView);
        return view;
    }

    /**
     * Decides per touch event between a row tap and a button press. With no button flag set, the
     * gesture detector returns true only on a single tap up, so scrolls pass through and a tap
     * reports the row under the finger. With a flag set, the event is intercepted at once and the
     * flags are passed on.
     */
    public static class RowTouchListener implements RecyclerView.OnItemTouchListener {

        GestureDetector gestureDetector;
        private OnRowClickListener rowListener;

        RowTouchListener(Context context, OnRowClickListener listener) {
            rowListener = listener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
            });
        }

        public interface OnRowClickListener {
            void onRowClick(View view, int rowPosition, boolean wasCallTouched, boolean wasSongTouched);
        }

        @Override
        public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent motionEvent) {
            View childView = view.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
            // A button raises its flag only once its ACTION_DOWN reaches it, so the flag is seen
            // on a later event of the same touch. Returning true then hands the rest of the
            // gesture to onTouchEvent, which ignores it.
            if(!BirdListFragment.callTouched && !BirdListFragment.songTouched) {
                if (childView != null && rowListener != null && gestureDetector.onTouchEvent(motionEvent)) {
                    rowListener.onRowClick(childView, view.getChildAdapterPosition(childView), false, false);
                    return true;
                }
            } else {
                rowListener.onRowClick(childView, view.getChildAdapterPosition(childView), BirdListFragment.callTouched, BirdListFragment.songTouched);
                return true;
            }
            return false;
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean b) {
        }
    }
}
