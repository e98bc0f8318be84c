/*
 * Shows live bird-recognition results as a horizontal row of cards and saves a tapped result to
 * the history database. A Handler built in onCreate receives numbered messages from
 * DetectorService and RecordingController. For each detection above the confidence threshold,
 * handleMessage matches the name against the bird list loaded from array_birds and merges it into
 * the recognized list, which is kept sorted by descending confidence. That list is then pushed to
 * ResultAdapter, which diffs it into its own copies. Tapping a card maps the shown name back to
 * its label, writes a history row with the card's JPEG and any exported sound, and opens that
 * bird's fragment.
 */
package com.melnerex.birdident.activity;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import database.HistoryDatabaseHelper;
import detector.DetectorService;
import app.photos.ThemeManager;
import app.ranking.LevelInfo;
import app.recorder.AppSettings;
import app.recorder.RecordingController;

import com.melnerex.birdident.BirdIdent;
import com.melnerex.birdident.R;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RecognizeActivity extends AppCompatActivity implements Handler.Callback {

    /**
     * Created in onCreate with this activity as its callback and handed to the detector and the
     * recorder, so their messages arrive in handleMessage on the thread that built it.
     */
    @SuppressLint("HandlerLeak")
    protected Handler handler;
    private RecyclerView recyclerView;
    private ResultAdapter resultAdapter;
    public String packageName;
    /**
     * One label per entry of array_birds, in array order; birdImages holds the matching drawable
     * at the same index, so the two lists must always grow together.
     */
    private List<model.Label> birdnames;
    private List<model.ImageResource> birdImages;
    /**
     * Cards found so far, at most one per bird, re-sorted by descending confidence after every
     * confident detection.
     */
    private List<RecognizedBird> recognized;
    /**
     * Lowercased name of the latest confident match, or empty when none is pending; the 1008/1009
     * messages use it to name the exported recording and find the card it belongs to.
     */
    private String lastRecognized;

    /**
     * Stops the sound recorder if it is active.
     */
    private void stopRecordingIfActive() {
        RecordingController recorder = RecordingController.getInstance();

        // Only a recorder in RECORDING state is flushed; any other state is left unchanged.
        if (recorder.getState() == RecordingController.RecorderState.RECORDING) {
            recorder.flush();
        }
    }

    /**
     * Saves the recognized bird to the history database.
     *
     * @param birdName       name of the recognized bird
     * @param photo          JPEG bytes of the bird image
     * @param soundFileName  filename of the recorded sound sample
     */
    private void saveToHistory(String birdName, byte[] photo, String soundFileName) {

        // The name becomes its resource key, which is stored as resid and also used to look up the
        // string resource stored as name.
        String resourceId = BirdIdent.birdMenuUtil.getAvifaunaKey(birdName);
        SQLiteOpenHelper historyDatabaseHelper = new HistoryDatabaseHelper(this);
        SQLiteDatabase db = historyDatabaseHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("resid", resourceId);
        values.put("name", getString(getResources().getIdentifier(resourceId, "string", packageName)));

        Calendar cal = Calendar.getInstance();
        // A fixed US locale keeps the digits ASCII whatever the device language; the pattern
        // stores minutes in 24-hour form, such as 14:05.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        String formatted = sdf.format(new Date(cal.getTimeInMillis()));
        values.put("date", formatted);

        // Both coordinates are read from the shared purchaseManager's location at the moment of
        // saving.
        double latitude = BirdIdent.purchaseManager.getLocation().getLatitude();
        double longitude = BirdIdent.purchaseManager.getLocation().getLongitude();

        values.put("latitude", latitude);
        values.put("longitude", longitude);

        values.put("photo", photo);
        values.put("sound", soundFileName);

        // One row per call; the helper is closed straight after, so every save opens and closes
        // its own connection.
        db.insert("history_table", null, values);
        historyDatabaseHelper.close();
    }

    /**
     * Sets packageName before loadBirdLists, which needs it to resolve resources, and clears
     * lastRecognized so no export is pending.
     */
    private void initState() {
        packageName = this.getPackageName();
        loadBirdLists();
        lastRecognized = "";
    }

    /**
     * One result card: the label, its drawable, the best confidence seen, that confidence as text,
     * the JPEG saved to history, and the sound file name set later when a recording is exported
     * (null until then).
     */
    public static class RecognizedBird {
        model.Label birdName;
        model.ImageResource image;
        /**
         * Boxed as Float so compareByConfidence can call compareTo on it.
         */
        Float confidence;
        model.Label confidenceLabel;
        byte[] photo;
        String sound;

        RecognizedBird(model.Label birdName, model.ImageResource image, float confidence, model.Label confidenceLabel, byte[] photo) {
            this.birdName = birdName;
            this.image = image;
            this.confidence = confidence;
            this.confidenceLabel = confidenceLabel;
            this.photo = photo;
        }
    }

    /**
     * The arguments are swapped so sorting puts the highest confidence first; for first 0.9 and
     * second 0.5, 0.5 compared to 0.9 is negative, so 0.9 sorts ahead.
     */
    private static int compareByConfidence(RecognizedBird first, RecognizedBird second) {
        return second.confidence.compareTo(first.confidence);
    }

    /**
     * Splits recognized into three parallel lists in its sorted order, lets the adapter diff them
     * against what it shows, then scrolls back to the first, highest-confidence card.
     */
    private void updateResultAdapter() {
        List<model.Label> names = new ArrayList<>();
        List<model.Label> confidences = new ArrayList<>();
        List<model.ImageResource> images = new ArrayList<>();

        for (int i = 0; i < recognized.size(); i++) {
            names.add(recognized.get(i).birdName);
            confidences.add(recognized.get(i).confidenceLabel);
            images.add(recognized.get(i).image);
        }

        resultAdapter.updateData(names, confidences, images);
        recyclerView.scrollToPosition(0);
    }

    /**
     * Toolbar navigation acts like the back button, so onBackPressed also restarts the detector
     * when the recorder is READY.
     */
    private void onNavigationClick(@SuppressLint("UnusedParameters") View view) {
        onBackPressed();
    }

    /**
     * The position is not used; the tapped card's view alone identifies the bird through its title
     * text.
     */
    private void onRecognizedItemClick(View view, @SuppressLint("UnusedParameters") int position) {
        openRecognizedBird(view);
    }

    /**
     * The card may show a translation instead of the label, so the displayed text is first mapped
     * back to the label whose translation equals it; if none matches, the displayed text is used
     * as the name.
     */
    public void openRecognizedBird(View view) {

        String displayedName = getRecognizedName(view);
        String birdName = displayedName;

        for (int i = 0; i < recognized.size(); i++) {

            String translation = BirdIdent.translations.get(recognized.get(i).birdName.getText());

            if (translation != null) {
                if (translation.equals(displayedName)) {
                    birdName = recognized.get(i).birdName.getText();
                    TextView titleBirdName = view.findViewById(R.id.menu_reco);
                    // Rewrites the tapped card's title to the untranslated label before the view
                    // is passed to createFragment.
                    titleBirdName.setText(birdName);
                    break;
                }
            }
        }

        // Only the first card whose label equals the name is saved, with its photo and whatever
        // sound name it holds.
        for (int i = 0; i < recognized.size(); i++) {
            if (birdName.equals(recognized.get(i).birdName.getText())) {
                RecognizedBird bd = recognized.get(i);
                saveToHistory(birdName, bd.photo, bd.sound);
                break;
            }
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // The label serves as both fragment tag and back-stack name, and the new fragment replaces
        // whatever is in R.id.container.
        ft.replace(R.id.container, BirdIdent.birdMenuUtil.createFragment(view, "reco"), birdName);
        ft.addToBackStack(birdName);
        ft.commit();
    }

    public String getRecognizedName(View view) {


        // Reads the name from the card's menu_reco text view, which bind filled with the
        // translation or the label.
        TextView titleBirdName = view.findViewById(R.id.menu_reco);
        return titleBirdName.getText().toString();
    }

    @Override
    public boolean handleMessage(Message msg) {

        // Each case ends in break and the method returns true for every message code, including
        // unknown ones.
        switch (msg.what) {

            case 1000: {
                stopRecordingIfActive();
                break;
            }

            // Recognition result: "E" is the bird name, "F" the confidence
            case 1005: {
                Bundle data = msg.getData();
                // The bird name and the four integers under A to D are packed into a LevelInfo
                // before any threshold check.
                String birdName = data.getString("E");
                // The detection is kept for every result, including ones below the confidence
                // threshold.
                LevelInfo info = new LevelInfo(data.getInt("A"), data.getInt("B"), data.getInt("C"), data.getInt("D"), birdName);
                RecordingController.getInstance().addDetection(info);
                float confidence = data.getFloat("F");

                // Only results strictly above 0.33 make or update cards; 0.34 passes, 0.33 does
                // not.
                if (confidence > 0.33) {
                    final model.Detection detection = new model.Detection(birdName, confidence);

                    // The first known bird whose lowercased label contains the lowercased detected
                    // name wins, so with partial names the order of array_birds decides which bird
                    // is chosen.
                    for (int i = 0; i < birdnames.size(); i++) {

                        String knownName = birdnames.get(i).getText().toLowerCase();
                        String detectedName = detection.name.toLowerCase();

                        if (knownName.contains(detectedName)) {

                            lastRecognized = detection.name.toLowerCase();
                            // Each confident match flushes the recorder, whether or not it adds a
                            // new card.
                            RecordingController.getInstance().flush();

                            boolean isContained = false;
                            // Merges into an existing card whose label contains this bird's label,
                            // keeping the higher confidence; a card at 0.5 seen again at 0.7
                            // becomes 0.7, while a second reading of 0.4 leaves it at 0.5.
                            for (int j = 0; j < recognized.size(); j++) {

                                if (recognized.get(j).birdName.getText().contains(birdnames.get(i).getText())) {

                                    if (detection.confidence > recognized.get(j).confidence) {

                                        recognized.get(j).confidence = detection.confidence;
                                        // The label holds the plain Float text, such as "0.7",
                                        // which the adapter parses back with Float.parseFloat.
                                        recognized.get(j).confidenceLabel = new model.Label("" + detection.confidence);
                                    }
                                    isContained = true;
                                    break;
                                }
                            }

                            if (!isContained) {

                                model.Label tbirdName = new model.Label(birdnames.get(i).getText());
                                // birdImages is indexed in parallel with birdnames, so i selects
                                // this bird's image.
                                model.ImageResource image = new model.ImageResource(birdImages.get(i).getResId());
                                model.Label confidenceLabel = new model.Label("" + detection.confidence);

                                // Decodes the bird's drawable, rotates it by -90 degrees and
                                // compresses it to JPEG at quality 100; these bytes become the
                                // photo stored by saveToHistory.
                                Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), birdImages.get(i).getResId());
                                int width = bitmap.getWidth();
                                int height = bitmap.getHeight();
                                Matrix matrix = new Matrix();
                                matrix.postRotate(-90);
                                Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                                byte[] byteArray = stream.toByteArray();

                                recognized.add(new RecognizedBird(tbirdName, image, detection.confidence, confidenceLabel, byteArray));
                            }

                            // Re-sorted after every match so the highest confidence stays first;
                            // the adapter update is posted through runOnUiThread because it
                            // touches the RecyclerView.
                            Collections.sort(recognized, (first, second) -> compareByConfidence(first, second));
                            runOnUiThread(() -> updateResultAdapter());
                            // Stops scanning birdnames after the first bird that matched.
                            break;
                        }
                    }

                }

                break;
            }

            case 1006:
            case 1007: {
                // Both codes just call reset on the recorder, without touching the cards.
                RecordingController.getInstance().reset();
                break;
            }

            case 1008:
            case 1009: {
                // After a confident match the recording is exported under lastRecognized, its file
                // name is given to the first card whose lowercased label contains that name, and a
                // new recording starts; with no match the recorder only returns to READY.
                if (!lastRecognized.isEmpty()) {
                    String soundFileName = RecordingController.getInstance().exportRecording(this, handler, 0L, lastRecognized);
                    for (int i = 0; i < recognized.size(); i++) {

                        // Matching is the case-insensitive substring test that chose the card.
                        if (recognized.get(i).birdName.getText().toLowerCase().contains(lastRecognized)) {
                            recognized.get(i).sound = soundFileName;
                            break;
                        }
                    }
                    // Cleared so the next export needs a fresh confident match.
                    lastRecognized = "";
                    RecordingController.getInstance().start(this, handler);
                } else {
                    RecordingController.getInstance().setState(RecordingController.RecorderState.READY, handler);
                }
                break;

            }

            case 1010: {
                Bundle bundle = msg.getData();
                // The file path sent under FILE_XXX is passed to importAudio together with this
                // handler, so its results come back here.
                String file = bundle.getString("FILE_XXX");
                RecordingController.getInstance().importAudio(this, handler, file);
                break;
            }

        }
        return true;
    }

    /**
     * This builds two parallel lists from array_birds. The drawable is the bird's resource id plus
     * "_1". packageName must already be set.
     */
    public void loadBirdLists() {
        birdnames = new ArrayList<>();
        birdImages = new ArrayList<>();
        List<String> birdKeys = new ArrayList<>();

        Collections.addAll(birdKeys, this.getResources().getStringArray(R.array.array_birds));

        for (int i = 0; i < birdKeys.size(); i++) {

            String birdKey = birdKeys.get(i);
            // Each key goes through getAvifaunaKey to a string resource, so the label is the
            // resolved display name and not the raw array entry.
            String birdName = this.getString(this.getResources().getIdentifier(BirdIdent.birdMenuUtil.getAvifaunaKey(birdKey), "string", packageName));

            birdnames.add(new model.Label(birdName));
            // A key that maps to X loads drawable X_1; getIdentifier returns 0 when no such
            // drawable exists.
            int imageId = this.getResources().getIdentifier(BirdIdent.birdMenuUtil.getAvifaunaKey(birdKey) + "_1", "drawable", packageName);
            birdImages.add(new model.ImageResource(imageId));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (RecordingController.getInstance().getState() == RecordingController.RecorderState.READY)
            DetectorService.getInstance().start(this, handler);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // ThemeManager.init runs before setContentView, as it does in SettingActivity.
        ThemeManager.init(this);

        // Hides both the navigation bar and the status bar for this window.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);

        setContentView(R.layout.activity_recognize);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));

        toolbar.setNavigationOnClickListener((view) -> onNavigationClick(view));

        View bottomFrame = findViewById(R.id.bottomFrame);
        ThemeManager.applyViewBackground(bottomFrame);

        handler = new Handler(this);
        // The detector starts before the bird lists and the adapter are set up; its messages run
        // on this thread's looper, so they are handled only after onCreate returns.
        DetectorService.getInstance().start(this, handler);

        RecordingController recorder = RecordingController.getInstance();
        // A RECORDING recorder is flushed and falls through into READY, so in both states a new
        // recording starts and AppSettings.delay goes up by one; any other state leaves the
        // recorder alone.
        switch (recorder.getState()) {
            case RECORDING:
                recorder.flush();
            case READY:
                recorder.start(this, handler);
                AppSettings.delay++;
                break;
            default:

                break;
        }

        // Must run before the list is used, because it sets packageName that loadBirdLists relies
        // on.
        initState();

        recyclerView = findViewById(R.id.recognized_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Both recognized and the adapter start empty; the first confident detection fills them.
        recognized = new ArrayList<>();
        resultAdapter = new ResultAdapter(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
        // A single tap on a card opens that bird and, inside the listener, stops the detector.
        recyclerView.addOnItemTouchListener(new RecyclerClickListener(this, (view, position) ->
                onRecognizedItemClick(view, position)));

        recyclerView.setAdapter(resultAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unlike stopRecordingIfActive, this flushes the recorder whatever its state.
        DetectorService.getInstance().stop();
        RecordingController.getInstance().flush();
    }

    @Override
    public void onLowMemory() {
        // This and the following lifecycle overrides only call super and add no behaviour.
        super.onLowMemory();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Turns a single tap on a card into an item click, stops the detector and consumes the event;
     * other touches pass through to the list.
     */
    public static class RecyclerClickListener implements RecyclerView.OnItemTouchListener {
        private final OnItemClickListener listener;
        GestureDetector gestureDetector;

        RecyclerClickListener(Context context, OnItemClickListener listener) {
            this.listener = listener;
            // Returning true from onSingleTapUp makes the detector report true on the up event of
            // a tap, which is what onInterceptTouchEvent checks.
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent event) {
            View childView = view.findChildViewUnder(event.getX(), event.getY());
            // A tap that lands between cards, or when no listener was given, is not intercepted.
            if (childView != null && listener != null && gestureDetector.onTouchEvent(event)) {
                listener.onItemClick(childView, view.getChildAdapterPosition(childView));

                DetectorService.getInstance().stop();
                return true;
            }
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView view, MotionEvent event) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }

        public interface OnItemClickListener {
            void onItemClick(View view, int position);
        }
    }

    /**
     * Keeps its own copies of the name, confidence and image lists and applies each new snapshot
     * through small changes, reporting each one to the RecyclerView so cards animate rather than
     * the whole list redrawing.
     */
    public class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.ResultViewHolder> {

        private final List<model.Label> names;
        private final List<model.Label> confidences;
        private final List<model.ImageResource> images;

        public ResultAdapter(List<model.Label> names, List<model.Label> confidences, List<model.ImageResource> images) {
            // The incoming lists are copied so later changes to them do not alter what the adapter
            // shows.
            this.names = new ArrayList<>(names);
            this.confidences = new ArrayList<>(confidences);
            this.images = new ArrayList<>(images);
        }

        /**
         * Walks backwards so removing index i leaves the indexes still to be checked unshifted;
         * the new lists reuse the same Label objects from recognized, so matching by contains
         * finds them.
         */
        private void removeMissing(List<model.Label> newNames) {
            for (int i = names.size() - 1; i >= 0; i--) {
                if (!newNames.contains(names.get(i))) {
                    removeItem(i);
                }
            }
        }

        /**
         * Inserts each new name at its index in the new list; new names [A, B] over old [A] insert
         * B at position 1.
         */
        private void insertMissing(List<model.Label> newNames, List<model.Label> newConfidences, List<model.ImageResource> newImages) {
            for (int i = 0, modelSize = newNames.size(); i < modelSize; i++) {
                model.Label name = newNames.get(i);
                model.Label confidence = newConfidences.get(i);
                model.ImageResource image = newImages.get(i);

                if (!names.contains(name)) {
                    insertItem(i, name, confidence, image);
                }
            }
        }

        /**
         * Walks target positions from last to first and moves each name found elsewhere into its
         * target position.
         */
        private void reorderItems(List<model.Label> newNames, List<model.Label> newConfidences, List<model.ImageResource> newImages) {
            for (int toPosition = newNames.size() - 1; toPosition >= 0; toPosition--) {
                model.Label name = newNames.get(toPosition);
                model.Label confidence = newConfidences.get(toPosition);
                model.ImageResource image = newImages.get(toPosition);

                int fromPosition = names.indexOf(name);
                int fromConfidencePosition = confidences.indexOf(confidence);
                int fromImagePosition = images.indexOf(image);
                if (fromPosition >= 0 && fromPosition != toPosition) {
                    moveItem(fromPosition, fromConfidencePosition, fromImagePosition, toPosition);
                }
            }
        }

        /**
         * Compares by position, so it has to run after reordering; a value is replaced only when
         * the new text parses higher, so "0.7" replaces "0.5" but "0.4" does not.
         */
        private void updateConfidences(List<model.Label> newNames, List<model.Label> newConfidences, List<model.ImageResource> newImages) {
            for (int i = newNames.size() - 1; i >= 0; i--) {
                model.Label confidence = newConfidences.get(i);

                if (!confidence.getText().equals(confidences.get(i).getText())) {
                    float newCfVal = Float.parseFloat(confidence.getText());
                    float oldCfVal = Float.parseFloat(confidences.get(i).getText());

                    if (newCfVal > oldCfVal) {

                        confidences.set(i, confidence);
                        notifyDataSetChanged();
                    }
                }
            }

        }

        /**
         * Order matters: removing and inserting make the name sets equal, reordering then aligns
         * positions, and only then are confidences compared index by index.
         */
        public void updateData(List<model.Label> newNames, List<model.Label> newConfidences, List<model.ImageResource> newImages) {
            removeMissing(newNames);
            insertMissing(newNames, newConfidences, newImages);
            reorderItems(newNames, newConfidences, newImages);
            updateConfidences(newNames, newConfidences, newImages);
        }

        public void removeItem(int position) {

            names.remove(position);
            images.remove(position);
            notifyItemRemoved(position);
        }

        public void insertItem(int position, model.Label name, model.Label confidence, model.ImageResource image) {

            names.add(position, name);
            confidences.add(position, confidence);
            images.add(position, image);
            notifyItemInserted(position);
        }

        /**
         * Each of the three lists is moved from its own found index to toPosition.
         */
        public void moveItem(int fromPosition, int fromConfidencePosition, int fromImagePosition, int toPosition) {

            final model.Label name = names.remove(fromPosition);
            final model.Label confidence = confidences.remove(fromConfidencePosition);
            final model.ImageResource image = images.remove(fromImagePosition);

            names.add(toPosition, name);
            confidences.add(toPosition, confidence);
            images.add(toPosition, image);

            // The three lists hold one card, so one move is reported.
            notifyItemMoved(fromPosition, toPosition);
        }

        @Override
        public ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false, since the RecyclerView attaches the card itself.
            return new ResultViewHolder(LayoutInflater.from(getApplicationContext()).inflate(R.layout.fragment_item_reco_raw, parent, false));
        }

        @Override
        public void onBindViewHolder(ResultViewHolder holder, int position) {

            holder.bind(names.get(position), confidences.get(position), images.get(position));
        }

        @Override
        public int getItemCount() {
            // The name list sets the card count, and the other two lists are read at the same
            // positions.
            return names.size();
        }

        public class ResultViewHolder extends RecyclerView.ViewHolder {
            final CardView cardView;
            final TextView nameText;
            final TextView probabilityText;
            final ImageView birdImage;

            /**
             * The card's views are looked up once here and reused each time the holder is rebound.
             */
            ResultViewHolder(View parent) {
                super(parent);
                cardView = parent.findViewById(R.id.cardview_reco);
                nameText = parent.findViewById(R.id.menu_reco);
                probabilityText = parent.findViewById(R.id.menu_proba);
                birdImage = parent.findViewById(R.id.menu_reco_image);
            }

            public void bind(model.Label name, model.Label confidence, model.ImageResource image) {

                // The stored fraction is shown as a whole percentage; "0.734" becomes 73.4,
                // formatted as "73".
                float confidenceValue = Float.parseFloat(confidence.getText());
                String probaTxt = String.format(Locale.US, "%.0f", confidenceValue * 100);

                // A non-empty cached display name is shown instead of the label.
                // openRecognizedBird maps it back.
                String translation = BirdIdent.translations.get(name.getText());

                // An empty translation is treated like a missing one, so the label is shown.
                if ((translation != null) && !translation.isEmpty())
                    nameText.setText(translation);
                else
                    nameText.setText(name.getText());


                // The doubled percent sign yields a literal %, giving text such as 73%.
                probabilityText.setText(String.format("%s%%", probaTxt));
                birdImage.setImageResource(image.getResId());
            }
        }
    }
}
