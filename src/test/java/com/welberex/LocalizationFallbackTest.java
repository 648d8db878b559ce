/*
 * Checks that the German localization comes from the English pack until a German one exists,
 * telling the two packs apart by their lengths.
 */
package com.welberex;

import static org.junit.Assert.assertEquals;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocalizationFallbackTest {
	@org.junit.Test
	public void aMissingLanguagePackFallsBackToEnglish() throws Exception {
		GameView view = Host.gameView(Host.startGame().get());
		Host.placePacks("english".getBytes(), "localization.pack");
		// With no localization_de.pack yet, the descriptor covers the 7-byte English pack.
		assertEquals("english".length(), view.GetLocalizationFileDescriptor("de").getLength());

		Host.placePacks("deutsch!!".getBytes(), "localization_de.pack");
		// Now 9 bytes: the German pack wins once it is present.
		assertEquals("deutsch!!".length(), view.GetLocalizationFileDescriptor("de").getLength());
	}
}
