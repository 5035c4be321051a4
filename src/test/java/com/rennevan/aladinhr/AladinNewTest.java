/*
 * Tests AladinNew by starting it through Robolectric, with Ion's requests sent through a proxy to
 * a local ForecastServer that serves the files each test writes into a temporary folder. Each
 * image gets its own width, so the width of the drawable shown tells which file was loaded.
 * startServer must run before start(), and files must be served before start(), because loading
 * begins during setup. await draws frames and runs the main looper until the loads finish, and
 * each test's assertions come after that.
 */
package com.rennevan.aladinhr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.View;

import com.koushikdutta.ion.Ion;

import forecast.ForecastServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

/** Each job of AladinNew, started as Android starts it, against the stand-in forecast server. */
@RunWith(RobolectricTestRunner.class)
public class AladinNewTest {

	/**
	 * Indexed by place and kept parallel to NAMES, where index 1 is the rain map; servedGif and
	 * the download test build file names from both arrays.
	 */
	static final String[] PREFIXES = { "web_uv10_HRv8_", "web_3h_ob_uk_", "web_uv10_SENJ_", "web_uv10_MASL_", "web_uv10_SPLI_", "web_uv10_DUBR_" };
	static final String[] NAMES = { "HR", "Rain", "Senj", "Zadar", "Split", "Dubr" };

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	ForecastServer server;
	ActivityController<AladinNew> controller;
	AladinNew activity;

	@Before
	public void startServer() throws Exception {
		server = new ForecastServer(folder.getRoot());
		// Every request Ion makes goes to the local server, whatever its host, and the server
		// picks the file by the last path segment only.
		Ion ion = Ion.getDefault(RuntimeEnvironment.getApplication());
		ion.configure().proxy("127.0.0.1", server.getPort());
		// Both caches are emptied so that a load cannot be answered with an image from an earlier
		// request instead of the file this test served.
		ion.getBitmapCache().clear();
		ion.getCache().clear();
		// Every test first shows HR at hour 6, so this file, 20 pixels wide, is always served.
		serve("web_uv10_HRv8_06.png", 20);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Writes an image of the given width, as PNG or GIF by the name's ending. */
	File write(File file, int width) throws Exception {
		// The format comes from the last three characters of the name, "png" or "gif". The height
		// is always 10, so only the width marks the file.
		ImageIO.write(new BufferedImage(width, 10, BufferedImage.TYPE_INT_RGB), file.getName().substring(file.getName().length() - 3), file);
		return file;
	}

	File serve(String name, int width) throws Exception {
		return write(new File(folder.getRoot(), name), width);
	}

	File servedGif(int place, int time) {
		// Hours below 10 get a leading zero; for example, place 4 at hour 3 gives
		// "web_uv10_SPLI_03.gif".
		return new File(folder.getRoot(), PREFIXES[place] + (time < 10 ? "0" : "") + time + ".gif");
	}

	void start() {
		// setup() takes the activity through create, start, resume and visible, so the first image
		// load is already requested when this returns.
		controller = Robolectric.buildActivity(AladinNew.class).setup();
		activity = controller.get();
	}

	/** Draws frames and runs the main thread as Android does, which starts Ion's loads, until done. */
	void await(BooleanSupplier done) throws Exception {
		View decor = activity.getWindow().getDecorView();
		Bitmap frame = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		// The loop gives up after 6000 rounds of about 10 ms each, roughly a minute, and does not
		// fail on its own; the asserts that follow report the failure.
		for (int i = 0; i < 6000 && !done.getAsBoolean(); i++) {
			decor.draw(new Canvas(frame));
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	void assertShown(String label, String status, int width) throws Exception {
		assertEquals(label, activity.placeButton.getText().toString());
		// The label is checked at once, but the status and the image width are awaited together,
		// because both change only after an asynchronous load.
		await(() -> status.equals(status()) && activity.photoView.getDrawable().getIntrinsicWidth() == width);
		assertEquals(status, status());
		assertEquals(width, activity.photoView.getDrawable().getIntrinsicWidth());
	}

	String status() {
		return activity.statusTextView.getText().toString();
	}

	@Test
	public void startShowsHrAtHourSix() throws Exception {
		start();
		assertEquals("Previous", activity.previousButton.getText().toString());
		assertEquals("Next", activity.nextButton.getText().toString());
		// Progress 1 means hour 6: the hour is (progress + 1) * 3, so 24 steps cover hours 3 to
		// 72.
		assertEquals(1, activity.seekBar.getProgress());
		assertEquals(23, activity.seekBar.getMax());
		assertShown("HR 6", "OK", 20);
		Menu menu = new RoboMenu(activity);
		assertTrue(activity.onCreateOptionsMenu(menu));
		assertEquals("Download all", menu.findItem(R.id.download_all).getTitle().toString());
		assertEquals("Delete cache", menu.findItem(R.id.delete_cache).getTitle().toString());
	}

	@Test
	public void nextAndPreviousStepByThreeAndWrap() throws Exception {
		serve("web_uv10_HRv8_03.png", 31);
		serve("web_uv10_HRv8_72.png", 32);
		serve("web_3h_ob_uk_06.png", 33);
		serve("web_3h_ob_uk_12.png", 34);
		start();
		assertShown("HR 6", "OK", 20);
		activity.previousButton.performClick();
		assertShown("HR 3", "OK", 31);
		assertEquals(0, activity.seekBar.getProgress());
		activity.previousButton.performClick();
		// Going back from hour 3 wraps to 72, which is progress 23, and going forward from 72
		// wraps back to 3.
		assertShown("HR 72", "OK", 32);
		assertEquals(23, activity.seekBar.getProgress());
		activity.nextButton.performClick();
		assertShown("HR 3", "OK", 31);
		// The rain map only has 6-hour steps.
		activity.placeButton.performClick();
		// The hour 3 left from HR becomes 6 on the rain map.
		assertShown("Rain 6", "OK", 33);
		activity.nextButton.performClick();
		assertShown("Rain 12", "OK", 34);
		// Rain 12 is progress 3, since (3 + 1) * 3 = 12.
		assertEquals(3, activity.seekBar.getProgress());
		activity.previousButton.performClick();
		assertShown("Rain 6", "OK", 33);
	}

	@Test
	public void placeButtonGoesRoundAllSixPlaces() throws Exception {
		for (int place = 1; place < 6; place++) {
			serve(PREFIXES[place] + "06.png", 20 + place);
		}
		start();
		assertShown("HR 6", "OK", 20);
		for (int place = 1; place <= 6; place++) {
			activity.placeButton.performClick();
			// On the sixth click, place % 6 is 0, so the cycle has returned to HR with width 20;
			// the hour stays at progress 1 throughout.
			assertShown(NAMES[place % 6] + " 6", "OK", 20 + place % 6);
			assertEquals(1, activity.seekBar.getProgress());
		}
	}

	@Test
	public void seekBarSetsTheHourAndTheRainMapOnlyEvenHours() throws Exception {
		serve("web_uv10_HRv8_09.png", 41);
		serve("web_3h_ob_uk_12.png", 42);
		serve("web_3h_ob_uk_18.png", 43);
		start();
		assertShown("HR 6", "OK", 20);
		activity.onProgressChanged(activity.seekBar, 2, true);
		// Progress 2 gives hour (2 + 1) * 3 = 9.
		assertShown("HR 9", "OK", 41);
		activity.placeButton.performClick();
		// Hour 9 becomes 12 on the rain map, and in the same way progress 4 (hour 15) becomes 18.
		assertShown("Rain 12", "OK", 42);
		activity.onProgressChanged(activity.seekBar, 4, true);
		assertShown("Rain 18", "OK", 43);
		// A change with fromUser false must leave the shown place and hour unchanged.
		activity.onProgressChanged(activity.seekBar, 5, false);
		assertEquals("Rain 18", activity.placeButton.getText().toString());
	}

	@Test
	public void downloadAllSavesEveryGifDespiteAMissingOne() throws Exception {
		for (int place = 0; place < 6; place++) {
			for (int time = 3; time <= 72; time += 3) {
				write(servedGif(place, time), place + time);
			}
		}
		// Removing Split at hour 30 makes the server answer 404 for just that one request.
		servedGif(4, 30).delete();
		start();
		assertShown("HR 6", "OK", 20);
		shadowOf(activity).clickMenuItem(R.id.download_all);
		await(() -> "Download all finished!".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertEquals("Download all finished!", ShadowToast.getTextOfLatestToast());
		// The last status names the last place and hour, which shows that the 404 did not stop the
		// run.
		assertEquals("Downloading: Dubr 72", status());
		File saved = activity.getExternalFilesDir(null);
		for (int place = 0; place < 6; place++) {
			for (int time = 3; time <= 72; time += 3) {
				if (place != 4 || time != 30) {
					// Saved copies use the place name and the unpadded hour, for example
					// "Dubr72.gif", and must match the served bytes exactly.
					assertArrayEquals(Files.readAllBytes(servedGif(place, time).toPath()), Files.readAllBytes(new File(saved, NAMES[place] + time + ".gif").toPath()));
				}
			}
		}
	}

	@Test
	public void offlineShowsTheDownloadedFile() throws Exception {
		// This uses the same naming as "Download all". Because the served PNG is deleted, the
		// online load fails and the activity falls back to this file.
		write(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "HR6.gif"), 60);
		new File(folder.getRoot(), "web_uv10_HRv8_06.png").delete();
		start();
		assertShown("HR 6", "Couldn't load from internet, showing cached file!", 60);
	}

	@Test
	public void deleteCacheRemovesTheCacheFolder() throws Exception {
		start();
		assertShown("HR 6", "OK", 20);
		File cache = activity.getCacheDir();
		File nested = new File(cache, "ion/journal");
		// Putting a file inside a nested folder checks that the delete is recursive and not only
		// for empty folders.
		assertTrue(nested.mkdirs());
		write(new File(nested, "a.png"), 1);
		shadowOf(activity).clickMenuItem(R.id.delete_cache);
		assertFalse(cache.exists());
	}

	@Test
	public void placeAndHourAreKeptAcrossRestarts() throws Exception {
		serve("web_3h_ob_uk_06.png", 51);
		serve("web_3h_ob_uk_12.png", 52);
		start();
		assertShown("HR 6", "OK", 20);
		activity.placeButton.performClick();
		assertShown("Rain 6", "OK", 51);
		activity.nextButton.performClick();
		assertShown("Rain 12", "OK", 52);
		// The flag is set directly, and recreate() then checks that it is kept together with the
		// place and the hour.
		activity.isAllDownloaded = true;
		activity = controller.recreate().get();
		assertTrue(activity.isAllDownloaded);
		assertEquals(3, activity.seekBar.getProgress());
		assertShown("Rain 12", "OK", 52);
	}

	@Test
	public void deleteDirReportsNullAsAFailure() {
		// A null folder must give false, not an exception.
		assertFalse(AladinNew.deleteDir(null));
	}
}
