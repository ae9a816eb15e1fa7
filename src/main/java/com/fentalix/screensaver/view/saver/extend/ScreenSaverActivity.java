/*
 * Runs the lock-screen activity that puts an unlock step (nine-dot pattern, number keypad or
 * voice) and an optional slide-up operation panel over the screen saver. onCreate finds containers
 * in the main layout, builds the panel when music_switcher is on, and builds lock views from the
 * lock_password_group setting. onPostUnlock later stores the unlock intent and either shows the
 * matching lock view or unlocks at once when no password is saved. Controllers report success
 * through onDeciphering, which passes the stored intent to handleUnlock, and the voice view asks
 * for the fallback lock through changeUnLock. currentView records which container blurView last
 * blurred.
 */
package com.fentalix.screensaver.view.saver.extend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lf.remind.message.MsgRemindView;
import com.fentalix.controler.tools.entry.util.AdFileUtils;
import com.fentalix.controler.tools.settings.SettingsStore;
import com.fentalix.screensaver.controler.content.ResourcePaths;
import com.fentalix.screensaver.controler.content.VoiceUnlockManager;
import com.fentalix.screensaver.controler.tools.ImageCache;
import com.fentalix.screensaver.view.saver.SSLayout;
import com.fentalix.screensaver.view.saver.core.GlobalScreenActivity;
import com.fentalix.screensaver.view.saver.core.ScreenHandler;
import com.fentalix.screensaver.view.saver.manager.SaverResources;
import com.fentalix.tool.ResourceUtil;
import com.fentalix.tool.view.DefaultView;
import com.fentalix.view.tools.BlurView;
import com.fentalix.view.tools.MenuHintButton;
import com.fentalix.view.tools.PanelController;
import com.fentalix.view.tools.PanelListener;
import com.fentalix.view.tools.PulseAnimations;

public class ScreenSaverActivity extends GlobalScreenActivity implements UnlockListener, UnlockChangeListener, PanelListener {
    PatternController patternController;
    PasswordController passwordController;
    VoiceController voiceController;
    /**
     * Null until onPostUnlock stores the intent; onDeciphering passes whatever is here to
     * handleUnlock.
     */
    private Intent pendingIntent = null;
    ContainerLayout operationContainer;
    ContainerLayout passwordContainer;
    ContainerLayout voiceContainer;
    /**
     * Created with the field, so it exists even when onCreate builds no panel; only attach in
     * onCreate gives it views to move.
     */
    PanelController panelController = new PanelController();
    MsgRemindView remindView;
    DefaultView defaultView = null;
    BlurView blurView;
    MenuHintButton menuHintButton;
    /**
     * The view blurView copies in onPanelUpdate; each show or hide path sets it before calling
     * blur so the blur matches the container being moved.
     */
    View currentView;
    private ImageView testImage;
    /**
     * Registered on the application context in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver actionReceiver = new ScreenSaverActionReceiver(this);

    /**
     * Builds at most one lock view into the password container, and only while passwordContainer
     * is null, so later calls after a build do nothing. The pattern is chosen when it is the
     * selected group, or when showVoiceView is true and lock_voice_second_pawwword is 1; the
     * keypad when the number group is selected or that setting is 2. For example, group
     * lock_password_voice with setting 2 and a saved number builds the keypad.
     */
    private void handleUnifiedLock(final boolean showVoiceView) {

        if (this.passwordContainer == null) {
            if ("lock_password_nine".equals(SettingsStore.getInstance(this).getSelected("lock_password_group"))
                    || (showVoiceView && 1 == SettingsStore.getInstance(this).getInt("lock_voice_second_pawwword"))) {

                // An empty saved pattern builds nothing and leaves passwordContainer null, which
                // later sends onPostUnlock straight to handleUnlock.
                if (!"".equals(SettingsStore.getInstance(this).getString("lock_password_nine"))) {
                    this.passwordContainer = ((ContainerLayout) getMainLayout().findViewById(ResourceUtil.getId(this, "screen_saver_layout_password")));
                    this.patternController = new PatternController(this);
                    this.patternController.setListener(this);
                    RelativeLayout.LayoutParams plp = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.FILL_PARENT,
                            RelativeLayout.LayoutParams.FILL_PARENT);
                    plp.addRule(RelativeLayout.CENTER_IN_PARENT);
                    // Index 0 puts the lock view beneath any other children of the container,
                    // centred and filling it.
                    this.passwordContainer.addView(this.patternController.getView(), 0, plp);
                    this.passwordContainer.invalidate();

                    // Run after the view is attached so the saved pattern and change-button
                    // visibility are loaded before any drawing is checked.
                    this.patternController.refresh();
                }

            } else if ("lock_password_number".equals(SettingsStore.getInstance(this).getSelected("lock_password_group"))
                    || (showVoiceView && 2 == SettingsStore.getInstance(this).getInt("lock_voice_second_pawwword"))) {

                if (!"".equals(SettingsStore.getInstance(this).getString("lock_password_number"))) {
                    this.passwordContainer = ((ContainerLayout) getMainLayout().findViewById(ResourceUtil.getId(this, "screen_saver_layout_password")));
                    this.passwordController = new PasswordController(this);
                    this.passwordController.setListener(this);
                    RelativeLayout.LayoutParams plp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
                    plp.addRule(RelativeLayout.CENTER_IN_PARENT);
                    this.passwordContainer.addView(this.passwordController.getView(), 0, plp);
                    this.passwordContainer.invalidate();

                    this.passwordController.refresh();
                }

            }
        }


    }

    /**
     * Returns false when there is no operation panel or it is already closed, leaving the caller
     * to show the lock view itself. Otherwise it records the view, closes the panel, posts
     * ShowLockViewRunnable for that view after 1000 ms and returns true so the caller skips its
     * own show.
     */
    private boolean tryShowOperation(View current) {
        if (this.operationContainer == null || PanelController.STATE_CLOSED == this.panelController.getState()) {
            return false;
        }
        this.currentView = current;
        this.panelController.close();
        new Handler().postDelayed(new ShowLockViewRunnable(this, current), 1000);
        return true;
    }

    /**
     * Builds the voice view once; later calls find voiceContainer set and do nothing. refreshIcons
     * then shows or hides the switch icon by the fallback setting.
     */
    private void setupVoiceView() {
        if (this.voiceContainer == null) {
            this.voiceContainer = ((ContainerLayout) getMainLayout().findViewById(ResourceUtil.getId(this, "screen_saver_layout_voice")));
            this.voiceController = new VoiceController(this);
            this.voiceController.setListener(this);
            RelativeLayout.LayoutParams plp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.FILL_PARENT);
            this.voiceContainer.addView(this.voiceController.getView(), 0, plp);
            this.voiceContainer.invalidate();
            this.voiceController.refreshIcons();
        }
    }

    /**
     * Clears the input of the first controller found, pattern before keypad, so only one branch
     * ever runs.
     */
    final void refreshLockViews() {
        if (this.patternController != null) {
            this.patternController.resetHint();
        } else if (this.passwordController != null) {
            this.passwordController.resetKeyboard();
        } else if (this.voiceController != null) {
            VoiceController.reset();
        }
    }


    /**
     * After the base handling, hides the password and voice containers and the blur and ends any
     * voice recognition. The voice check comes second, so when both containers exist currentView
     * ends as the voice container, and that is the one re-blurred for next time.
     */
    @Override
    protected final void handleUnlock(final Intent intent) {
        super.handleUnlock(intent);
        if (this.passwordContainer != null) {
            this.currentView = this.passwordContainer;
            this.blurView.setVisibility(View.GONE);
            this.passwordContainer.setVisibility(View.GONE);
        }
        if (this.voiceContainer != null) {
            this.currentView = this.voiceContainer;
            this.blurView.setVisibility(View.GONE);
            this.voiceContainer.setVisibility(View.GONE);
        }
        if (this.voiceController != null) {
            this.voiceController.finishRecognition();
        }
        // Blurs the just-hidden container so the blur image is ready when the lock is shown again.
        if (this.blurView != null && this.currentView != null) {
            this.blurView.blur(this.currentView);
        }
        this.remindView.dismiss();
        // With a panel, it is put back to STATE_REST, the screen saver layout is re-enabled and
        // the blur is taken from the operation container and hidden again.
        if (this.defaultView != null) {
            this.defaultView.reset();
            if (this.blurView != null && this.operationContainer != null) {
                this.panelController.setState(PanelController.STATE_REST);
                this.currentView = this.operationContainer;
                this.panelController.reset();
                getScreenSaverLayout().setEnabled(true);
                this.blurView.blur(this.operationContainer);
                this.blurView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void beforeLaunch() {
        // The applied resource path becomes the scene name, and ImageCache gets a loader for that
        // name.
        final String scenePath = ResourcePaths.getApplyPath(this);
        setSceneName(scenePath);
        ImageCache.getInstance().createLoader(getSceneName());
    }

    @Override
    protected final ScreenHandler createScreenHandler() {
        return new SaverScreenHandler(this);
    }

    /**
     * Called from the voice view's switch icon. Hides the voice container and its blur, builds the
     * fallback lock if none exists yet (handleUnifiedLock with true picks it by
     * lock_voice_second_pawwword), then runs StopAndShowPasswordRunnable after 380 ms.
     */
    @Override
    public void changeUnLock() {
        if (this.voiceContainer != null) {
            this.currentView = this.voiceContainer;
            PulseAnimations.hide(this.voiceContainer);
            this.blurView.blur(this.voiceContainer);
            PulseAnimations.hide(this.blurView);
        }
        this.handleUnifiedLock(true);


        new Handler().postDelayed(new StopAndShowPasswordRunnable(this), 380);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup rootLayout = this.getMainLayout();
        // Without a main layout every view field stays null and no receiver is registered.
        if (null == rootLayout) {
            return;
        }
        this.remindView = (MsgRemindView) rootLayout.findViewById(ResourceUtil.getId(this, "screen_saver_layout_remind"));
        this.remindView.setOnClickListener(new RemindClickListener(this));

        this.blurView = (BlurView) rootLayout.findViewById(ResourceUtil.getId(this, "screen_saver_layout_blur"));
        // The panel is built only when music_switcher is true; otherwise operationContainer,
        // defaultView and menuHintButton stay null and tryShowOperation always returns false.
        if (SettingsStore.getInstance(this).getBoolean("music_switcher")) {
            RelativeLayout.LayoutParams plp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            this.defaultView = new DefaultView(this);
            this.defaultView.setViewVisibility(View.GONE);
            this.defaultView.setListener(new DefaultViewListener(this));
            this.operationContainer = (ContainerLayout) getMainLayout().findViewById(ResourceUtil.getId(this, "screen_saver_layout_operation"));
            // The layout listener is registered before defaultView is added, so it also sees the
            // layout pass caused by that add.
            this.operationContainer.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this));


            this.operationContainer.addView(this.defaultView, 0, plp);

            // The panel starts in STATE_REST over the operation container, with this activity
            // receiving its open and close callbacks.
            this.panelController.attach(getScreenSaverLayout(), this.operationContainer);
            this.panelController.setPanelListener(this);
            this.panelController.setState(PanelController.STATE_REST);
            this.menuHintButton = new MenuHintButton(this);
            RelativeLayout.LayoutParams hlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            hlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            hlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            rootLayout.addView(this.menuHintButton, hlp);

            SharedPreferences sp = getSharedPreferences("user_sp", Context.MODE_PRIVATE);
            int num = sp.getInt("show_time", 0);
            // show_time counts how many times the hint toast was shown: with values 0 and 1 it is
            // shown and bumped, and from 2 on it is skipped. commit writes synchronously, so the
            // count is stored before the next create.
            if (num < 2) {
                Toast.makeText(this, "空白处向上滑拉出快捷栏哦！", Toast.LENGTH_LONG).show();
                sp.edit().putInt("show_time", num + 1).commit();
            }
        }

        // Under voice lock both the voice view and the fallback lock are built; under other groups
        // only the selected lock.
        if ("lock_password_voice".equals(SettingsStore.getInstance(this).getSelected("lock_password_group"))) {
            setupVoiceView();
            handleUnifiedLock(true);
        } else {
            handleUnifiedLock(false);
        }

        if (AdFileUtils.isTestMode(getApplicationContext())) {
            //测试时展示方案图片
            this.testImage = new ImageView(this);
            this.testImage.setImageResource(ResourceUtil.getDrawable(this, "image_test"));
            RelativeLayout mainLayout = (RelativeLayout) getMainLayout();
            // The test image is a square one tenth of the screen width on a side, in the top-left
            // corner.
            RelativeLayout.LayoutParams plp = new RelativeLayout.LayoutParams(SaverResources.screenWidth / 10, SaverResources.screenWidth / 10);
            plp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            plp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            mainLayout.addView(testImage, plp);
        }

        // One receiver handles all four actions; registering on the application context ties it to
        // the app context, not to this activity.
        IntentFilter filter = new IntentFilter("screen_set_finish");
        filter.addAction("action_settings_refresh");
        filter.addAction("screen_refresh");
        filter.addAction("open_install");
        getApplicationContext().registerReceiver(this.actionReceiver, filter);

        // DeferredInitRunnable runs 2000 ms after create, once the first layout has had time to
        // finish.
        new Handler().postDelayed(new DeferredInitRunnable(this), 2000);
    }

    @Override
    public void onDeciphering() {
        // Uses the intent kept by onPostUnlock, so the unlock goes on to whatever that intent
        // requested.
        handleUnlock(this.pendingIntent);
    }

    /**
     * Detaches container children and backgrounds, releases the three controllers and the panel,
     * unregisters the receiver and releases the blur, all before super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        this.defaultView = null;
        if (this.operationContainer != null) {
            this.operationContainer.removeAllViews();
            this.operationContainer.setBackgroundDrawable(null);
        }
        if (this.passwordContainer != null) {
            this.passwordContainer.removeAllViews();
            this.passwordContainer.setBackgroundDrawable(null);
            this.passwordContainer.getViewTreeObserver().addOnGlobalLayoutListener(null);

        }
        if (this.voiceContainer != null) {
            this.voiceContainer.removeAllViews();
            this.voiceContainer.setBackgroundDrawable(null);
        }
        if (this.passwordController != null) {
            this.passwordController.release();
        }
        if (this.patternController != null) {
            this.patternController.release();
        }
        if (this.voiceController != null) {
            this.voiceController.release();
        }
        if (this.panelController != null) {
            this.panelController.release();
        }
        this.getApplicationContext().unregisterReceiver(this.actionReceiver);
        if (blurView != null) {
            blurView.release();
        }
        currentView = null;
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);

        // The test image is removed once test mode is off; a failed removal is ignored and the
        // field is cleared either way, so this runs at most once.
        if (this.testImage != null) {
            if (!AdFileUtils.isTestMode(getApplicationContext())) {
                try {
                    this.getMainLayout().removeView(this.testImage);
                } catch (Exception e) {
                }
                testImage = null;
            }
        }
    }

    public void onPanelClosePrepare(PanelController p) {
    }

    /**
     * Each panel callback passes its work to runOnUiThread, which runs it at once on the UI thread
     * or queues it there otherwise.
     */
    @Override
    public void onPanelClosed(PanelController p) {
        runOnUiThread(new PanelClosedRunnable(this));
    }

    @Override
    public void onPanelOpenPrepare(PanelController p) {
        runOnUiThread(new PanelOpenPrepareRunnable(this));
    }

    @Override
    public void onPanelOpened(PanelController p) {
        runOnUiThread(new ToolbarOpenRunnable(this));
    }

    /**
     * Every scroll step shows the blur and re-blurs currentView, so the blur follows the panel as
     * it moves.
     */
    @Override
    public void onPanelUpdate(int scroll) {
        this.blurView.setVisibility(View.VISIBLE);
        this.blurView.blur(this.currentView);
    }

    @Override
    public void onPostUnlock(Intent intent) {
        this.pendingIntent = intent;
        String unlockType = SettingsStore.getInstance(this).getSelected("lock_password_group");
        if ("lock_password_voice".equals(unlockType)) {
            // With &&, importPassword is not called when startSpeechWithCallback returns false,
            // and either false moves on to the fallback check.
            if (VoiceUnlockManager.getInstance(this).startSpeechWithCallback(this)
                    && VoiceUnlockManager.getInstance(this).importPassword(this)) {

                // A visible keypad or pattern is hidden first so only the voice view is shown.
                if (this.passwordContainer != null && this.passwordContainer.getVisibility() == View.VISIBLE) {
                    this.currentView = this.passwordContainer;
                    PulseAnimations.hide(this.passwordContainer);
                    this.blurView.blur(this.passwordContainer);
                    PulseAnimations.hide(this.blurView);
                }
                setupVoiceView();
                boolean showResult = tryShowOperation(this.voiceContainer);
                if (!showResult) {
                    refreshLockViews();
                    this.currentView = this.voiceContainer;
                    PulseAnimations.show(this.voiceContainer);
                    this.blurView.blur(this.voiceContainer);
                    PulseAnimations.show(this.blurView);
                }
            } else if (SettingsStore.getInstance(this).getInt("lock_voice_second_pawwword") != 0
                    && (!"".equals(SettingsStore.getInstance(this).getString("lock_password_nine"))
                    || !"".equals(SettingsStore.getInstance(this).getString("lock_password_number")))) {
                if (this.voiceContainer != null && this.voiceContainer.getVisibility() == View.VISIBLE) {
                    this.voiceContainer.setVisibility(View.GONE);
                    this.blurView.setVisibility(View.VISIBLE);
                }

                // Builds the fallback lock on first use if onCreate did not.
                if (this.passwordContainer == null) {
                    this.handleUnifiedLock(true);
                }

                boolean showResult = tryShowOperation(this.passwordContainer);
                if (!showResult) {
                    refreshLockViews();
                    this.currentView = this.passwordContainer;
                    PulseAnimations.show(this.passwordContainer);
                    this.blurView.blur(this.passwordContainer);
                    PulseAnimations.show(this.blurView);
                }

                // Both are refreshed after showing so a password changed since the view was built
                // is the one checked.
                if (this.passwordController != null) {
                    this.passwordController.refresh();
                }
                if (this.patternController != null) {
                    this.patternController.refresh();
                }
            } else {
                handleUnlock(this.pendingIntent);
            }
        } else {
            // The group value doubles as the settings key, so group lock_password_nine reads the
            // saved pattern and lock_password_number the saved number.
            if (this.passwordContainer != null && !"".equals(SettingsStore.getInstance(this).getString(unlockType))) {
                if (this.voiceContainer != null) {
                    PulseAnimations.hide(this.voiceContainer);
                    this.blurView.blur(this.voiceContainer);
                    PulseAnimations.hide(this.blurView);
                }
                boolean showResult = tryShowOperation(this.passwordContainer);
                if (!showResult) {
                    refreshLockViews();
                    this.currentView = this.passwordContainer;
                    PulseAnimations.show(this.passwordContainer);
                    this.blurView.blur(this.passwordContainer);
                    PulseAnimations.show(this.blurView);
                }
            } else {
                handleUnlock(this.pendingIntent);
            }
        }

    }

    @Override
    public void onRestoreUnlock() {
        // Acts only when both a voice view and a visible password container exist; it hides the
        // password lock and shows the default view through ShowDefaultRunnable after 380 ms.
        if (this.voiceContainer != null && this.passwordContainer != null && this.passwordContainer.getVisibility() == View.VISIBLE) {
            this.currentView = this.passwordContainer;
            PulseAnimations.hide(this.passwordContainer);
            this.blurView.blur(this.passwordContainer);
            PulseAnimations.hide(this.blurView);
            new Handler().postDelayed(new ShowDefaultRunnable(this), 380);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the default view and unpauses the reminder view; onStop pauses both again.
        if (this.defaultView != null) {
            this.defaultView.resume();
        }
        if (this.remindView != null) {
            this.remindView.setPaused(false);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (this.defaultView != null) {
            this.defaultView.stop();
        }
        if (this.remindView != null) {
            this.remindView.setPaused(true);
        }
        // The default view is hidden on stop, so it is not visible when the activity comes back
        // until something shows it again.
        if (defaultView != null) {
            defaultView.setViewVisibility(View.GONE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An ACTION_UP while the screen saver layout is disabled is consumed here: it closes a
        // resting panel and hides whichever lock container is visible, resetting the SSLayout. A
        // failed cast or reset is ignored.
        if (event.getAction() == MotionEvent.ACTION_UP && this.getScreenSaverLayout() != null && !this.getScreenSaverLayout().isEnabled()) {
            if (operationContainer != null && this.panelController.getState() == PanelController.STATE_REST) {
                this.currentView = this.operationContainer;
                this.panelController.close();
            }
            if (this.passwordContainer != null && this.passwordContainer.getVisibility() == View.VISIBLE) {
                this.currentView = this.passwordContainer;
                PulseAnimations.hide(this.passwordContainer);
                this.blurView.blur(this.passwordContainer);
                PulseAnimations.hide(this.blurView);
                try {
                    ((SSLayout) getScreenSaverLayout()).reset();
                } catch (Exception e) {
                }
            }
            if (this.voiceContainer != null && this.voiceContainer.getVisibility() == View.VISIBLE) {
                this.currentView = this.voiceContainer;
                PulseAnimations.hide(this.voiceContainer);
                this.blurView.blur(this.voiceContainer);
                PulseAnimations.hide(this.blurView);
                try {
                    ((SSLayout) getScreenSaverLayout()).reset();
                } catch (Exception e) {

                }
            }
            return true;
        }
        // Other events go to the panel only when the operation container is taller than 100
        // pixels. When neither blur nor panel is showing, the panel is first set to STATE_REST and
        // the blur taken from the container, and the event still reaches super afterwards.
        if (this.operationContainer != null && operationContainer.getHeight() > 100) {
            this.currentView = this.operationContainer;
            this.remindView.dismiss();
            if (this.blurView.getVisibility() == View.GONE && this.operationContainer.getVisibility() != View.VISIBLE) {
                this.panelController.setState(PanelController.STATE_REST);
                this.blurView.blur(this.operationContainer);
            }
            this.panelController.handleTouch(event);
        }
        return super.onTouchEvent(event);

    }
}
