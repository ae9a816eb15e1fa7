/*
 * Receives the finished download of an ad description, parses the saved XML into AdInfo objects
 * and reports the first one to the waiting AdResultCallback. parseAdInfo is also used directly by
 * AdDownloadHandler to read the cached file. Success, an unreadable file and a failed download are
 * each logged through DataCollector. The callback is always invoked, with null when nothing usable
 * was obtained.
 */
package com.fentalix.controler.tools.entry.ads;

import android.util.Xml;

import com.fentalix.controler.tools.WifiTool;
import com.fentalix.controler.tools.datacollect.DataCollector;
import com.fentalix.controler.tools.download.DownloadListener;
import com.fentalix.controler.tools.download.DownloadTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 解析Xml文档，每个ad_item元素解析为一个AdInfo
 * 
 * **/
class AdInfoLoader implements DownloadListener {
	private AdDownloadHandler handler;
	private final AdResultCallback callback;

	AdInfoLoader(AdDownloadHandler handler, AdResultCallback adResultCallback) {
		this.handler = handler;
		this.callback = adResultCallback;
	}

	/**
	 * Returns a raw list of AdInfo, one per ad_item, in document order. A parse error is printed
	 * and the items completed before it are returned. The stream is always closed.
	 */
	public static List parseAdInfo(InputStream inputStream) {
		XmlPullParser parser = Xml.newPullParser();
		AdInfo adInfo = null;
		List list = new ArrayList();
		try {
			parser.setInput(inputStream, "utf-8");
			for (int eventType = parser.getEventType();; eventType = parser
					.next()) {
				if (eventType == XmlPullParser.END_DOCUMENT) {
					break;
				}
				String tagName = parser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					// Every attribute of ad_item is read at its start tag, while the object is
					// added to the list only at its end tag.
					if ("ad_item".equals(tagName)) {
						adInfo = new AdInfo();
						for (int i = 0; i < parser.getAttributeCount(); i++) {
							if (parser.getAttributeName(i).equals("id")) {
								adInfo.setId(parser.getAttributeValue(i));

							} else if (parser.getAttributeName(i).equals("name")) {
								adInfo.setName(parser.getAttributeValue(i));
							} else if (parser.getAttributeName(i).equals("apk")) {
								adInfo.setApk(parser.getAttributeValue(i));
							} else if (parser.getAttributeName(i)
									.equals("icon")) {
								adInfo.setIcon(parser.getAttributeValue(i));
							} else if (parser.getAttributeName(i).equals("img1")) {
								String newImg = parser.getAttributeValue(i);
								// Blank img1 and img2 values are skipped, so the list holds zero
								// to two URLs and positions shift. With img1 empty, img2 becomes
								// index 0 and is cached as img_1.
								if(newImg!=null&&!"".equals(newImg.trim()))
									adInfo.getImageUrls().add(newImg);
							} else if (parser.getAttributeName(i).equals("img2")) {
								String newImg = parser.getAttributeValue(i);
								if(newImg!=null&&!"".equals(newImg.trim()))
								adInfo.getImageUrls().add(newImg);
							} else if (parser.getAttributeName(i)
									.equals("title")) {
								adInfo.setTitle(parser.getAttributeValue(i));
							} else if (parser.getAttributeName(i).equals("info")) {
								adInfo.setInfo(parser.getAttributeValue(i));
							} else if (parser.getAttributeName(i).equals(
									"points")) {
								String point = parser.getAttributeValue(i);
							} else if (parser.getAttributeName(i).equals(
									"pointsUnit")) {
								String pointsUnit = parser.getAttributeValue(i);
							} else if (parser.getAttributeName(i).equals(
									"poster")) {
								adInfo.setPoster(parser.getAttributeValue(i));
							} else if (parser.getAttributeName(i).equals(
									"packageName")) {
								adInfo.setPackageName(parser
										.getAttributeValue(i));
							} else if (parser.getAttributeName(i).equals(
									"versions")) {
								adInfo.setVersions(parser.getAttributeValue(i));
							} else if (parser.getAttributeName(i).equals(
									"space")) {
								adInfo.setSpace(parser.getAttributeValue(i));
							}
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if ("ad_item".equals(tagName)) {
						list.add(adInfo);
					}
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
			}
		}
		return list;
	}

	@Override
	public void onDownloadRefresh(DownloadTask task, int progress) {
	}

	/**
	 * 下载完成事件
	 * 
	 * result为0代表下载成功
	 * 
	 * 成功后解析xml，然后把结果回调给调用方
	 * */
	@Override
	public void onDownloadOver(int result, DownloadTask task, InputStream out) {
		AdInfo adInfo;
		if (result == 0) {
			List adInfoList = null;
			adInfo = null;
			try {
				InputStream inputStream = new FileInputStream(task.path);
				adInfoList = parseAdInfo(inputStream);
				// An empty list means the file held no ad_item. The file is deleted so that
				// requestAd does not treat it as a valid cache on the next call.
				if (adInfoList == null || adInfoList.size() == 0) {
					// 解析失败时，删除对应的Adinfo的缓存文件，并上报数据
					File file = new File(task.path);
					file.delete();
					DataCollector.getInstance(this.handler.context).logAdEvent(
							this.handler.moduleName, (String) task.id,
							"getadinfofail_fileerr");
				} else {
					// Only the first ad in the file is used.
					adInfo = (AdInfo) adInfoList.get(0);
					DataCollector.getInstance(handler.context).logAdEvent(
							handler.moduleName, (String) task.id,
							"getadinfo_success");
				}
			} catch (FileNotFoundException e) {
				// A missing file leaves adInfo null; the callback still runs, but nothing is
				// logged.
				e.printStackTrace();
			}

		} else {
			// The failure event name records the connection type, giving getadinfofail_wifi or
			// getadinfofail_mobile.
			String network = new WifiTool(this.handler.context).getWifiState() > 0 ? "wifi"
					: "mobile";
			DataCollector.getInstance(this.handler.context).logAdEvent(
					this.handler.moduleName, (String) task.id,
					"getadinfofail_" + network);
			adInfo = null;
		}

		// This line is reached on every path, so callers must handle a null AdInfo.
		callback.onResult(adInfo, this.handler);
	}

	@Override
	public void onDownloadPause(DownloadTask task) {
	}

	@Override
	public void onDownloadStart(DownloadTask task) {
	}

}
