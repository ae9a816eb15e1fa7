/*
 * After a download finishes, finds the ads whose file name appears in the APK path, records a
 * download success and an install start for each in ActiveLogDb, and opens the install screen
 * once.
 */
package com.syrovio.sbs.version9.install;

import android.content.Context;

import com.syrovio.sbs.version9.database.ActiveLogDb;
import com.syrovio.sbs.version9.services.AdItem;
import com.syrovio.sbs.version9.services.PopupManager;
import com.syrovio.sbs.version9.util.AppUtils;

import java.util.Iterator;
import java.util.List;

public class InstallLauncher {
	/**
	 * Matching is by substring, so one path can match several ads; each one has its counters
	 * raised, but launched lets only the first match start the install intent. If startActivity
	 * throws, launched is already true, so later matches do not retry. A null ad list does
	 * nothing.
	 */
	public void launchInstall(Context context, String apkPath) {
		try {
			List<AdItem> adItems = PopupManager.getAds();
			if (adItems != null) {// 如果计划不为空
				boolean launched = false;// 是否已启动安装
				Iterator<AdItem> iterator = adItems.iterator();
				while (iterator.hasNext()) {// 直到该集合中所有元素迭代结束
					AdItem adItem = iterator.next();// 取出下一个广告
					if (apkPath.indexOf(adItem.getFileName()) >= 0) {
						try {
							ActiveLogDb.getInstance(context).incrementDloadSucNum(adItem.getId());
						} catch (Exception ignored) {
						}
						try {
							ActiveLogDb.getInstance(context).incrementStInstallNum(adItem.getId());
							if (launched == false) {
								launched = true;
								context.startActivity(AppUtils
										.getInstallIntent(context,
												apkPath));
							}
						} catch (Exception ignored) {
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
