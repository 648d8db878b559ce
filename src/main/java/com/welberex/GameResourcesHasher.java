/*
 * Static checks over an asset directory listing; either check returns false when the names array
 * or language code is null.
 */
package com.welberex;

public class GameResourcesHasher {
	public static Boolean IsRawDataIncludedInProject(String names[]) {
		try {
			for (int i = 0; i < names.length; ++i) {
				String fname = names[i];
				if (fname.startsWith("data"))
					return true;
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}

	public static Boolean IsRawLocalizationExists(String names[], String loc) {
		try {
			String need_loc = "localization";
			// English in any case maps to plain localization.pack, so "fr" looks for
			// localization_fr.pack and "EN" for localization.pack.
			if (loc.compareToIgnoreCase("en") != 0) {
				need_loc = need_loc + "_" + loc;
			}
			need_loc = need_loc + ".pack";
			for (int i = 0; i < names.length; ++i) {
				String fname = names[i];
				if (fname.compareToIgnoreCase(need_loc) == 0)
					return true;
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}
}
