/*
 * Shows the calendar screen. onCreate sets the theme, full-screen flags and a white-titled
 * toolbar, and asks the application to open its purchase handling. Each onResume then swaps a new
 * CalendarFragment into the container view, so the fragment is rebuilt every time the screen comes
 * back to the front.
 */
package com.melnerex.birdident.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.melnerex.birdident.BirdIdent;
import com.melnerex.birdident.R;

import app.birdlist.CalendarFragment;
import app.photos.ThemeManager;

public class CalendarActivity extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Set by showFragment, so it stays null until the first onResume.
     */
    public FragmentManager fragmentManager;

    //Configure the FragmentTransaction to show the calendar fragment
    private void showFragment()
    {
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction trans = fragmentManager.beginTransaction();

        // replace removes whatever fragment the container already holds, so repeated resumes leave
        // one calendar fragment instead of stacking copies.
        trans.replace(R.id.container, new CalendarFragment(), "");
        trans.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        ThemeManager.init(this);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        setContentView(R.layout.activity_calendar);
        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        myToolbar.setTitleTextColor(getResources().getColor(android.R.color.white));

        final BirdIdent application = (BirdIdent) getApplicationContext();
        application.openPurchase(this);

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        showFragment();
    }
}
