/*
 * Shows a help dialog whose content is picked by intent extras. onCreate sizes the window to 80%
 * of the display, builds a ShareView from the "share_switcher_word" extra and saves the window
 * height. onResume then reads "share_switcher" and "show_word" to choose the background, which
 * texts and controls are visible, and where the scroll area sits. Clicking a share channel
 * advances the help stage and closes the activity.
 */
package com.fentalix.screensaver.view.saver.help;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fentalix.controler.tools.spread.view.OnShareListener;
import com.fentalix.controler.tools.spread.view.ShareView;
import com.fentalix.screensaver.controler.content.ScreenHelpManager;
import com.fentalix.tool.ResourceUtil;

import java.util.List;

public class ShareActivity extends Activity implements OnShareListener {

	private List words;

	private ShareView shareView;

	private LinearLayout shareLayout;

	private ImageView backgroundImage;

	private ImageView findButton;

	private TextView successText;

	private TextView resultText;

	/**
	 * Layout choice read from the "share_switcher" extra. Only 1, 2 and 3 change anything; -1 or
	 * any other value leaves the inflated layout as it is.
	 */
	private int switcher = -1;

	/**
	 * Window height in pixels, saved by onCreate; onResume places the scroll area as fractions of
	 * it.
	 */
	private int contentHeight;

	@Override
	public void onShareSuccess(int channel) {
	}

	@Override
	public void onClick(int channel) {
		// A channel click alone advances the help stage, while onShareSuccess does nothing.
		ScreenHelpManager.getInstance(this).advanceHelpStage();
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(ResourceUtil.getLayoutId(ShareActivity.this, "activity_share"));
		
		Display display = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams windowParams = getWindow().getAttributes();
		// Example: a 1080x1920 display gives an 864x1536 window, and contentHeight becomes 1536.
		windowParams.width =(int)( display.getWidth() * 0.8);
		windowParams.height =(int)( display.getHeight() * 0.8); 
		
		shareLayout = (LinearLayout) findViewById(ResourceUtil.getId(ShareActivity.this, "share_layout_linear"));
		FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams)shareLayout.getLayoutParams();
		frameParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
		frameParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
		shareLayout.setLayoutParams(frameParams);
		
		backgroundImage = (ImageView) findViewById(ResourceUtil.getId(ShareActivity.this, "share_ss_bg"));

		findButton = (ImageView)findViewById(ResourceUtil.getId(ShareActivity.this, "share_ss_btn_find"));

		resultText = (TextView) findViewById(ResourceUtil.getId(ShareActivity.this, "share_ss_text_result"));

		successText = (TextView) findViewById(ResourceUtil.getId(ShareActivity.this, "share_ss_text_sucess"));

    	shareView = new ShareView(this);
    	shareView.init(this);
    	String word = getIntent().getStringExtra("share_switcher_word");
    	shareView.setShareContent("software_help_hard", 9, word);
    	shareView.setListener(this);
    	// The share view is 80% of the window width, which is 64% of the display: 691 px on a
    	// 1080-wide display.
    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)(windowParams.width * 0.8), LinearLayout.LayoutParams.MATCH_PARENT);
    	params.setMargins(Dp2Px(30), Dp2Px(10), Dp2Px(30), 0);
    	shareLayout.addView(shareView, params);
    	contentHeight = windowParams.height;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the share view's listener, so the view no longer holds this destroyed activity.
		shareView.setListener(null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The extras are read on every resume, so the layout is reapplied each time the activity
		// comes back.
		switcher  = this.getIntent().getIntExtra("share_switcher", -1);
		words = this.getIntent().getStringArrayListExtra("show_word");

		ScrollView scrollView = (ScrollView)findViewById(ResourceUtil.getId(ShareActivity.this, "share_scroll"));
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)scrollView.getLayoutParams();

		switch(this.switcher) {	
		case 1:
			// The scroll area starts 11/16 of the way down and takes the last 5/16. With
			// contentHeight 1536, that is a top margin of 1056 and a height of 480.
			layoutParams.setMargins(0,contentHeight*11/16,0,0);
			layoutParams. height = contentHeight * 5 /16;

			backgroundImage.setImageResource(ResourceUtil.getDrawableId(ShareActivity.this, "image_ss_bg_share"));

			successText.setVisibility(View.GONE);

			resultText.setVisibility(View.GONE);

			findButton.setVisibility(View.GONE);

			shareView.setVisibility(View.VISIBLE);
			shareView.setTextColor(ResourceUtil.getColor(ShareActivity.this, "color_text_21"));

			break;

		case 2:
			backgroundImage.setImageResource(ResourceUtil.getDrawableId(ShareActivity.this, "image_ss_bg_find_designer"));

			successText.setVisibility(View.GONE);

			resultText.setVisibility(View.GONE);

			findButton.setVisibility(View.VISIBLE);

			shareView.setVisibility(View.GONE);

			findButton.setOnClickListener(new TiebaClickListener(this));

			break;
		case 3:
			// The scroll area takes the bottom 2/5, using int math. With contentHeight 1536, that
			// is a height of 614 and a top margin of 921.
			layoutParams.height = contentHeight * 2 /5;
			layoutParams.setMargins(0, contentHeight * 3 /5, 0, 0);

			backgroundImage.setImageResource(ResourceUtil.getDrawableId(ShareActivity.this, "image_ss_bg_share_sucess"));

			findButton.setVisibility(View.GONE);

			shareView.setVisibility(View.VISIBLE);

			shareView.setTextColor(ResourceUtil.getColor(ShareActivity.this, "color_text_2"));
			successText.setVisibility(View.VISIBLE);
			resultText.setVisibility(View.VISIBLE);
			// Two or more words fill both texts, and one word fills only the result text. An empty
			// or null list hides both.
			if(words != null && words.size() >= 2){
				resultText.setText((CharSequence)words.get(0));
				successText.setText((CharSequence)words.get(1));
			} else if(this.words != null && this.words.size() == 1) {
				resultText.setText((CharSequence)words.get(0));
				successText.setVisibility(View.GONE);
			} else {
				successText.setVisibility(View.GONE);
				resultText.setVisibility(View.GONE);
			}

			break;
		default:
			break;
		}

		scrollView.setLayoutParams(layoutParams);
		// Posted on this thread's Handler so that the scroll to top runs after the current layout
		// work.
		new Handler().post(new ScrollToTopRunnable(this, scrollView));
	}

	/**
	 * Adds 0.5 before the int cast to round to the nearest pixel for non-negative values. At
	 * density 2.625, 10 dp is 26.25 and becomes 26, and 30 dp is 78.75 and becomes 79.
	 */
	public int Dp2Px(float dp) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}
}
