/*
 * Only the file's existence counts, not its content; it lies at the external storage root, apart
 * from EntryStore's folder under the internal data root.
 */
package com.fentalix.controler.tools.entry.a;

import android.os.Environment;

import java.io.File;

/**
 * The local blacklist: a marker file on the phone's storage. A blacklisted phone gets every usage
 * right and no offers. The app never writes the file itself.
 */
public final class BlacklistUtils {

	private BlacklistUtils() {
	}

	public static String getBlacklistFilePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/.entrydata/.blacklist";
	}

	public static boolean isLocalBlacklisted() {
		return new File(getBlacklistFilePath()).exists();
	}
}
