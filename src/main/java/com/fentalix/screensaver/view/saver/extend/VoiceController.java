/*
 * Builds the voice-unlock view and drives its press-to-talk control. Pressing starts pulse
 * animations and VoiceUnlockManager speech with an UnlockCallback, and releasing shows a spinning
 * recognising indicator until finishRecognition ends the round. isListening and isDone carry that
 * round's state across touch events, and resetIcons restores the idle images and disables the
 * speak controls. The icons button asks the UnlockChangeListener to switch to the fallback lock,
 * and refreshIcons hides it when no fallback type is set. release drops the listener, context and
 * root view, after which touch handling would fail on the null context.
 */
package com.fentalix.screensaver.view.saver.extend;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fentalix.controler.tools.settings.SettingsStore;
import com.fentalix.screensaver.controler.content.VoiceUnlockManager;
import com.fentalix.screensaver.controler.tools.RecognitionListener;
import com.fentalix.tool.ResourceUtil;
import com.fentalix.view.tools.PulseAnimations;

public final class VoiceController
        implements View.OnClickListener, View.OnTouchListener {
    private RelativeLayout rootView;
    /**
     * The same callback object is handed to VoiceUnlockManager on every press, given this
     * controller so results can reach its fields.
     */
    private RecognitionListener speechListener = new UnlockCallback(this);
    ImageView speakButton;
    ImageView recognizingImage;
    ImageView speakBackground;
    Context context;
    /**
     * Becomes true on the release that starts recognition and false in finishRecognition; while
     * true, new presses are ignored.
     */
    boolean isListening = false;
    /**
     * Set by finishRecognition and cleared on the next press; while true, a release does not start
     * the recognising indicator.
     */
    boolean isDone = false;
    private ImageView iconsButton;
    private ImageView circleImage;
    private ImageView ringImage;
    UnlockChangeListener listener;

    public static void reset() {
    }

    public VoiceController(Context context) {
        this.context = context;
        this.rootView = ((RelativeLayout) View.inflate(this.context, ResourceUtil.getLayout(this.context, "layout_pattern_voice"), null));

        this.speakButton =
                ((ImageView) this.rootView.findViewById(ResourceUtil.getId(this.context, "pattern_voice_image_speek")));
        this.speakButton.setOnTouchListener(this);
        this.speakBackground = ((ImageView) this.rootView.findViewById(ResourceUtil.getId(this.context, "pattern_voice_image_speak_bg")));

        this.speakBackground.setOnTouchListener(this);

        this.circleImage =
                ((ImageView) this.rootView.findViewById(ResourceUtil.getId(this.context, "pattern_voice_image_circle")));
        this.ringImage =
                ((ImageView) this.rootView.findViewById(ResourceUtil.getId(this.context, "pattern_voice_image_ring")));


        this.iconsButton = ((ImageView) this.rootView.findViewById(ResourceUtil.getId(this.context, "pattern_voice_image_icons")));
        this.iconsButton.setOnClickListener(this);
        this.recognizingImage = ((ImageView) this.rootView.findViewById(ResourceUtil.getId(this.context, "pattern_voice_image_reconging")));
    }

    final void resetIcons() {
        // A disabled view does not pass touches to its OnTouchListener, so after this the speak
        // controls take no presses until finishRecognition enables them.
        this.speakButton.setEnabled(false);
        this.speakBackground.setEnabled(false);
        this.circleImage.clearAnimation();
        this.ringImage.clearAnimation();
        this.speakButton.setImageResource(ResourceUtil.getDrawable(this.context, "mobvoi_speech_sleep"));
        this.speakBackground.setImageResource(ResourceUtil.getDrawable(this.context, "mobvoi_speech_awake_1"));
    }

    public final void refreshIcons() {
        int secondUnLockType = SettingsStore.getInstance(this.context).getInt("lock_voice_second_pawwword");
        // 0 means no fallback lock, so the switch icon is GONE; any other value, such as 1 for the
        // pattern or 2 for the keypad in ScreenSaverActivity, shows it.
        if (secondUnLockType == 0) {
            this.iconsButton.setVisibility(View.GONE);
            return;
        }
        this.iconsButton.setVisibility(View.VISIBLE);
    }

    public final void setListener(final UnlockChangeListener listener) {
        this.listener = listener;
    }

    public final View getView() {
        return this.rootView;
    }

    /**
     * Ends the round: isDone makes a later release do nothing, the spinner stops and hides, and
     * the speak controls are enabled for the next press.
     */
    public final void finishRecognition() {
        this.isDone = true;
        this.isListening = false;
        this.resetIcons();
        this.recognizingImage.clearAnimation();
        this.recognizingImage.setVisibility(View.GONE);
        this.speakButton.setEnabled(true);
        this.speakBackground.setEnabled(true);
    }

    public final void release() {
        this.listener = null;
        this.context = null;
        this.rootView = null;
    }

    @Override
    public final void onClick(View view) {
        // Only the icons button is registered for clicks, and a missing listener drops the click.
        if (view == this.iconsButton)
            if (this.listener != null)
                this.listener.changeUnLock();
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // A press starts listening only when no recognition round is running.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (!isListening) {
                isListening = false;
                this.isDone = false;
                this.speakButton.setEnabled(true);
                this.speakBackground.setEnabled(true);
                // One Animation instance drives both images, so the circle and ring pulse in step.
                Animation pulse = PulseAnimations.createPulse();
                this.circleImage.startAnimation(pulse);
                this.ringImage.startAnimation(pulse);
                this.speakButton.setImageResource(ResourceUtil.getDrawable(this.context, "mobvoi_speech_sleep_1"));
                this.speakBackground.setImageResource(ResourceUtil.getDrawable(this.context, "mobvoi_speech_awake"));
                VoiceUnlockManager.getInstance(context).setCallback(this.speechListener);
                VoiceUnlockManager.getInstance(context).startSpeech(context);
            }
        } else if ((event.getAction() == MotionEvent.ACTION_UP)
                && (!this.isDone)) {
            this.isListening = true;
            // Spins about the image centre, one turn per 500 ms, repeating until finishRecognition
            // clears it.
            RotateAnimation rotation = new RotateAnimation(0.0F, 360.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
            rotation.setRepeatCount(Animation.INFINITE);
            rotation.setDuration(500L);
            this.recognizingImage.startAnimation(rotation);
            this.recognizingImage.setVisibility(View.VISIBLE);

            Toast.makeText(this.context, "正在识别...", Toast.LENGTH_LONG).show();
            this.resetIcons();
        }
        // Returning true consumes every event, so the release of the same press still comes to
        // this listener.
        return true;
    }
}
