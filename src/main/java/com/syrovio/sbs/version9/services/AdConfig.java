package com.syrovio.sbs.version9.services;

import org.json.JSONObject;

/** The ad server's settings for this SDK. */
public class AdConfig {
	private final JSONObject json;

	AdConfig(JSONObject json) {
		this.json = json;
	}

	public boolean isEnabled() {
		return json.optBoolean("enabled");
	}

	/** Where banners may show: 0 never, 1 over this app, 2 over other apps, 3 always. */
	public int getTargetMode() {
		return json.optInt("targetMode");
	}

	public boolean isWifiEnabled() {
		return json.optBoolean("wifi");
	}

	public boolean isMobileEnabled() {
		return json.optBoolean("mobile");
	}

	/** Seconds between the foreground checks. */
	public int getRetryInterval() {
		return json.optInt("retryInterval", 60);
	}

	/** Which check may show a banner: 1 on a switch of app, 2 on the timer, 3 both (ForegroundMonitor). */
	public int getTriggerMode() {
		return json.optInt("triggerMode");
	}

	public int getShowLimit() {
		return json.optInt("showLimit");
	}

	public int getUnlikeLimit() {
		return json.optInt("unlikeLimit");
	}

	/** 2: the least shown of the heaviest first, otherwise random. */
	public int getPickMode() {
		return json.optInt("pickMode");
	}

	public boolean isConfirmDownload() {
		return json.optBoolean("confirmDownload");
	}

	/** Whether the slide bar (PopupService) shows. */
	public boolean isSlideEnabled() {
		return json.optBoolean("slide");
	}

	/** The slide bar's direction: 0 random, 1 reversed, otherwise normal. */
	public int getSlideType() {
		return json.optInt("slideType");
	}
}
