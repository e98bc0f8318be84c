/*
 * Shows the preferences from R.xml.preferences in a full-screen, themed activity whose toolbar Up
 * button leads back to the parent activity. onCreate applies the theme, makes the toolbar the
 * action bar, places SettingsFragment in R.id.preferences and turns on Up, while
 * onOptionsItemSelected handles the home item.
 */
package com.melnerex.birdident.activity;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;

import app.photos.ThemeManager;

import com.melnerex.birdident.R;

public class SettingActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Called before setContentView, in the same order as in RecognizeActivity.
        ThemeManager.init(this);

        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);

        setContentView(R.layout.activity_settings);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));

        // Display the fragment as the main content.
        getFragmentManager().beginTransaction()
                .replace(R.id.preferences, new SettingsFragment())
                .commit();

        // Get a support ActionBar corresponding to this toolbar and enable the Up button
        ActionBar ab = getSupportActionBar();
        // getSupportActionBar can return null, so Up is enabled only when a bar exists.
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
        }
    }

    /**
     * Built on the framework PreferenceFragment, so it is added with getFragmentManager and not
     * the support manager.
     */
    public static class SettingsFragment extends PreferenceFragment {
        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preferences);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Goes to the parent declared for this activity; returning true marks the click as
            // handled.
            NavUtils.navigateUpFromSameTask(this);
            return true;
        }

        // Any other item goes to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
