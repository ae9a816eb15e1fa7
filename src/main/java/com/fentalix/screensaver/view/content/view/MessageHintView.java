/*
 * Fills the theme detail panel from a CommonResource and tracks two options that the caller reads
 * when it applies the theme. The constructor inflates the layout and wires both option rows to
 * onClick. show sets the texts, asks SwitcherManager whether the pay hint appears, and shows
 * option rows according to what the theme contains. onClick flips an option and refreshChecks
 * redraws both boxes. The skin option is static, so every instance shares it and it survives
 * between themes, while the wallpaper option belongs to one panel.
 */
package com.fentalix.screensaver.view.content.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentalix.da.wrapper.SwitcherManager;
import com.fentalix.da.wrapper.TaskInfo;
import com.fentalix.screensaver.controler.content.CommonResource;
import com.fentalix.tool.ResourceUtil;

/**
 * The detail screen's facts about the shown theme: author, size, date, downloads, the pay hint
 * (the points it costs while offers are on and it is not bought yet), and the two options applied
 * with it, the theme's own wallpaper (isPayChecked) and its shortcut skin (getPayMode).
 */
public class MessageHintView extends LinearLayout implements View.OnClickListener {
	/** The skin option holds for every theme until it is changed. */
	private static boolean skinChecked = true;

	/**
	 * Kept non-null so that callers of getCurrentId can compare it without a null check.
	 */
	private String currentId = "";
	/**
	 * Belongs to one panel and show never resets it, so a choice made for one theme carries over
	 * to the next theme shown in the same panel.
	 */
	private boolean wallpaperChecked = true;
	/**
	 * Set by show. isPayChecked needs it so that a checked box is ignored for a theme without a
	 * wallpaper.
	 */
	private boolean hasWallpaper;
	private final TextView authorText;
	private final TextView sizeText;
	private final TextView timeText;
	private final TextView numberText;
	private final View downloadLayout;
	private final View pointLayout;
	private final TextView pointText;
	private final TextView unitText;
	private final View wallpaperLayout;
	private final ImageView wallpaperImage;
	private final View skinLayout;
	private final ImageView skinImage;
	private final TextView noSupportText;

	public MessageHintView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflated without a parent, then added below with an explicit match-parent width and
		// wrap-content height.
		View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "layout_spdetail_main_middle"), null);
		authorText = (TextView) view.findViewById(ResourceUtil.getViewId(context, "spdetail_main_middle_text_author"));
		sizeText = (TextView) view.findViewById(ResourceUtil.getViewId(context, "spdetail_main_middle_text_size"));
		timeText = (TextView) view.findViewById(ResourceUtil.getViewId(context, "spdetail_main_middle_text_time"));
		numberText = (TextView) view.findViewById(ResourceUtil.getViewId(context, "spdetail_mian_middle_text_number"));
		downloadLayout = view.findViewById(ResourceUtil.getViewId(context, "spdetail_middle_layout_download"));
		pointLayout = view.findViewById(ResourceUtil.getViewId(context, "spdetail_middle_layout_point"));
		pointText = (TextView) view.findViewById(ResourceUtil.getViewId(context, "spdetail_main_middle_text_point"));
		unitText = (TextView) view.findViewById(ResourceUtil.getViewId(context, "spdetail_main_middle_text_unit"));
		wallpaperLayout = view.findViewById(ResourceUtil.getViewId(context, "spdetail_main_middle_layout_wallpaper"));
		wallpaperImage = (ImageView) view.findViewById(ResourceUtil.getViewId(context, "spdetail_main_middle_image_wallpaper"));
		skinLayout = view.findViewById(ResourceUtil.getViewId(context, "spdetail_main_middle_layout_shortcut_skin"));
		skinImage = (ImageView) view.findViewById(ResourceUtil.getViewId(context, "spdetail_main_middle_image_shortcut_skin"));
		noSupportText = (TextView) view.findViewById(ResourceUtil.getViewId(context, "spdetail_main_middle_text_nosupport"));
		wallpaperLayout.setOnClickListener(this);
		skinLayout.setOnClickListener(this);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Shows the theme. offersOff hides the pay hint; payInfo gives the level the theme is bought
	 * at; a local theme ("my themes") shows no download count.
	 */
	public void show(CommonResource resource, boolean offersOff, TaskInfo payInfo, boolean local) {
		// A null id is stored as "", the same value held before any theme.
		currentId = resource.getResourceId() == null ? "" : resource.getResourceId();
		authorText.setText("作者：" + text(resource.getResourceAuthor()));
		sizeText.setText("大小：" + text(resource.getResourceSize()));
		timeText.setText("更新：" + text(resource.getLastOperationTime()));
		numberText.setText(String.valueOf(resource.getDownloadPoint()));
		downloadLayout.setVisibility(local ? View.GONE : View.VISIBLE);

		// Built fresh on every show: funKey is the theme id, level comes from payInfo or is 0
		// without it, and multiple is the theme's pay points. The same task feeds both
		// hasUsageRight and getPointCost.
		TaskInfo task = new TaskInfo();
		task.funKey = resource.getResourceId();
		task.level = payInfo == null ? 0 : payInfo.level;
		task.multiple = resource.getPayPoint();
		SwitcherManager switcher = SwitcherManager.getInstance(getContext());
		// The hint needs all three conditions: offers on, a positive pay point and no usage right
		// yet. For example, a theme with 0 pay points never shows it.
		if (!offersOff && resource.getPayPoint() > 0 && !switcher.hasUsageRight(task)) {
			pointText.setText(String.valueOf(switcher.getPointCost(task)));
			unitText.setText("积分");
			pointLayout.setVisibility(View.VISIBLE);
		} else {
			pointLayout.setVisibility(View.GONE);
		}

		hasWallpaper = resource.getInnerWallpaper();
		wallpaperLayout.setVisibility(hasWallpaper ? View.VISIBLE : View.GONE);
		skinLayout.setVisibility(resource.isSkin() ? View.VISIBLE : View.GONE);
		// The "not supported" text appears only when the theme has neither a wallpaper nor a skin.
		noSupportText.setVisibility(hasWallpaper || resource.isSkin() ? View.GONE : View.VISIBLE);
		// Redraws both boxes, because another panel may have flipped the static skin option in the
		// meantime.
		refreshChecks();
	}

	private static String text(String value) {
		return value == null ? "" : value;
	}

	private void refreshChecks() {
		wallpaperImage.setImageResource(wallpaperChecked ? android.R.drawable.checkbox_on_background
				: android.R.drawable.checkbox_off_background);
		skinImage.setImageResource(skinChecked ? android.R.drawable.checkbox_on_background
				: android.R.drawable.checkbox_off_background);
	}

	@Override
	public void onClick(View v) {
		if (v == wallpaperLayout) {
			wallpaperChecked = !wallpaperChecked;
		} else if (v == skinLayout) {
			skinChecked = !skinChecked;
		}
		// Redraws after either toggle. A click on any other view changes nothing but still
		// redraws.
		refreshChecks();
	}

	/** The id of the theme shown, "" before any. */
	public String getCurrentId() {
		return currentId;
	}

	/** Whether the theme's own wallpaper is set with it. */
	public boolean isPayChecked() {
		return hasWallpaper && wallpaperChecked;
	}

	/** Whether themes bring their shortcut skin along. */
	public static boolean getPayMode() {
		return skinChecked;
	}

	public void release() {
		// Clears only the id; both option states are kept.
		currentId = "";
	}
}
