/*
 * Holds one fixed asset path, set at construction and only read afterwards.
 */
package com.fentalix.screensaver.view.content.welcome.audio;

/**
 * A named asset of the app: its path under assets/.
 */
public class AudioInfo {
	private final String path;

	public AudioInfo(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}
}
