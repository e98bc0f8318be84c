/*
 * Splash screen that fills the application's shared static tables in the background while a timer
 * animates a percentage. A DataLoadTask runs loadData off the main thread and, when it finishes,
 * sets dataLoaded on the main thread. A Timer firing every 100 ms reads that flag; once it is set,
 * the timer cancels itself, starts MainActivity and finishes this activity. loadData reads text
 * assets and string resources into the classification, habitat, rarity, translation and
 * month-range maps held on BirdIdent.
 */
package com.melnerex.birdident.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melnerex.birdident.BirdIdent;
import com.melnerex.birdident.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import app.photos.TextAssetReader;
import app.photos.Utils;

public class LoadingActivity extends androidx.appcompat.app.AppCompatActivity
{

	private Timer progressTimer;
	private ProgressBar progressBar;
	private boolean timerStarted = false;
	/**
	 * Counts from 0 to 99, one step per tick, then wraps to 0. If loading takes longer, the bar
	 * restarts about every 10 seconds.
	 */
	private int progress = 0;
	private boolean dataLoaded = false;

	TextView percentText;

	private class DataLoadTask extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected Void doInBackground(Void[] params)
		{
			loadData();
			return null;
		}
		@Override
		protected void onPostExecute(Void result)
		{
			dataLoaded = true;
		}
	}

	private void loadData()
	{
		List<String> birds = new ArrayList<>();
		Collections.addAll(birds, getResources().getStringArray(R.array.array_birds));

		// Order alphabetically the birds
		Collections.sort(birds);

		// Read translations files
		List<String> trads = new ArrayList<>();
		boolean ok = false;
		try
		{
			// The translation file is picked by the upper-cased language code, so a locale with
			// language "fr" reads "trad_FR.txt". If that asset fails to open, "trad_EN.txt" is
			// read instead. If both fail, trads stays empty and no translations are stored.
			trads = TextAssetReader.readLines(this, "trad_" + Locale.getDefault().getLanguage().toUpperCase() + ".txt");
			ok = true;
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		if (!ok)
		{
			try
			{
				trads = TextAssetReader.readLines(this, "trad_EN.txt");
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		// Read classification file
		List<String> classifications = new ArrayList<>();
		try
		{
			classifications = TextAssetReader.readLines(this, "classif.txt");
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		// Each line is split on '!' and its first two fields become key and value; the habitat and
		// rarity loops below do the same with ':'. A later line with the same key overwrites an
		// earlier one.
		for (int i = 0; i < classifications.size(); i++)
		{
			String[] classif = classifications.get(i).split("!");
			BirdIdent.classifications.put(classif[0], classif[1]);
		}

		//Read ref code habitat file
		List<String> refCodeHabs = new ArrayList<>();
		try
		{
			refCodeHabs = TextAssetReader.readLines(this, "refcodehab.txt");
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		for (int i = 0; i < refCodeHabs.size(); i++)
		{
			String[] refCodeHab = refCodeHabs.get(i).split(":");
			BirdIdent.habitatCodes.put(refCodeHab[0], refCodeHab[1]);
		}


		//Read rarity files
		List<String> rarityList = new ArrayList<>();
		try
		{
			rarityList = TextAssetReader.readLines(this, "rarity.txt");
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		for (int i = 0; i < rarityList.size(); i++)
		{
			String[] rarity = rarityList.get(i).split(":");
			BirdIdent.rarities.put(rarity[0], rarity[1]);
		}

		for (int i = 0; i < birds.size(); i++)
		{

			//Read birds info
			String birdName = birds.get(i);
			String birdCode = BirdIdent.birdMenuUtil.getAvifaunaKey(birdName);
			// The description string resource is looked up by name, as the bird's key plus
			// "_text_1", and split on '-' into month names.
			String[] birdDescription = getString(getResources().getIdentifier(birdCode + "_text_1", "string", getPackageName())).split("-");

			for (int k = 0; k < trads.size(); k++)
			{
				String[] trad = trads.get(k).split(":");
				// Matching ignores case and any spaces around the file's key. The first matching
				// line wins.
				if (trad[0].trim().toLowerCase().equals(birdName.toLowerCase()))
				{
					BirdIdent.translations.put(birdName, trad[1]);
					break;
				}
			}

			// Two parts give a month range: "april - june" stores the numbers for april and june.
			// One part stores the same month at both ends. Any other count stores no range for the
			// bird.
			if (birdDescription.length == 2)
			{
				int b = Utils.monthNameToNumber(birdDescription[0].trim().toLowerCase());
				int e = Utils.monthNameToNumber(birdDescription[1].trim().toLowerCase());
				int[] monthNumbers = new int[] { b, e };
				BirdIdent.monthRanges.put(birdName, monthNumbers);
			}
			else if (birdDescription.length == 1)
			{
				int b = Utils.monthNameToNumber(birdDescription[0].trim().toLowerCase());
				int[] monthNumbers = new int[] { b, b };
				BirdIdent.monthRanges.put(birdName, monthNumbers);
			}

		}
	}

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);

		DataLoadTask dataLoadTask = new DataLoadTask();
		dataLoadTask.execute();

		progressBar = findViewById(R.id.progressBar);
		progressBar.setProgress(0);
		percentText = findViewById(R.id.textView);
		percentText.setText("");
		progressTimer = new Timer();
		progressTimer.schedule(new TimerTask()
		{

			private void updatePercentText()
			{
				percentText.setText(String.valueOf(progress) + "%");
			}

			@Override
			public void run()
			{
				if (!dataLoaded)
				{
					if (progress < 100)
					{
						// The text view must be changed on the UI thread, so the percent update is
						// posted there with runOnUiThread.
						runOnUiThread(() -> updatePercentText());
						progressBar.setProgress(progress);
						++progress;
					}
					else
					{
						progress = 0;
					}
				}
				else
				{
					progressTimer.cancel();
					Intent intent = new Intent(LoadingActivity.this, MainActivity.class);
					startActivity(intent);
					finish();
				}
			}

		}, 0, 100);

		timerStarted = true;

	}

	@Override protected void onDestroy()
	{
		super.onDestroy();
		if (timerStarted) progressTimer.cancel();
		progressTimer.purge();
	}
}
