package com.syrovio.sbs;

import android.app.Activity;

/** The SDK's own activity; ProgressNotification names it. */
public class MainActivity extends Activity {
}
