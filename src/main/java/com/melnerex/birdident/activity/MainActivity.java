/*
 * Home screen with a navigation drawer that sends each menu choice to another activity. onCreate
 * sets the theme, full-screen flags and toolbar, strikes through the spots menu title when the
 * application's call-limit check fails, links the drawer toggle and opens purchase handling.
 * onNavigationItemSelected builds one Intent per menu id and gates the spots map behind a use
 * counter, sending the user to the store when the check fails. onResume sends the user to the
 * permissions screen while any permission is denied; otherwise it lets ThemeManager recreate the
 * screen after a colour change. Back sets exiting, so onDestroy ends the whole process.
 */
package com.melnerex.birdident.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.melnerex.birdident.BirdIdent;
import com.melnerex.birdident.R;

import app.photos.PermissionChecker;
import app.photos.ThemeManager;

public class MainActivity extends androidx.appcompat.app.AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener
{

	/**
	 * Set only by onBackPressed. onDestroy reads it to decide whether to kill the process.
	 */
	private boolean exiting = false;

	private void showToast(String text)
	{
		Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		toast.show();
	}

	public void showAd()
	{
		final BirdIdent application = (BirdIdent) getApplicationContext();
		application.getPurchaseHelper().showAd(this);
	}

	@Override
	@SuppressWarnings("StatementWithEmptyBody")
	public boolean onNavigationItemSelected(MenuItem item)
	{
		// Handle navigation view item clicks here.
		int id = item.getItemId();
		Intent i = null;

		if (id == R.id.recognize)
		{
			i = new Intent(this, RecognizeActivity.class);
		}
		else if (id == R.id.wiki)
		{
			// The wiki entry shows an ad through the purchase helper before opening the wiki. The
			// hunting-time entry below opens the same activity without an ad.
			showAd();
			i = new Intent(this, WikiActivity.class);
		}
		else if (id == R.id.spots)
		{
			final BirdIdent application = (BirdIdent) getApplicationContext();
			// incrementAndCheckCalls counts this use and decides between the map and the store. If
			// spots are not bought, the toast shows the uses left out of five, never below zero:
			// with limitedCallCount at 3 it reads "remaining 2 use", and at 7 it reads "remaining
			// 0 use".
			if (application.incrementAndCheckCalls())
			{
				if (!application.isSpotsOk())
				{
					int callsLeft = 5 - application.limitedCallCount;
					callsLeft = callsLeft < 0 ? 0 : callsLeft;
					String string = "remaining " + callsLeft + " use";
					showToast(string);
				}
				i = new Intent(this, MapActivity.class);
			}
			else
			{
				i = new Intent(this, IAPActivity.class);
			}
		}
		else if (id == R.id.picking_time)
		{
			i = new Intent(this, WikiActivity.class);
			// The HUNTING_TIME extra set to true is the only thing that sets this entry apart from
			// the plain wiki entry.
			i.putExtra("HUNTING_TIME", true);
		}
		else if (id == R.id.picking_calendar)
		{
			i = new Intent(this, CalendarActivity.class);
		}
		else if (id == R.id.gallery)
		{
			i = new Intent(this, GalleryActivity.class);
		}
		else if (id == R.id.nav_setting)
		{
			i = new Intent(this, SettingActivity.class);
		}

		else if (id == R.id.nav_about)
		{
			i = new Intent(this, AboutActivity.class);
		}
		else if (id == R.id.nav_privacy)
		{
			i = new Intent(this, PolicyActivity.class);
		}

		// An unknown id leaves i null, so nothing starts. The drawer still closes and the item is
		// still reported as handled.
		if (i != null)
		{
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		}

		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		drawer.closeDrawer(GravityCompat.START);

		return true;
	}

	@Override
	public void onBackPressed()
	{
		// exiting must be set before finish so that the onDestroy that follows kills the process.
		exiting = true;
		finish();
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ThemeManager.init(this);

		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		setContentView(R.layout.activity_main);

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));

		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		NavigationView navigationView = findViewById(R.id.nav_view);
		ThemeManager.applyNavHeaderBackground(navigationView);

		MenuItem spotsItem = navigationView.getMenu().findItem(R.id.spots);
		// This only marks the title; the item stays clickable, and the click handler runs its own
		// check.
		boolean ok = ((BirdIdent) getApplicationContext()).checkCallLimit();

		if (!ok)
		{
			SpannableString spanString = new SpannableString(spotsItem.getTitle());
			spanString.setSpan(new StrikethroughSpan(), 0, spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spotsItem.setTitle(spanString);
		}

		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		drawer.addDrawerListener(toggle);
		toggle.syncState();
		navigationView.setNavigationItemSelectedListener(this);

		final BirdIdent application = (BirdIdent) getApplicationContext();
		application.openPurchase(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (exiting)
		{
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		if (PermissionChecker.findDeniedPermissions(this).size() > 0)
		{
			Intent intent = new Intent(this, PermissionsActivity.class);
			startActivity(intent);
		}
		else
		{
			ThemeManager.recreateIfColorChanged(this);
		}
	}
}
