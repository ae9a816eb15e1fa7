/*
 * Custom layout that lets the user record a spoken password by pressing and holding a speak image,
 * then confirm it with a save button. Touch-down starts a pulse animation, registers a
 * VoiceRecognitionAdapter with VoiceUnlockManager and starts speech, and touch-up switches the UI
 * to a waiting state. The adapter writes the outcome back into the package-visible fields
 * statusText, recognizedText and saveButton and into the two flags. Because of this, save only
 * hands text to the VoiceResultCallback after a successful result. resetInput clears that text
 * before a new attempt.
 */
package com.fentalix.screensaver.view.content.view.voice;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentalix.screensaver.controler.content.SoftwareNoticeCenter;
import com.fentalix.screensaver.controler.content.VoiceUnlockManager;
import com.fentalix.screensaver.controler.tools.RecognitionListener;
import com.fentalix.tool.ResourceUtil;
import com.fentalix.view.tools.PulseAnimations;

public class VoiceInputView extends LinearLayout implements View.OnClickListener, View.OnTouchListener {

	private VoiceResultCallback listener;
	TextView statusText;
	String recognizedText;
	
	private ImageView circleImage;
	private ImageView ringImage;
	ImageView speakImage;
	ImageView speakBgImage;
	Button saveButton;
	private Button forwardButton;
	
	/**
	 * True between a finger release and the next recognizer callback. While it is set, a new press
	 * starts no recording.
	 */
	boolean waitingResult = false;
	/**
	 * Cleared on each accepted press and set true by both recognizer callbacks.
	 */
	boolean resultReceived = false;

	public VoiceInputView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The layout is inflated without a parent and is added as a single full-size child at the
		// end of the constructor.
		View view = LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId(getContext(), "layout_voice_lock_input"), null);

		statusText = (TextView) view.findViewById(ResourceUtil.getViewId(getContext(), "voice_lock_input_text"));
		highlightHint();
		
		circleImage = (ImageView) view.findViewById(ResourceUtil.getViewId(getContext(), "voice_lock_image_circle"));
		ringImage = (ImageView) view.findViewById(ResourceUtil.getViewId(getContext(), "voice_lock_image_ring"));
		speakImage = (ImageView) view.findViewById(ResourceUtil.getViewId(getContext(), "voice_lock_input_image_speek"));
		speakImage.setOnTouchListener(this);
		speakBgImage = (ImageView) view.findViewById(ResourceUtil.getViewId(getContext(), "voice_lock_input_image_speak_bg"));
		speakBgImage.setOnTouchListener(this);
		saveButton = (Button) view.findViewById(ResourceUtil.getViewId(getContext(), "lock_input_btn_save"));
		saveButton.setOnClickListener(this);
		// Save stays disabled until a successful recognition enables it.
		saveButton.setEnabled(false);
		forwardButton = (Button) view.findViewById(ResourceUtil.getViewId(getContext(), "voice_lock_input_forwardwenwen"));
		forwardButton.setOnClickListener(this);
		
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	// shows the input hint with its first two characters in red
	private void highlightHint() {
		String text = getContext().getResources().getString(ResourceUtil.getStringId(getContext(), "settings_voice_lock_inuput"));
		
		try {
			SpannableStringBuilder hint = new SpannableStringBuilder(text);
			ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
			// The span covers characters 0 and 1. A hint shorter than two characters makes setSpan
			// throw, which is swallowed and leaves the text view unchanged.
			hint.setSpan(redSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			statusText.setText(hint);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Stops both animations, restores the idle images with the speak images disabled, and shows
	 * the parse-result message. The adapter calls this before writing its own outcome.
	 */
	final void resetVoiceUi() {
		speakImage.setEnabled(false);
		speakBgImage.setEnabled(false);
		
		circleImage.clearAnimation();
		ringImage.clearAnimation();
		speakImage.setImageResource(ResourceUtil.getDrawableId(getContext(), "mobvoi_speech_sleep"));
		speakBgImage.setImageResource(ResourceUtil.getDrawableId(getContext(), "mobvoi_speech_awake_1"));
		statusText.setText(getContext().getString(ResourceUtil.getStringId(getContext(), "settings_voice_lock_parse_result")));
	}
	
	public final void resetInput() {
		highlightHint();
		recognizedText = null;
		saveButton.setEnabled(false);
	}
	
	public final void setListener(VoiceResultCallback callback) {
		this.listener = callback;
	}
	
	@Override
	public void onClick(View view) {
		// recognizedText is null before any successful callback and after resetInput, and in that
		// case a toast replaces the callback.
		if (saveButton == view) {
			if (recognizedText == null) {
				Toast.makeText(getContext(), getContext().getString(ResourceUtil.getStringId(getContext(), "settings_voice_lock_inuput_fail")), Toast.LENGTH_LONG).show();
			} else if (listener != null) {
				listener.onPasswordInput(recognizedText);
			}
		} else if (forwardButton == view) {
			VoiceUnlockManager.getInstance(getContext());
			// Opens another app by its package name.
			SoftwareNoticeCenter.openApp("com.mobvoi.baiding",getContext());
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// A press is ignored while a previous release is still waiting for the recognizer.
			if (!waitingResult) {
				waitingResult = false;
				resultReceived = false;
				saveButton.setEnabled(false);
				speakImage.setEnabled(true);
				speakBgImage.setEnabled(true);
				// One animation instance drives both the circle and the ring.
				Animation animation = PulseAnimations.createPulse();
				circleImage.startAnimation(animation);
				ringImage.startAnimation(animation);
				speakImage.setImageResource(ResourceUtil.getDrawableId(getContext(), "mobvoi_speech_sleep_1"));
				speakBgImage.setImageResource(ResourceUtil.getDrawableId(getContext(), "mobvoi_speech_awake"));
				statusText.setText(getContext().getString(ResourceUtil.getStringId(getContext(), "settings_voice_lock_inuputing")));
				// The callback is registered before speech starts.
				VoiceUnlockManager.getInstance(getContext()).setCallback(recognitionListener);
				VoiceUnlockManager.getInstance(getContext()).startSpeech(getContext());
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// Returning false once a result has arrived leaves the displayed outcome untouched.
			if (resultReceived) {
				return false;
			}
			waitingResult = true;
			resetVoiceUi();
		}
		return true;
	}
	
	/**
	 * Field initializers run before the constructor body, so the adapter exists before any touch
	 * can reach onTouch.
	 */
	private RecognitionListener recognitionListener = new VoiceRecognitionAdapter(this);
}
