/*
 * Builds the home screen from bubble buttons, one for each entry in the actions string array. Each
 * is coloured from the theme's colour array and labelled with its text wrapped at 15 characters.
 * Touching a bubble identifies it by comparing its label with the six action strings wrapped the
 * same way, then starts the matching activity. The map action first goes through the app's call
 * counter and may open the purchase screen instead. A pending flag stops one gesture from
 * launching more than once.
 */
package com.melnerex.birdident.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.photos.ThemeManager;

import com.melnerex.birdident.BirdIdent;
import com.melnerex.birdident.R;
import com.melnerex.birdident.activity.CalendarActivity;
import com.melnerex.birdident.activity.GalleryActivity;
import com.melnerex.birdident.activity.IAPActivity;
import com.melnerex.birdident.activity.MainActivity;
import com.melnerex.birdident.activity.MapActivity;
import com.melnerex.birdident.activity.RecognizeActivity;
import com.melnerex.birdident.activity.WikiActivity;
import com.melnerex.birdident.bubble.BubbleButton;
import com.melnerex.birdident.bubble.BubbleLayout;

public class HomeFragment extends Fragment {
    /**
     * Set by the first touch event on a bubble and cleared by onLayoutTouch or onResume. The repeated
     * events of one gesture therefore start at most one activity.
     */
    private boolean actionPending = false;

    /**
     * Breaks the text before the first space found at or after maxCharsOnOneRow characters from
     * its end, and keeps that space on the first row. With width 15, "Identify bird by its song"
     * has 25 characters, so the search starts at index 10 and finds the space at 13. The tail is
     * "by its song" and the result is "Identify bird " plus a newline plus "by its song". If no
     * space is found, indexOf gives -1, the tail is the whole text and the result starts with a
     * newline.
     */
    private String wrapText(String text, int maxCharsOnOneRow) {
        String substring = text.substring(text.indexOf(' ', text.length() - maxCharsOnOneRow) + 1);
        int splitIndex = text.length() - substring.length();
        return text.substring(0, splitIndex) + "\n" + substring;
    }

    /**
     * Runs for every touch event on a bubble but acts only while no action is pending. It always
     * returns false, so the event is not consumed here and the button's own touch handling still
     * runs.
     */
    private boolean onActionTouch(BubbleButton bubbleButton, BirdIdent app, View v, MotionEvent event) {
        if (!this.actionPending) {
            this.actionPending = true;
            Intent intent;
            // Labels are wrapped with the same width of 15 used in onCreateView, because buttons are matched
            // by their wrapped text. The two widths must stay equal.
            String action1 = wrapText(getResources().getString(R.string.action1), 15);
            String action2 = wrapText(getResources().getString(R.string.action2), 15);
            String action3 = wrapText(getResources().getString(R.string.action3), 15);
            String action4 = wrapText(getResources().getString(R.string.action4), 15);
            String action5 = wrapText(getResources().getString(R.string.action5), 15);
            String action6 = wrapText(getResources().getString(R.string.action6), 15);

            if (action1.contentEquals(bubbleButton.getText())) {
                intent = new Intent(getActivity(), RecognizeActivity.class);
            } else if (action2.contentEquals(bubbleButton.getText())) {
                ((MainActivity) requireActivity()).showAd();
                intent = new Intent(getActivity(), WikiActivity.class);
            } else if (action3.contentEquals(bubbleButton.getText())) {
                // incrementAndCheckCalls chooses between the map and the purchase screen. The
                // remaining-uses toast appears only on the map path when isSpotsOk is false.
                if (app.incrementAndCheckCalls()) {
                    if (!app.isSpotsOk()) {
                        // The count is 5 minus limitedCallCount, clamped at zero: 3 calls give
                        // "remaining 2 use" and 7 give "remaining 0 use".
                        int remaining = 5 - app.limitedCallCount;
                        if (remaining < 0) {
                            remaining = 0;
                        }
                        showToast("remaining " + remaining + " use");
                    }
                    intent = new Intent(getActivity(), MapActivity.class);
                } else {
                    intent = new Intent(getActivity(), IAPActivity.class);
                }
            } else if (action4.contentEquals(bubbleButton.getText())) {
                intent = new Intent(getActivity(), WikiActivity.class);
                // This opens the same WikiActivity as action 2, but with the HUNTING_TIME extra
                // and without the ad shown first.
                intent.putExtra("HUNTING_TIME", true);
            } else if (action5.contentEquals(bubbleButton.getText())) {
                intent = new Intent(getActivity(), CalendarActivity.class);
            } else if (action6.contentEquals(bubbleButton.getText())) {
                intent = new Intent(getActivity(), GalleryActivity.class);
            } else {
                // A label that matches no action starts nothing. actionPending stays set until the
                // next layout touch or resume.
                return false;
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        return false;
    }

    /**
     * Touch listener on the bubble layout: any touch that reaches it re-arms the bubble actions.
     * It returns false, so the layout does not claim the gesture.
     */
    private boolean onLayoutTouch(View v, MotionEvent event) {
        this.actionPending = false;
        return false;
    }

    private void showToast(String toastLongString) {
        Toast.makeText(getContext(), toastLongString, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // Clearing the flag here re-arms the bubbles whenever the fragment comes back into view
        // after a launch.
        this.actionPending = false;
        super.onResume();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.home, container, false);
        ThemeManager.applyBirdBackground(fragmentView);
        BubbleLayout bubbleLayout = fragmentView.findViewById(R.id.bubble_layout);
        // Bubble i takes actions[i] as its label and colour i from the theme array. getColor falls
        // back to 0 when the array has no entry at i.
        String[] actions = getResources().getStringArray(R.array.actions);
        TypedArray circleColorArray = ThemeManager.getColorArray(getResources());
        float scale = getResources().getDisplayMetrics().scaledDensity;
        for (int i = 0; i < actions.length; i++) {
            BubbleButton bubbleButton = new BubbleButton(requireActivity().getApplicationContext());
            bubbleButton.setText(wrapText(actions[i], 15));
            bubbleButton.setGravity(Gravity.CENTER);
            bubbleButton.setPadding(10, 10, 10, 10);
            bubbleButton.setTextColor(Color.WHITE);
            bubbleButton.setCircleColor(circleColorArray.getColor(i, 0));
            // Size in scaled pixels, chosen by scaledDensity. Below 2 it is 15, from 2 up to 3 it
            // is ten times the density (2.5 gives 25), and from 3 on it is 20. At 2.0 the size
            // steps from 15 to 20.
            bubbleButton.setTextSize(scale < 2.0f ? 15.0f : scale < 3.0f ? 10.0f * scale : 20.0f);
            BirdIdent app = (BirdIdent) requireActivity().getApplicationContext();
            // The third bubble is struck through when checkCallLimit() is false. This is checked
            // only when the view is created.
            if (i == 2 && !app.checkCallLimit()) {
                bubbleButton.setPaintFlags(bubbleButton.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
            // Each listener captures its own button, so onActionTouch compares the label of the
            // bubble that was actually touched.
            bubbleButton.setOnTouchListener((v, event) -> onActionTouch(bubbleButton, app, v, event));
            bubbleLayout.addBubble(bubbleButton);
        }
        // Recycled only after the loop has read every colour; the array must not be read after
        // this.
        circleColorArray.recycle();
        bubbleLayout.setOnTouchListener((v, event) -> onLayoutTouch(v, event));
        return fragmentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
