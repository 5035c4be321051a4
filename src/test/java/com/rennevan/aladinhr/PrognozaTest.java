/*
 * Checks Prognoza's URLs: the static makeUrl(time, place) gives .gif, the constructor
 * Prognoza(place, time) gives .png, hours are zero-padded, and place 1 uses the rain-map prefix.
 */
package com.rennevan.aladinhr;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The forecast server's URLs that Prognoza makes. */
public class PrognozaTest {

	@Test
	public void urlsPadTheHourAndUseTheRainMapsPrefix() {
		assertEquals("http://prognoza.hr/aladinHR/web_uv10_SPLI_03.gif", Prognoza.makeUrl(3, 4));
		assertEquals("http://prognoza.hr/aladinHR/web_3h_ob_uk_12.gif", Prognoza.makeUrl(12, 1));
		assertEquals("http://prognoza.hr/aladinHR/web_uv10_DUBR_72.png", new Prognoza(5, 72).makeUrl());
		assertEquals("http://prognoza.hr/aladinHR/web_3h_ob_uk_09.png", new Prognoza(1, 9).makeUrl());
	}
}
