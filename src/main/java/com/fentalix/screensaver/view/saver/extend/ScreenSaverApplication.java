/*
 * Initialises the app per process: in a process whose name contains the application class name it
 * runs the base onCreate, AppInitializer, TimePushManager, ModuleLoader and TCAgent with
 * uncaught-exception reporting on. Any other process, or a null name, goes to initSubProcess, so
 * super.onCreate runs only in the matching branch.
 */
package com.fentalix.screensaver.view.saver.extend;

import com.fentalix.common.ModuleLoader;
import com.fentalix.entrance.tools.push.TimePushManager;
import com.fentalix.screensaver.view.saver.core.GlobalScreenApplication;
import com.fentalix.tool.AppInitializer;
import com.tendcloud.tenddata.TCAgent;

public class ScreenSaverApplication extends GlobalScreenApplication {
    @Override
    public void onCreate() {
        String process = getCurProcessName(this);
        if (process != null
                && process
                .contains("com.fentalix.screensaver.ScreenSaverApplication")) {
            super.onCreate();
            new AppInitializer(this);
            TimePushManager.getInstance(this);
            ModuleLoader.getInstance(this).init(this);
            TCAgent.init(getApplicationContext());
            TCAgent.setReportUncaughtExceptions(true);
        } else {
            initSubProcess();
        }
    }
}
