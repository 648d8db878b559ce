/*
 * Checks the static platform type that activity setup picks for a screen wider than any listed
 * resolution.
 */
package com.welberex;

import static org.junit.Assert.assertEquals;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1400dp-h900dp")
public class PlatformAboveLastTest {
	// 1400 is above the last resolution, 1280x800, platform 3.
	@org.junit.Test
	public void widthAboveTheLastTakesTheLast() {
		Robolectric.buildActivity(Test.class).setup();
		// mPlatformType is static, so it is read straight after setup without keeping the
		// activity.
		assertEquals(3, Test.mPlatformType);
	}
}
