package com.fentalix.da.wrapper.offerwall;

import android.content.Context;
import android.util.Log;
import android.widget.LinearLayout;

import com.fentalix.da.wrapper.DaPlatform;
import com.fentalix.da.wrapper.GettingStatus;
import com.fentalix.da.wrapper.QuitAdView;
import com.fentalix.da.wrapper.TaskInfo;

/**
 * Stand-in for the offer-wall platform (outside code: an ad SDK where the user earns points by
 * installing apps, loaded by DaEngine by reflection as FIRST_DA_TYPE "offerwall"). Its account
 * holds no points: the user is unpaid unless a test's own call gives points (givePoints). Spending
 * takes them off the account. It shows no ads.
 */
public class SubDaPlatform extends DaPlatform {

	/** The user's points on the offer wall's server. */
	private static int account;

	/** A test's own call: the user has earned these points on the wall. */
	public static synchronized void givePoints(int points) {
		account += points;
	}

	/** A test's own call: the account is empty again. */
	public static synchronized void reset() {
		account = 0;
	}

	public SubDaPlatform(Context context) {
		super(context, "offerwall");
		setStatus(GettingStatus.HAVE_GOT);
		setPoints(account);
	}

	@Override
	protected boolean isReady() {
		return true;
	}

	@Override
	protected int getSpentPoints() {
		synchronized (SubDaPlatform.class) {
			return account;
		}
	}

	@Override
	protected void spendPoints(int cost) {
		synchronized (SubDaPlatform.class) {
			account -= cost;
		}
		setPoints(account);
	}

	@Override
	protected void refreshPoints(Context context) {
		setPoints(getSpentPoints());
	}

	@Override
	protected void showInLayout(Context context, LinearLayout layout) {
	}

	@Override
	protected void showTask(Context context, TaskInfo info) {
		Log.d("SubDaPlatform", "offer wall for " + info.title);
	}

	@Override
	protected void onShowMore(Context context) {
	}

	@Override
	protected void onShowPush(Context context) {
	}

	@Override
	protected void onShowPopAd(Context context) {
	}

	@Override
	protected void onClosePopAd(Context context) {
	}

	@Override
	protected QuitAdView getQuitAdView(Context context) {
		return null;
	}
}
