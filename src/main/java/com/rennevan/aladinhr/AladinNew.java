/*
 * Shows a zoomable forecast image for one place and time, fetched over the network with Ion and,
 * when that fails, read from a GIF kept in the app's external files folder. The single Prognoza in
 * currentPrognoza holds the place and time that the buttons, seek bar and stored preferences all
 * read and change. After each button click the code refreshes the place button's label, the seek
 * bar and the image in that order. Place and time are read from preferences in onCreate and
 * written back in onStop, so the next launch resumes where the user left off. A menu action walks
 * every place and time in turn to fill the folder that the fallback reads.
 */
package com.rennevan.aladinhr;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.io.File;

import uk.co.senab.photoview.PhotoView;

public class AladinNew extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

	static final String TAG = "AladinNew";
	PhotoView photoView;
	Button nextButton, previousButton, placeButton;
	TextView statusTextView;
	Prognoza currentPrognoza;
	SeekBar seekBar;
	SharedPreferences prefs;
	final String PREFS_TIME = "preferencestime";
	final String PREFS_PLACE = "preferencesplace";
	final String IS_ALL_DOWNLOADED = "isalldownloaded";
	boolean isAllDownloaded = false;
	Resources res;

	/**
	 * Deletes depth-first, because a directory can only be removed once it is empty. It stops at
	 * the first child that fails and returns false, leaving the remaining entries in place; a null
	 * argument also yields false.
	 */
	public static boolean deleteDir(File dir) {
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return dir != null && dir.delete();
	}

	/**
	 * Removes the app cache directory itself as well as its contents. Any exception is swallowed,
	 * so the menu action gives the user no feedback.
	 */
	public static void deleteCache(Context context) {
		try {
			File dir = context.getCacheDir();
			if (dir != null && dir.isDirectory()) {
				deleteDir(dir);
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			isAllDownloaded = savedInstanceState.getBoolean(IS_ALL_DOWNLOADED);
		}
		setContentView(R.layout.activity_aladin_new);
		photoView = findViewById(R.id.photoview);
		photoView.setOnClickListener(this);
		previousButton = findViewById(R.id.previous);
		previousButton.setOnClickListener(this);
		nextButton = findViewById(R.id.next);
		nextButton.setOnClickListener(this);
		placeButton = findViewById(R.id.place);
		placeButton.setOnClickListener(this);
		statusTextView = findViewById(R.id.statustext);
		currentPrognoza = new Prognoza(0, 6);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// With no stored values this falls back to time 6 and place 0, the same values the
		// constructor was given.
		currentPrognoza.setTime(prefs.getInt(PREFS_TIME, 6));
		currentPrognoza.setPlace(prefs.getInt(PREFS_PLACE, 0));
		Log.d(TAG, "Folder: " + getApplicationContext().getApplicationInfo().dataDir);
		placeButton.setText(Prognoza.getPlaceName(currentPrognoza.getPlace()) + " " + Integer.toString(currentPrognoza.getTime()));
		seekBar = findViewById(R.id.seek_bar);
		seekBar.setOnSeekBarChangeListener(this);
		// The 24 positions map to the 3-hour steps 3 to 72 through progress = time / 3 - 1, so
		// time 3 gives 0 and time 72 gives 23.
		seekBar.setMax(23);
		seekBar.setProgress((currentPrognoza.getTime() / 3) - 1);
		photoView.setBackgroundColor(0xFFEEEEEE);
		res = getResources();
		loadImage(photoView, currentPrognoza);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.aladin_new, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case R.id.delete_cache:
			deleteCache(getApplicationContext());
			break;
		case R.id.download_all:
			// Only starts the chain at place 0, hour 3. It returns true at once, before any file
			// has arrived.
			isAllDownloaded = downloadAll(0, 3);
			break;

		default:
			break;
		}
		return false;
	}

	@Override
	public void onStop() {
		super.onStop();
		SharedPreferences.Editor mEditor = prefs.edit();
		mEditor.putInt(PREFS_TIME, currentPrognoza.getTime());
		mEditor.putInt(PREFS_PLACE, currentPrognoza.getPlace());
		mEditor.apply();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next: {
			currentPrognoza.goToNextTime();
			placeButton.setText(Prognoza.getPlaceName(currentPrognoza.getPlace()) + " " + Integer.toString(currentPrognoza.getTime()));
			seekBar.setProgress((currentPrognoza.getTime() / 3) - 1);
			loadImage(photoView, currentPrognoza);
			break;
		}
		case R.id.previous: {
			currentPrognoza.goToPreviousTime();
			placeButton.setText(Prognoza.getPlaceName(currentPrognoza.getPlace()) + " " + Integer.toString(currentPrognoza.getTime()));
			seekBar.setProgress((currentPrognoza.getTime() / 3) - 1);
			loadImage(photoView, currentPrognoza);
			break;
		}
		case R.id.place: {
			currentPrognoza.changePlace();
			placeButton.setText(Prognoza.getPlaceName(currentPrognoza.getPlace()) + " " + Integer.toString(currentPrognoza.getTime()));
			seekBar.setProgress((currentPrognoza.getTime() / 3) - 1);
			loadImage(photoView, currentPrognoza);
			break;
		}
		default:
			break;
		}
	}

	public void onProgressChanged(SeekBar seekbar, int progress, boolean fromTouch) {
		if (fromTouch) {
			// Progress maps back to time as (progress + 1) * 3. On place 1 an odd multiple of 3 is
			// rounded up; for example, progress 4 gives 15, and 15 % 6 == 3, so the time becomes
			// 18.
			if (currentPrognoza.getPlace() != 1) {
				currentPrognoza.setTime(((progress + 1) * 3));	
			} else {
				// The rain map only has 6-hour steps
				currentPrognoza.setTime(((progress + 1) * 3));
				if (currentPrognoza.getTime() % 6 == 3) {
					currentPrognoza.setTime(currentPrognoza.getTime() + 3);
				}
			}
			placeButton.setText(Prognoza.getPlaceName(currentPrognoza.getPlace()) + " " + Integer.toString(currentPrognoza.getTime()));
			loadImage(photoView, currentPrognoza);
		}
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Each download is started from the previous one's callback, so requests run one at a time.
	 * This happens even when e reports a failure. Times run 3, 6 … 72 for one place, then move to
	 * the next place at 3, and the chain ends with a toast after place 5, hour 72. The file name
	 * (for example "Zadar12.gif" for place 3, hour 12) matches the one that makeFileUrl builds for
	 * the fallback.
	 */
	public boolean downloadAll(final int place, final int time) {
		File downloadedFile = new File(getApplicationContext().getExternalFilesDir(null), Prognoza.getPlaceName(place) + time + ".gif");
		Log.d(TAG, "Loading: " + Prognoza.makeUrl(time, place));
		Ion.with(getApplicationContext()).load(Prognoza.makeUrl(time, place)).write(downloadedFile).setCallback(new FutureCallback<File>() {
			@Override
			public void onCompleted(Exception e, File file) {
				// The status shows the item that has just completed, not the next one.
				statusTextView.setText("Downloading: " + Prognoza.getPlaceName(place) + " " + time);
				if (time < 72) {
					downloadAll(place, time + 3);
				} else if (time == 72 && place < 5) {
					downloadAll(place + 1, 3);
				} else {
					Context context = getApplicationContext();
					CharSequence text = "Download all finished!";
					int duration = Toast.LENGTH_LONG;
					Toast toast = Toast.makeText(context, text, duration);
					toast.show();
				}
			}
		});
		return true;
	}

	/**
	 * Fetches the PNG for the current place and time straight into the view. Only an error
	 * triggers the file fallback, and "OK" appears only when a view comes back. The return value
	 * is always true.
	 */
	private boolean loadImage(final PhotoView photoView, final Prognoza prognoza) {
		Ion.with(photoView).load(prognoza.makeUrl()).setCallback(new FutureCallback<ImageView>() {

			@Override
			public void onCompleted(Exception e, ImageView imw) {
				if (e != null) {
					loadImageFromFile(photoView, prognoza);
				}
				if (imw != null) {
					statusTextView.setText("OK");
				}
			}

		});
		return true;
	}

	private boolean loadImageFromFile(final PhotoView photoView, final Prognoza prognoza) {
		// Caching is off while the file request runs. It is switched back on when it completes.
		Ion.getDefault(getApplicationContext()).configure().getResponseCache().setCaching(false);
		Ion.with(photoView).load(prognoza.makeFileUrl(getApplicationContext())).setCallback(new FutureCallback<ImageView>() {
			@Override
			public void onCompleted(Exception e, ImageView imw) {
				Ion.getDefault(getApplicationContext()).configure().getResponseCache().setCaching(true);
				if (imw != null) {
					statusTextView.setText("Couldn't load from internet, showing cached file!");
				}
			}
		});
		return true;
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Only the download flag is kept across re-creation; place and time come back from
		// preferences instead.
		savedInstanceState.putBoolean(IS_ALL_DOWNLOADED, isAllDownloaded);
		super.onSaveInstanceState(savedInstanceState);

	}
}
