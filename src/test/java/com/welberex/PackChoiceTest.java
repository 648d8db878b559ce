/*
 * Checks which of the activity's download urls its private isNeedFile reports as still needed, for
 * English and for German, and that a pack already in place drops out. neededPacks calls the
 * private method by reflection and keeps the urls of the resource array in their order, so each
 * expected list follows the array's order.
 */
package com.welberex;

import static org.junit.Assert.assertEquals;

import com.welberex.gourmania.R;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PackChoiceTest {
	@org.junit.Test
	public void englishTakesTheEnglishLocalizationAndAnotherLanguageItsOwn() throws Exception {
		Test activity = Robolectric.buildActivity(Test.class).setup().get();
		// Every url in the array starts with this base, so a change to the array's host or port
		// means changing the expected lists too.
		String base = "http://localhost:8642/";

		assertEquals(Arrays.asList(base + "480x320/data.pack", base + "480x320/localization.pack", base + "dataAudio.pack"),
				neededPacks(activity, "en"));
		assertEquals(Arrays.asList(base + "480x320/data.pack", base + "480x320/localization_de.pack", base + "dataAudio.pack"),
				neededPacks(activity, "de"));

		// With a one-byte data.pack in place, the English list loses only that entry, while the
		// localization and audio packs are still needed.
		Host.placePacks(new byte[1], "data.pack");
		assertEquals(Arrays.asList(base + "480x320/localization.pack", base + "dataAudio.pack"), neededPacks(activity, "en"));
	}

	private static List<String> neededPacks(Test activity, String language) throws Exception {
		Method isNeedFile = Test.class.getDeclaredMethod("isNeedFile", String.class, String.class);
		isNeedFile.setAccessible(true);
		List<String> needed = new ArrayList<String>();
		for (String url : activity.getResources().getStringArray(R.array.urls)) {
			if ((Boolean) isNeedFile.invoke(activity, language, url)) {
				needed.add(url);
			}
		}
		return needed;
	}
}
