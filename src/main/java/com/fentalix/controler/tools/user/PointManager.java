/*
 * Keeps a local point balance, held as text in UserProfile, and adds or deducts the amount in a
 * PointRecord, logging each outcome through DataCollector.
 */
package com.fentalix.controler.tools.user;

import android.content.Context;

import com.fentalix.controler.tools.datacollect.DataCollector;
import com.fentalix.tool.ResourceUtil;

/**
 * 流量管理器。管理本地流量。
 */
public final class PointManager {
	private static PointManager instance;
	private String integralModuleName;
	private DataCollector dataCollector;
	private UserProfile userStore;

	private PointManager(Context context) {
		userStore = UserProfile.getInstance(context);
		integralModuleName = context.getString(ResourceUtil.getStringId(
				context, "module_integral"));
		dataCollector = DataCollector.getInstance(context);
	}

	/**
	 * Lazily creates one instance, which keeps the context of the first call.
	 */
	public static PointManager getInstance(Context context) {
		if (instance == null) {
			instance = new PointManager(context);
		}
		return instance;
	}

	/**
	 * 增加或减少流量。
	 * 
	 * @param type
	 *            0:扣减流量，1:添加流量。
	 * @param record
	 *            流量记录
	 * @param callback
	 *            回调
	 */
	protected final void adjustPoints(final int type, PointRecord record,
			final PointCallback callback) {
		String localPoints = "0";
		int localPointAmount = 0;
		// An unreadable balance is reset to "0" and logged, so the adjustment proceeds from zero.
		try {
			localPointAmount = Integer.parseInt(userStore.getPoints()
					.getValue());
		} catch (NumberFormatException ex) {
			localPointAmount = 0;
			userStore.setPoints("0");
			dataCollector.record(integralModuleName, "oneself",
					"local_integral_err");
		}
		if (type == 0) {
			try {
				// The sign of the record's amount is ignored, and type alone picks the direction.
				int pointForAdjust = Math.abs(Integer.parseInt(record
						.getPoint()));

				localPointAmount -= pointForAdjust;
				// A deduction is applied only when the balance stays at zero or above. For
				// example, 30 minus 50 gives -20, so nothing is saved and cost_notEnough is
				// logged, while 30 minus 20 stores "10" and saves the record.
				if (localPointAmount >= 0) {
					localPoints = String.valueOf(localPointAmount);
					userStore.setPoints(localPoints);
					userStore.savePointRecord(record);
					dataCollector.record(integralModuleName, "oneself",
							"cost_" + pointForAdjust);
				} else {
					dataCollector.record(integralModuleName, "oneself",
							"cost_notEnough");
				}

			} catch (NumberFormatException ex) {
				dataCollector.record(integralModuleName, "oneself",
						"arg_integral_err");

			}
		} else if (type == 1) {
			try {
				// An addition also takes the absolute value, so a balance of 30 with a record of
				// "-5" stores "35".
				int pointForAdjust = Math.abs(Integer.parseInt(record
						.getPoint()));
				localPointAmount += pointForAdjust;
				localPoints = String.valueOf(localPointAmount);
				userStore.setPoints(localPoints);

				userStore.savePointGainRecord(record);
				dataCollector.record(integralModuleName, "oneself",
						"get_" + pointForAdjust);
			} catch (NumberFormatException ex) {
				dataCollector.record(integralModuleName, "oneself",
						"arg_integral_err");
			}
		}
	}
}
