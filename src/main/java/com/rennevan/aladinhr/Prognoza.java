package com.rennevan.aladinhr;

import android.content.Context;

/**
 * One forecast selection: an index into places and placesNames, and a lead time in hours.
 */
public class Prognoza {

	private int time;
	private int place;
	/**
	 * These two arrays are parallel and indexed 0 to 5. Index 1 is the rain map, whose URL uses a
	 * different prefix.
	 */
	public static String[] places = { "HRv8", "Rain", "SENJ", "MASL", "SPLI", "DUBR" };
	public static String[] placesNames = { "HR", "Rain", "Senj", "Zadar", "Split", "Dubr" };
	private String TAG = "Prognoza";

	/**
	 * No range check is made here or in the setters.
	 */
	Prognoza(int place, int time) {
		setTime(time);
		setPlace(place);
	}

	public static String getPlaceName(int place) {
		return placesNames[place];
	}

	/**
	 * Steps by 3 hours within 3 to 72, wrapping at both ends. The rain map only has 6-hour steps,
	 * so there an odd multiple of 3 is stepped over.
	 */
	public void goToNextTime() {
		time = time + 3;
		if (time > 72) {
			time = 3;
		}
		if (place == 1 && time % 6 == 3) {
			goToNextTime();
		}
	}

	public void goToPreviousTime() {
		time = time - 3;
		if (time < 3) {
			time = 72;
		}
		if (place == 1 && time % 6 == 3) {
			goToPreviousTime();
		}
	}

	public void changePlace() {
		place++;
		if (place > 5) {
			place = 0;
		}
		// As on the seek bar, an odd multiple of 3 is rounded up to the rain map's next 6.
		if (place == 1 && time % 6 == 3) {
			time = time + 3;
		}
	}

	public static String makeUrl(int time, int place) {
		String url = "http://prognoza.hr/aladinHR/web_uv10_";
		url += places[place];
		url += "_";
		if (place == 1) {
			url = "http://prognoza.hr/aladinHR/web_3h_ob_uk_";
		}
		// Pads the time to two digits, e.g. 6 becomes "06".
		if (time < 10) {
			url += "0";
		}
		url += Integer.toString(time);
		url += ".gif";
		return url;
	}

	public String makeUrl() {
		String url = "http://prognoza.hr/aladinHR/web_uv10_";
		url += places[place];
		url += "_";
		if (place == 1) {
			url = "http://prognoza.hr/aladinHR/web_3h_ob_uk_";
		}
		if (time < 10) {
			url += "0";
		}
		url += Integer.toString(time);
		url += ".png";
		return url;
	}

	public String makeFileUrl(Context context) {
		// The time is not padded here, e.g. "Split9.gif".
		return "file://" + context.getApplicationContext().getExternalFilesDir(null) + "/" + placesNames[getPlace()] + Integer.toString(getTime()) + ".gif";
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public int getPlace() {
		return place;
	}

	public void setPlace(int place) {
		this.place = place;
	}
}
