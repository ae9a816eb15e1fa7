package com.fentalix.screensaver.controler.tools;

import android.app.Application;

/**
 * The app's Application base.
 */
public class NDKApplication extends Application {
}
