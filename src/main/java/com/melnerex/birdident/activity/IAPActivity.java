/*
 * Store screen offering two purchases, premium and spots. Each tappable row passes its SKU
 * constant to the application's purchase helper, with this activity as the host. At creation the
 * screen checks what is already owned and marks each owned row with a green background and a
 * visible bought label. The toolbar Up arrow returns to the parent activity.
 */
package com.melnerex.birdident.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;

import com.melnerex.birdident.BirdIdent;
import com.melnerex.birdident.R;

import app.photos.ThemeManager;

public class IAPActivity extends androidx.appcompat.app.AppCompatActivity
{
	/**
	 * View references filled in onCreate; they stay null until then.
	 */
	LinearLayout premiumButton;
	LinearLayout spotsButton;
	TextView unlockPremiumLabel;
	TextView unlockSpotsLabel;
	TextView premiumBoughtLabel;
	TextView spotsBoughtLabel;

	private void onUnlockPremiumClick(View view)
	{
		startPurchase(BirdIdent.PREMIUM_SKU);
	}

	private void onUnlockSpotsClick(View view)
	{
		startPurchase(BirdIdent.SPOTS_SKU);
	}


	/**
	 * Both click handlers go through here. The purchase flow itself is run by the helper the
	 * application holds.
	 */
	private void startPurchase(String sku)
	{
		((BirdIdent) getApplicationContext()).getPurchaseHelper().purchase(this, sku);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
	    ThemeManager.init(this);

		final BirdIdent application = (BirdIdent) getApplicationContext();

		// Hides the status bar through window flags before the layout is inflated.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.iap);
		Toolbar myToolbar = findViewById(R.id.toolbar);
		setSupportActionBar(myToolbar);
		myToolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
		{
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(true);
		}

		premiumButton = findViewById(R.id.llUnlockPremium);
		premiumButton.setOnClickListener(view -> onUnlockPremiumClick(view));

		spotsButton = findViewById(R.id.llUnlockSpots);
		spotsButton.setOnClickListener(view -> onUnlockSpotsClick(view));

		premiumBoughtLabel = findViewById(R.id.tvPremiumBought);
		spotsBoughtLabel = findViewById(R.id.tvSpotsBought);

		unlockPremiumLabel = findViewById(R.id.tvUnlockPremium);
		unlockSpotsLabel = findViewById(R.id.tvUnlockSpots);

		// The helper is checked for null before isPremium is called. When premium is owned, the
		// premium row turns green and its bought label shows. The spots state is read from the
		// application directly.
		if (application.getPurchaseHelper() != null && application.getPurchaseHelper().isPremium())
		{
			premiumButton.setBackgroundColor(getResources().getColor(R.color.green_trans));
			premiumBoughtLabel.setVisibility(View.VISIBLE);
		}

		if (application.isSpotsOk())
		{
			spotsButton.setBackgroundColor(getResources().getColor(R.color.green_trans));
			spotsBoughtLabel.setVisibility(View.VISIBLE);
		}
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
				// This ID represents the Home or Up button.
				NavUtils.navigateUpFromSameTask(this);
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
