/*
 * Sets up the theme and toolbar, then places a BirdListFragment in the container and passes it the
 * launching intent's extras as its arguments.
 */
package com.melnerex.birdident.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.melnerex.birdident.R;

import app.birdlist.BirdListFragment;
import app.photos.ThemeManager;

/**
 * The bird guide: the bird list, and the bird pages it opens, under a toolbar. The intent's
 * extras (HUNTING_TIME) become the list's arguments.
 */
public class WikiActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ThemeManager.init(this);

        setContentView(R.layout.activity_wiki);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));

        // After recreation, the fragment manager restores the list by itself; adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            Fragment list = new BirdListFragment();
            // With no extras, the fragment gets null arguments.
            list.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.container, list).commit();
        }
    }
}
