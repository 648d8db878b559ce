package com.welberex;

import static org.junit.Assert.assertEquals;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Here the result depends on which platforms have packs listed, not on the width alone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1100dp-h700dp")
public class PlatformMissingTest {
	// 1100 picks 1024x600, platform 2, whose packs are not listed: the next listed below, 1, is taken.
	@org.junit.Test
	public void platformWithoutPacksFallsToTheNextListedBelow() {
		Robolectric.buildActivity(Test.class).setup();
		assertEquals(1, Test.mPlatformType);
	}
}
