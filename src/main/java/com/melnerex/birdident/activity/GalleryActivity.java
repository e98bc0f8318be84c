/*
 * Shows a tabbed gallery screen. onCreate applies the theme and full-screen flags, sets the
 * toolbar, wires a ViewPager to a GalleryPagerAdapter and its TabLayout, then asks the application
 * to open its purchase handling. The adapter supplies both the pages and the tab titles, and the
 * activity keeps no state of its own.
 */
package com.melnerex.birdident.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.melnerex.birdident.BirdIdent;
import com.melnerex.birdident.R;

import adapter.GalleryPagerAdapter;
import app.photos.ThemeManager;

public class GalleryActivity extends androidx.appcompat.app.AppCompatActivity
{
	/**
	 * Must run after setContentView, because it looks up the pager and tab views by id.
	 * setupWithViewPager builds one tab per adapter page and keeps tab taps and page swipes in
	 * step.
	 */
	private void setupViewPager() {
		GalleryPagerAdapter adapter = new GalleryPagerAdapter(getSupportFragmentManager(), getResources());
		ViewPager viewPager = findViewById(R.id.viewpager);
		viewPager.setAdapter(adapter);

		TabLayout tabLayout = findViewById(R.id.tabs);
		tabLayout.setupWithViewPager(viewPager);

		// The three callbacks do nothing.
		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
		{

			@Override
			public void onTabSelected(TabLayout.Tab tab)
			{
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab)
			{
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab)
			{
			}

		});

	}

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
		ThemeManager.init(this);

		// Hides the status bar and the navigation bar for this window before the layout is set.
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		setContentView(R.layout.activity_gallery);
		Toolbar myToolbar = findViewById(R.id.toolbar);
		setSupportActionBar(myToolbar);
		myToolbar.setTitleTextColor(getResources().getColor(android.R.color.white));

		// Add tabbed header
		setupViewPager();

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
    }

}
