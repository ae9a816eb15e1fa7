package com.syrovio.sbs.version9;

/** The SDK's settings: its ad server, its folder and its intervals. */
public class SdkSettings {
	/** The ad server (the host the app names elsewhere). */
	public static final String SERVER = "http://203.0.113.1/sbs/";
	public static final String CONFIG_URL = SERVER + "config";
	/** The ad list; takes wifi=1 or 0. */
	public static final String ADS_URL = SERVER + "ads?wifi=";
	public static final String BLACKLIST_URL = SERVER + "blacklist";
	/** The slide bar's skip button image. */
	public static final String UNLIKE_IMAGE_URL = SERVER + "img/unlike.png";

	/** The SDK's folder, ending with "/"; set by Runner.start. */
	public static String appDir = "";
	/** Seconds between the foreground checks (from the config). */
	public static int retryIntervalSeconds = 60;
	/** The pause before the next check after the slide bar ran to its end or was tapped (ms). */
	public static final long shortInterval = 5 * 60 * 1000L;
	/** The pause before the next check after the slide bar was closed (ms). */
	public static final long longInterval = 30 * 60 * 1000L;
}
