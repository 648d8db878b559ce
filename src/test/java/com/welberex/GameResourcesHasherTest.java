/*
 * Checks two static lookups over a list of asset names: whether the audio pack is present, and
 * whether the localization pack for a language is. A null list counts as holding nothing.
 */
package com.welberex;

import static com.welberex.GameResourcesHasher.IsRawDataIncludedInProject;
import static com.welberex.GameResourcesHasher.IsRawLocalizationExists;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class GameResourcesHasherTest {
	@org.junit.Test
	public void dataEntriesAreFoundAndNullIsNone() {
		assertTrue(IsRawDataIncludedInProject(new String[] { "localization.pack", "dataAudio.pack" }));
		assertFalse(IsRawDataIncludedInProject(new String[] { "localization.pack" }));
		assertFalse(IsRawDataIncludedInProject(null));
	}

	@org.junit.Test
	public void englishLooksForThePlainPackAndAnotherLanguageForItsOwn() {
		// English wants the plain localization.pack, and the capitalized name still matches, so
		// the lookup ignores case.
		assertTrue(IsRawLocalizationExists(new String[] { "Localization.pack" }, "en"));
		assertFalse(IsRawLocalizationExists(new String[] { "localization_de.pack" }, "en"));
		// Another language wants localization_ plus its code, so de needs localization_de.pack;
		// the plain pack alone does not count.
		assertTrue(IsRawLocalizationExists(new String[] { "localization.pack", "localization_de.pack" }, "de"));
		assertFalse(IsRawLocalizationExists(new String[] { "localization.pack" }, "de"));
		assertFalse(IsRawLocalizationExists(null, "en"));
	}
}
