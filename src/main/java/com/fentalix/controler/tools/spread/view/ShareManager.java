/*
 * Sends share content to a fixed set of social apps through explicit intents, or to the system
 * chooser, and keeps one shared instance. When the instance is built, and again on each
 * getEnabledChannels call, initTargets asks the PackageManager which activities of each app accept
 * an image send. It records the package, class and enabled flag for each channel in the targets
 * map. The public share methods check that map and then route by channel and form: text or image
 * intents go through sendToTarget, with images first written to a JPEG by saveBitmap. The QZONE
 * channel goes through a Tencent parameter bundle that shareWebLink builds and runs on its own
 * thread.
 */
package com.fentalix.controler.tools.spread.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import com.fentalix.controler.tools.spread.content.ShareContent;
import com.fentalix.controler.tools.spread.channel.ShareChannel;
import com.fentalix.tool.ResourceUtil;

import com.tencent.tauth.Tencent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

public final class ShareManager {
	/**
	 * Used for package queries, resources and starting activities; setContext replaces it after
	 * construction.
	 */
	Context context;
	private static ShareManager instance;
	/**
	 * A random long is appended once per class load, so the action string ends in a value such as
	 * 42 or -42 that differs between process runs.
	 */
	public static String shareSuccessAction = "com.fentalix.SHARE_SUCCESS";
	static {
		Random random = new Random();
		shareSuccessAction = shareSuccessAction + random.nextLong();
	}

	Tencent tencent;
	private ShareManager(Context context) {
		this.context = context;
		tencent = Tencent.createInstance("YOUR_TENCENT_APP_ID", context);
		// Targets are probed before the instance is returned, so getIcon and the share methods can
		// look channels up right away.
		initTargets();
	}

	/**
	 * Creates the instance on the first call only; later calls return it and ignore their context,
	 * so setContext is the way to change it.
	 */
	public static ShareManager getInstance(Context context) {
		if (instance == null) {
			instance = new ShareManager(context);
		}
		return instance;
	}

	/**
	 * Writes the bitmap as a JPEG at quality 50 to a file named after the app label in the
	 * external storage share folder and returns its path, so every call overwrites the same file.
	 * A write failure is only logged, and the path is returned anyway.
	 */
	private String saveBitmap(Bitmap bitmap) {
		String temppath = "";
		if (bitmap != null) {
			// 保存的路径
			String savePath = Environment.getExternalStorageDirectory()
					+ "/sample_app/share/temp/";
			CharSequence applicationName = context.getApplicationInfo()
					.loadLabel(context.getPackageManager());
			temppath = savePath + applicationName + ".jpg";
			try {
				File file = new File(temppath);
				// Creates the folder chain on first use; without it the output stream would fail
				// with FileNotFoundException.
				file.getParentFile().mkdirs();
				try (FileOutputStream fos = new FileOutputStream(file);
						BufferedOutputStream bos = new BufferedOutputStream(fos)) {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
					fos.flush();
					bos.flush();
				}

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		return temppath;
	}

	private void sendToTarget(ShareTarget target, String text, Uri uri) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		// NEW_TASK is needed because startActivity is called on a plain Context rather than an
		// activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClassName(target.packageName, target.className);

		if (uri != null) {
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			intent.putExtra(Intent.EXTRA_TITLE, text);
			intent.setType("image/*");
			intent.putExtra("sms_body", text);
		} else {
			intent.setType("text/plain");

		}
		intent.putExtra(Intent.EXTRA_TEXT, text);
		// A missing or refusing activity is swallowed, so a failed share gives the caller no sign.
		try {
			context.startActivity(intent);
		} catch (Exception e) {
		}
	}

	/**
	 * Packs a Tencent share bundle with req_type 1, a fallback title and summary when null, a
	 * default target URL when url is null, and an image list, then runs ShareWebTask with it on a
	 * new thread so the call returns at once.
	 */
	private void shareWebLink(String title, String summary, String imgUrl,
			String url) {
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", title == null ? "分享" : title);
		params.putString("summary", summary == null ? "分享" : summary);
		if (url == null) {
			params.putString("targetUrl", "http://www.share.example");
		} else {
			params.putString("targetUrl", url);
		}
		ArrayList<String> imageUrls = new ArrayList<String>();

		if (imgUrl != null && imgUrl.indexOf("http") == 0)
			imageUrls.add(imgUrl);
		params.putStringArrayList("imageUrl", imageUrls);
		new Thread(new ShareWebTask(this,params)).start();
	}

	/**
	 * Maps channel numbers to ShareTarget entries; as a TreeMap it yields channels in ascending
	 * order, and getEnabledChannels keeps that order.
	 */
	private Map targets;

	private void initTargets() {

		// A fresh map and fresh targets are built on each call, so results from earlier probes are
		// dropped.
		targets = new TreeMap();
		// Both WeChat channels share one package, and the probe of that package fills in both
		// entries by activity name.
		ShareTarget wechat = new ShareTarget(this, "com.tencent.mm");
		ShareTarget wechatTimeline = new ShareTarget(this, "com.tencent.mm");
		ShareTarget qzone = new ShareTarget(this, "com.qzone");
		ShareTarget qq = new ShareTarget(this, "com.tencent.mobileqq");
		ShareTarget tencentWeibo = new ShareTarget(this, "com.tencent.WBlog");
		ShareTarget sinaWeibo = new ShareTarget(this, "com.sina.weibo");
		// This QQ-backed entry is not put in the map here; it replaces the QZONE entry only when
		// QQ's JumpActivity is found.
		ShareTarget qzone_qq = new ShareTarget(this, "com.tencent.mobileqq_qzone");

		targets.put(ShareChannel.WECHAT, wechat);
		targets.put(ShareChannel.WECHAT_TIMELINE, wechatTimeline);
		targets.put(ShareChannel.QZONE, qzone);
		targets.put(ShareChannel.QQ, qq);
		targets.put(ShareChannel.TENCENT_WEIBO, tencentWeibo);
		targets.put(ShareChannel.SINA_WEIBO, sinaWeibo);

		Iterator it = targets.values().iterator();
		while (it.hasNext()) {
			ShareTarget target = (ShareTarget) it.next();
			try {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("image/*");
				intent.setPackage(target.packageName);
				PackageManager pm = context.getPackageManager();
				List<ResolveInfo> resolveInfoList = pm
						.queryIntentActivities(intent,
								PackageManager.GET_INTENT_FILTERS);
				if (resolveInfoList == null) {
					continue;
				}
				if (target.packageName.equals("com.tencent.mm")) {
					Iterator iterator = resolveInfoList.iterator();
					while (iterator.hasNext()) {
						ResolveInfo curInfo = (ResolveInfo) iterator.next();

						ActivityInfo activityInfo = curInfo.activityInfo;
						if (activityInfo != null) {
							if ("com.tencent.mm.ui.tools.ShareImgUI"
									.equals(activityInfo.name)) {
								wechat.className = "com.tencent.mm.ui.tools.ShareImgUI";
								wechat.enabled = true;
							}
							if ("com.tencent.mm.ui.tools.ShareToTimeLineUI"
									.equals(activityInfo.name)) {
								wechatTimeline.className = "com.tencent.mm.ui.tools.ShareToTimeLineUI";
								wechatTimeline.enabled = true;
							}
						}
					}
				} else if (target.packageName.equals("com.tencent.mobileqq")) {
					Iterator iterator = resolveInfoList.iterator();
					while (iterator.hasNext()) {
						ResolveInfo curInfo = (ResolveInfo) iterator.next();

						ActivityInfo activityInfo = curInfo.activityInfo;
						if (activityInfo != null) {
							if ("com.tencent.mobileqq.activity.JumpActivity"
									.equals(activityInfo.name)) {
								target.className = "com.tencent.mobileqq.activity.JumpActivity";
								target.enabled = true;

								// Once QQ can receive sends, QZONE is served through the QQ-backed
								// entry instead of the qzone package.
								qzone_qq.enabled = true;
								targets.put(ShareChannel.QZONE, qzone_qq);

								break;
							}
						}
					}
				} else if (resolveInfoList.size() > 0) {
					ResolveInfo curInfo = (ResolveInfo) resolveInfoList.get(0);
					if (curInfo.activityInfo != null) {
						target.className = curInfo.activityInfo.name;
						target.enabled = true;
					}
				}

			} catch (Exception e) {
			}

		}
	}

	/**
	 * Channel 0 is always reported as disabled; any other channel is read from the targets map, so
	 * initTargets must have put it there.
	 */
	private boolean isTargetEnabled(int channel) {
		if (channel == 0) {
			return false;
		}
		return ((ShareTarget) this.targets.get(channel)).enabled;
	}

	/**
	 * QZONE uses a bundled drawable found by name through ResourceUtil. Other channels use the
	 * icon of the resolved share activity, and null is returned if the system can't find it.
	 */
	public final Drawable getIcon(int channel) {

		Drawable drawable = null;
		if (channel == ShareChannel.QZONE) {
			drawable = context.getResources().getDrawable(
					ResourceUtil
							.getDrawableId( context, "image_shareicon_qqz"));

		} else {
			Intent intent = new Intent();
			ShareTarget shareTarget = (ShareTarget) targets.get(channel);
			intent.setClassName(shareTarget.packageName,
					shareTarget.className);
			PackageManager packageManager = context.getPackageManager();
			try {

				drawable = packageManager.getActivityIcon(intent);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return drawable;
	}

	/**
	 * Re-probes installed apps first, so the list reflects apps added or removed since the last
	 * call, then returns the enabled channel numbers in ascending order.
	 */
	public final List getEnabledChannels() {

		initTargets();

		List enabledChannels = new ArrayList();
		Iterator iterator = targets.keySet().iterator();
		while (iterator.hasNext()) {
			Integer channel = (Integer) iterator.next();
			if (isTargetEnabled(channel.intValue())) {
				enabledChannels.add(channel);
			}
		}
		return enabledChannels;
	}

	/**
	 * Text share: WECHAT_TIMELINE needs a bitmap and goes to shareImageFile, QZONE goes through
	 * shareWebLink with title and text but no image or link, and other channels get a text/plain
	 * intent. Disabled channels do nothing.
	 */
	public final void share(int channel, ShareContent shareContent) {
		if (isTargetEnabled(channel)) {
			if (channel == ShareChannel.WECHAT_TIMELINE) {
				if (shareContent.getBitmap() != null) {
					shareImageFile(channel, shareContent);
				}
			} else if (channel == ShareChannel.QZONE) {
				shareWebLink(shareContent.getTitle(), shareContent.getText(),
						null, null);

			} else {
				ShareTarget target = (ShareTarget) targets.get(channel);

				sendToTarget(target, shareContent.getText(), null);
			}
		}
	}

	/**
	 * QQ and WECHAT fall back to the text share and WECHAT_TIMELINE posts the image file. QZONE
	 * passes the content URL as the image URL, so the image shows only when that URL starts with
	 * http. Other channels get the saved JPEG plus the text.
	 */
	public final void shareWithImage(int channel, ShareContent shareContent) {
		if (isTargetEnabled(channel)) {
			if (channel == ShareChannel.QQ || channel == ShareChannel.WECHAT) {
				share(channel, shareContent);
			} else if (channel == ShareChannel.WECHAT_TIMELINE) {

				shareImageFile(channel, shareContent);
			} else if (channel == ShareChannel.QZONE) {
				shareWebLink(shareContent.getTitle(), shareContent.getText(),
						shareContent.getUrl(), null);

			} else {
				ShareTarget target = (ShareTarget) targets.get(channel);
				Bitmap bitmap = shareContent.getBitmap();

				String temppath = saveBitmap(bitmap);
				Uri uri = Uri.fromFile(new File(temppath));
				sendToTarget(target, shareContent.getText(), uri);
			}

		}
	}

	/**
	 * Shares the content on the channel in the given form: 0 text with image, 1 image only, 2 text,
	 * link and image, 3 text. withLink adds the link (the sub-text) to a text share. DEFAULT hands it
	 * to the installed apps through the system's chooser.
	 */
	public final void share(ShareContent shareContent, int channel, boolean withLink, int mode) {
		if (channel == ShareChannel.DEFAULT) {
			// Null text becomes empty, and with withLink the subtext goes on a new line; for
			// example, "Hi" and "abc" give "Hi\r\nabc".
			String text = shareContent.getText() == null ? "" : shareContent.getText();
			if (withLink && shareContent.getSubText() != null) {
				text = text + "\r\n" + shareContent.getSubText();
			}
			// Mode 3 is text only, so the bitmap is dropped even when present.
			Bitmap bitmap = mode == 3 ? null : shareContent.getBitmap();
			Intent intent = new Intent(Intent.ACTION_SEND);
			if (bitmap != null) {
				intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(saveBitmap(bitmap))));
				intent.setType("image/*");
			} else {
				intent.setType("text/plain");
			}
			intent.putExtra(Intent.EXTRA_SUBJECT, shareContent.getTitle());
			intent.putExtra(Intent.EXTRA_TEXT, text);
			Intent chooser = Intent.createChooser(intent, "分享到");
			// The chooser is started from a plain Context, hence NEW_TASK; a failure to start it
			// is ignored.
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				context.startActivity(chooser);
			} catch (Exception e) {
			}
		} else if (mode == 0) {
			shareWithImage(channel, shareContent);
		} else if (mode == 1) {
			shareImageFile(channel, shareContent);
		} else if (mode == 2) {
			shareAll(channel, shareContent);
		} else if (withLink) {
			shareText(channel, shareContent);
		} else {
			share(channel, shareContent);
		}
	}

	/** A share with the link. */
	public final void share(ShareContent shareContent, int channel, int mode) {
		// Fixes withLink to true, so a mode outside 0 to 2 on a named channel goes to shareText.
		share(shareContent, channel, true, mode);
	}

	/**
	 * Replaces the context used by all later queries and intents, for example the one kept from
	 * the first getInstance call.
	 */
	public final void setContext(Context context) {
		this.context = context;
	}

	/**
	 * QQ and WECHAT get the text share instead. QZONE shares only when the content URL starts with
	 * http, using it as the image URL. Other channels get the saved JPEG with no text.
	 */
	public final void shareImageFile(int channel, ShareContent shareContent) {
		if (isTargetEnabled(channel)) {
			if (channel == ShareChannel.QQ || channel == ShareChannel.WECHAT) {
				share(channel, shareContent);
			} else if (channel == ShareChannel.QZONE) {
				if (shareContent.getUrl() != null
						&& shareContent.getUrl().indexOf("http") == 0)
					shareWebLink(shareContent.getTitle(),
							shareContent.getText(), shareContent.getUrl(), null);

			} else {
				ShareTarget target = (ShareTarget) targets.get(channel);

				Bitmap bitmap = shareContent.getBitmap();

				String temppath = saveBitmap(bitmap);
				Uri uri = Uri.fromFile(new File(temppath));
				sendToTarget(target, null, uri);
			}

		}
	}

	/**
	 * Link text share: QQ and WECHAT send the text and subtext joined directly, so "Hi" and "abc"
	 * give "Hiabc". WECHAT_TIMELINE needs a bitmap, QZONE uses the subtext as its summary, and
	 * other channels send the subtext alone.
	 */
	public final void shareText(int channel, ShareContent shareContent) {
		if (isTargetEnabled(channel)) {
			if (channel == ShareChannel.QQ || channel == ShareChannel.WECHAT) {
				ShareTarget target = (ShareTarget) targets.get(channel);
				String title = shareContent.getText();
				if (title == null) {
					title = "";
				}
				sendToTarget(target,
						title + shareContent.getSubText(), null);
			} else if (channel == ShareChannel.WECHAT_TIMELINE) {

				if (shareContent.getBitmap() != null) {
					shareImageFile(channel, shareContent);
				}

			} else if (channel == ShareChannel.QZONE) {
				shareWebLink(shareContent.getTitle(),
						shareContent.getSubText(), null, null);

			} else {
				ShareTarget target = (ShareTarget) targets.get(channel);

				sendToTarget(target, shareContent.getSubText(), null);
			}

		}
	}

	/**
	 * Fullest share: QZONE gets the text and subtext joined by a space as its summary, the content
	 * URL as its image and the subtext as its target link. Other channels get the saved JPEG with
	 * the text and subtext on separate lines, while QQ, WECHAT and WECHAT_TIMELINE behave as in
	 * shareText.
	 */
	public final void shareAll(int channel, ShareContent shareContent) {
		if (isTargetEnabled(channel)) {

			if (channel == ShareChannel.QQ || channel == ShareChannel.WECHAT) {
				ShareTarget target = (ShareTarget) targets.get(channel);

				String title = shareContent.getText();
				if (title == null) {
					title = "";
				}
				sendToTarget(target,
						title + shareContent.getSubText(), null);
			} else if (channel == ShareChannel.WECHAT_TIMELINE) {

				if (shareContent.getBitmap() != null) {
					shareImageFile(channel, shareContent);
				}
			} else if (channel == ShareChannel.QZONE) {
				shareWebLink(
						shareContent.getTitle(),
						shareContent.getText() + " " + shareContent.getSubText(),
						shareContent.getUrl(), shareContent.getSubText());

			}
			else {
				if (!isTargetEnabled(channel)) {
					return;
				}
				ShareTarget target = (ShareTarget) targets.get(channel);

				Bitmap bitmap = shareContent.getBitmap();
				String temppath = saveBitmap(bitmap);
				Uri uri = Uri.fromFile(new File(temppath));
				sendToTarget(target, shareContent.getText()
						+ "\r\n" + shareContent.getSubText(), uri);
			}

		}
	}

}
