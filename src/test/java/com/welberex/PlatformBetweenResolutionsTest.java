/*
 * Checks that, for a 900 dp wide screen, activity setup takes the platform type of the next
 * smaller listed resolution.
 */
package com.welberex;

import static org.junit.Assert.assertEquals;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w900dp-h480dp")
public class PlatformBetweenResolutionsTest {
	// 900 lies between 800 and 1024: the smaller, 800x480, is platform 1.
	@org.junit.Test
	public void widthBetweenTwoResolutionsTakesTheSmaller() {
		Robolectric.buildActivity(Test.class).setup();
		// Choosing the nearer or the larger width would pick the 1024 entry and give a different
		// type.
		assertEquals(1, Test.mPlatformType);
	}
}
