package com.syrovio.sbs.version9.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The key of today's rows in the stats (the "date" column): yyyyMMdd. */
public class DateKey {
	public static int today() {
		return Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()));
	}
}
