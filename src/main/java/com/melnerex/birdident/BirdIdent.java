/*
 * Sets up process-wide helpers in onCreate and owns audio playback and a usage counter for the
 * app. Data files live in app-specific external storage, in dataFiles or tempDataFiles inside the
 * directory chosen by getMediaDirectory. play and playSource keep a single MediaPlayer in a field;
 * they release the previous player before each start and on any failure. The call counter and
 * spots flag are read from the PREFS_IAP preferences at startup, and both limit checks write the
 * counter back.
 */
package com.melnerex.birdident;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;

import billing.AdManager;
import billing.PurchaseHelper;
import billing.PurchaseManager;

import app.birdlist.BirdMenuUtil;
import app.photos.AudioHelper;
import application.AppContext;

public class BirdIdent extends Application {

    /**
     * Returns an empty string instead of throwing when the folder cannot be made or the path
     * cannot be resolved, so callers must treat "" as failure. mkdir creates only the last folder
     * level. For speciesCode 42 the file is dataFiles/dataFile42.
     */
    public String getPermanentDataFilePath(Context context, long speciesCode) {
        File path;

        path = new File(getExternalFilesDir(getMediaDirectory()), "dataFiles");
        if (!path.exists()) {
            boolean bMkdir = path.mkdir();
            if (!bMkdir) {
                System.out.println("Making path failed");
                return "";
            }
        }
        try {
            File dataFile = new File(path, "dataFile" + Long.toString(speciesCode));
            return dataFile.getCanonicalPath();
        } catch (IOException e) {
            System.out.println("getPermanentDataFilePath failed" + e.getMessage());
            return "";
        }
    }

    /**
     * Every caller gets the same fixed file, tempDataFile. Failures return "", as with the
     * permanent path.
     */
    public String getTempDataFilePath(Context context) {
        File dataPath = new File(getExternalFilesDir(getMediaDirectory()), "tempDataFiles");
        if (!dataPath.exists()) {
            boolean bMkdir = dataPath.mkdir();
            if (!bMkdir) {
                System.out.println("Making temp data path failed");
                return "";
            }
        }
        File dataFile;
        dataFile = new File(dataPath, "tempDataFile");
        try {
            return dataFile.getCanonicalPath();
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Whether the temp file exists. A missing file raises FileNotFoundException, which is an
     * IOException, so it is only logged.
     */
    public boolean tempFileExists(Context context) {
        File tempDataFile = new File(getTempDataFilePath(context));
        try {
            FileInputStream inputStream = new FileInputStream(tempDataFile);
            inputStream.close();
        } catch (IOException e) {
            System.out.println("Unexpected close error for temp data file");
        }
        // The open and close above only log on failure; the result comes from exists() alone.
        return tempDataFile.exists();
    }


    /**
     * These static maps are shared across the whole process for its lifetime and are not
     * synchronized.
     */
    public static final HashMap<String, int[]> monthRanges = new HashMap<>();
    public static final HashMap<String, String> translations = new HashMap<>();
    public static final HashMap<String, String> thumbnailCache = new HashMap<>();
    public static final HashMap<String, String> detailCache = new HashMap<>();
    public static final HashMap<String, String> metadataCache = new HashMap<>();
    public static final HashMap<String, String> classifications = new HashMap<>();
    public static final HashMap<String, String> habitatCodes = new HashMap<>();
    public static final HashMap<String, String> rarities = new HashMap<>();
    public static BirdMenuUtil birdMenuUtil;
    @SuppressLint("StaticFieldLeak")
    public static AudioHelper audioHelper;
    public static PurchaseManager purchaseManager;
    public static AdManager adManager;

    public MediaPlayer mediaPlayer;
    public static String PREMIUM_SKU = "birdident_premium";
    public static String SPOTS_SKU = "birdident_spots";
    private PurchaseHelper purchaseHelper;
    /**
     * Loaded from "nb_limited_call" in onCreate, defaulting to 0.
     */
    public int limitedCallCount;
    public boolean spotsOk;

    public PurchaseHelper getPurchaseHelper() {
        return purchaseHelper;
    }

    public boolean isPremium() {
        return false;
    }

    public boolean isSubscribed() {
        return false;
    }

    public void openPurchase(Activity activity) {
        purchaseHelper.launchPurchase(activity);
    }

    /**
     * Increments and persists the count, then allows the call while spotsOk is set or the count is
     * at most 5. With spotsOk false and a stored count of 5, the count becomes 6 and false is
     * returned. apply writes asynchronously.
     */
    public boolean incrementAndCheckCalls() {

        SharedPreferences appSharedPrefs = this.getSharedPreferences("PREFS_IAP", Context.MODE_PRIVATE);

        this.limitedCallCount += 1;
        appSharedPrefs.edit().putInt("nb_limited_call", this.limitedCallCount).apply();

        return this.spotsOk || this.limitedCallCount <= 5;
    }

    /**
     * Runs the same test as incrementAndCheckCalls without incrementing; it only rewrites the
     * current count to preferences.
     */
    public boolean checkCallLimit() {

        SharedPreferences appSharedPrefs = this.getSharedPreferences("PREFS_IAP", Context.MODE_PRIVATE);

        appSharedPrefs.edit().putInt("nb_limited_call", this.limitedCallCount).apply();

        return this.spotsOk || this.limitedCallCount <= 5;
    }

    public boolean isSpotsOk() {
        return this.spotsOk;
    }

    public void playResource(int rawResourceInt, Context context, Activity activity) {
        play(true, rawResourceInt, context, activity);
    }

    public void playFile(String filePath, Context context, Activity activity) {
        playSource(false, filePath, context, activity);
    }

    /**
     * A non-empty filePath is played directly, and an empty one falls back to the temp file. The
     * previous player is released first, so only one player exists at a time.
     */
    public void playSource(boolean bFromResource, String filePath, Context context, Activity activity) {

        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }

            if (!filePath.isEmpty()) {

                if (bFromResource) {
                    mediaPlayer = MediaPlayer.create(context, 0);
                    setCompletionListener(mediaPlayer, activity);

                } else {

                    mediaPlayer = new MediaPlayer();
                    setCompletionListener(mediaPlayer, activity);
                    mediaPlayer.setDataSource(filePath);
                    mediaPlayer.prepare();

                }
            } else {

                if (!this.tempFileExists(context)) {
                    // Thrown so the generic catch below handles a missing temp file the same way
                    // as any other failure.
                    throw new Exception("Temporary audio file missing");
                }

                mediaPlayer = new MediaPlayer();
                setCompletionListener(mediaPlayer, activity);
                mediaPlayer.setDataSource(this.getTempDataFilePath(context));
                mediaPlayer.prepare();
            }

            mediaPlayer.start();

        } catch (IllegalStateException e) {
            // Each failure path releases any partly built player and nulls the field, so the next
            // call does not release it a second time.
            System.out.println("Play IllegalStateException Error: " + e.getMessage());
            if (mediaPlayer != null) mediaPlayer.release();
            mediaPlayer = null;
        } catch (IOException e) {
            System.out.println("Play IOException Error: " + e.getMessage());
            if (mediaPlayer != null) mediaPlayer.release();
            mediaPlayer = null;
        } catch (Exception e) {
            System.out.println("Play Exception Error: " + e.getMessage());
            if (mediaPlayer != null) mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * A positive objectNumber is a raw resource id when bFromResource is true, and otherwise a
     * species code passed to getPermanentDataFilePath. Zero or a negative value plays the temp
     * file. MediaPlayer.create returns an already prepared player, which is why only the file
     * branches call prepare.
     */
    public void play(boolean bFromResource, int objectNumber, Context context, Activity activity) {

        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }

            if (objectNumber > 0) {

                if (bFromResource) {
                    mediaPlayer = MediaPlayer.create(context, objectNumber);
                    setCompletionListener(mediaPlayer, activity);

                } else {

                    mediaPlayer = new MediaPlayer();
                    setCompletionListener(mediaPlayer, activity);
                    mediaPlayer.setDataSource(this.getPermanentDataFilePath(context, objectNumber));
                    mediaPlayer.prepare();

                }
            } else {

                if (!this.tempFileExists(context)) {
                    throw new Exception("Temporary audio file missing");
                }

                mediaPlayer = new MediaPlayer();
                setCompletionListener(mediaPlayer, activity);
                mediaPlayer.setDataSource(this.getTempDataFilePath(context));
                mediaPlayer.prepare();
            }

            mediaPlayer.start();

        } catch (IllegalStateException e) {
            System.out.println("Play IllegalStateException Error: " + e.getMessage());
            if (mediaPlayer != null) mediaPlayer.release();
            mediaPlayer = null;
        } catch (IOException e) {
            System.out.println("Play IOException Error: " + e.getMessage());
            if (mediaPlayer != null) mediaPlayer.release();
            mediaPlayer = null;
        } catch (Exception e) {
            System.out.println("Play Exception Error: " + e.getMessage());
            if (mediaPlayer != null) mediaPlayer.release();
            mediaPlayer = null;
        }
    }


    /**
     * The listener is attached only when an activity is given; with a null activity, playback ends
     * with no completion callback.
     */
    public void setCompletionListener(MediaPlayer player, Activity activity) {
        if (activity != null) {
            player.setOnCompletionListener(mp -> onPlaybackComplete(mp));
        }
    }

    private static void onPlaybackComplete(MediaPlayer player) {
    }


    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.set(this);

        birdMenuUtil = new BirdMenuUtil(this);

        purchaseManager = new PurchaseManager(this);
        adManager = new AdManager(this);
        Arrays.asList(PREMIUM_SKU, SPOTS_SKU);

        audioHelper = new AudioHelper();

        purchaseHelper = new PurchaseHelper(this);
        purchaseHelper.init();

        SharedPreferences appSharedPrefs = this.getSharedPreferences("PREFS_IAP", Context.MODE_PRIVATE);

        // With no stored value, spotsOk defaults to true, so the call limit does not apply until
        // the flag is stored as false.
        spotsOk = appSharedPrefs.getBoolean("spots_ok",true);
        limitedCallCount = appSharedPrefs.getInt("nb_limited_call",0);
    }

    /**
     * Android calls onTerminate only in emulated process environments, so on real devices these
     * destroy calls do not run from here.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        purchaseManager.destroy();
        adManager.destroy();
        purchaseHelper.destroy();
    }


    /**
     * isPremium and isSubscribed both return false, and the last two branches return the same
     * value, so the result is DIRECTORY_PICTURES. Changing this moves where both data file paths
     * are built.
     */
    public String getMediaDirectory() {
        if (isPremium()) {
            return Environment.DIRECTORY_MUSIC;
        } else if (isSubscribed()) {
            return Environment.DIRECTORY_PICTURES;
        } else {
            return Environment.DIRECTORY_PICTURES;
        }
    }

}
