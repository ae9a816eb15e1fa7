/*
 * Base class for an ad platform adapter. The constructor reads the "<type>_PID" and "<type>_ID"
 * config values and starts in NEVER_GOT status. It keeps a points balance, and every change made
 * through setPoints notifies the registered PointChangeListener. Subclasses implement the display
 * and refresh methods and may override the defaults for points limit, readiness and ad display
 * that DaEngine queries.
 */
package com.fentalix.da.wrapper;

import android.content.Context;
import android.widget.LinearLayout;

import com.fentalix.controler.tools.entry.util.AdFileUtils;

public abstract class DaPlatform {

	private GettingStatus status;

	private String platformType;

	private Context context;

	/**
	 * Despite its name this is the balance: spendPoints subtracts from it and setPoints overwrites
	 * it.
	 */
	private int spentPoints;

	private String pid, id;

	private PlatformListener listener;

	private PointChangeListener pointListener;

	public DaPlatform(Context context, String platformType) {
		status = GettingStatus.NEVER_GOT;

		this.context = context.getApplicationContext();
		this.platformType = platformType;
		// For example, type "X" reads "X_PID" and "X_ID".
		pid = AdFileUtils.getConfigValue(this.context, this.platformType
				+ "_PID");
		id = AdFileUtils.getConfigValue(this.context, this.platformType + "_ID");
	}
	
	protected void spendPoints(int cost){
		// There is no floor: spending 5 from 3 leaves -2. The listener is notified through
		// setPoints.
		setPoints(spentPoints - cost);
	}
	
	protected int getPointsLimit() {
		// The default -1 makes DaEngine.init fetch the server config rather than fix the offer
		// switch.
		return -1;
	}

	protected final void setPointListener(PointChangeListener pointListener) {
		this.pointListener = pointListener;
	}

	public final void setStatus(GettingStatus status) {
		this.status = status;
	}

	public void setPoints(int points) {
		spentPoints = points;
		// Fires even when the value is unchanged.
		if (pointListener != null)
			pointListener.notifyPointChange();
	}

	protected boolean isAdDisplayed() {
		return false;
	}

	protected boolean isReady() {
		return false;
	}

	protected void clearContext() {
		// After this, getContext returns null.
		context = null;
	}

	protected final Context getContext() {
		return this.context;
	}

	protected String getPid() {
		return this.pid;
	}

	protected final String getId() {
		return this.id;
	}

	protected GettingStatus getStatus() {
		return status;
	}

	protected final String getPlatformType() {
		return platformType;
	}

	protected int getSpentPoints() {
		return spentPoints;
	}

	protected void setFlag(boolean check) {
	}

	protected abstract void refreshPoints(Context context);

	protected abstract void showInLayout(Context context, LinearLayout layout);

	protected abstract void showTask(Context context, TaskInfo info);

	protected abstract void onShowMore(Context context);

	protected abstract void onShowPush(Context context);

	protected abstract void onShowPopAd(Context context);

	protected abstract void onClosePopAd(Context context);

	protected abstract QuitAdView getQuitAdView(Context context);

	protected void setListener(PlatformListener listener) {
		// A null listener is ignored and the previous one stays.
		if (listener != null)
			this.listener = listener;
	}

	public final PlatformListener getListener() {
		return listener;
	}
}
