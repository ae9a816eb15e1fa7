/*
 * Gathers helpers for the screen saver content views. An instance built with a Context inflates a
 * remind scroll layout and keeps its root and its inner LinearLayout; the no-argument constructor
 * leaves both fields null. The static methods read XML attributes, report storage sizes, log, show
 * a rating dialog, group resources into rows of three and send a broadcast. The int and float
 * readers build on getAttribute, so a missing required attribute and an unparsable value both
 * reach the caller as exceptions.
 */
package com.fentalix.screensaver.view.content.util;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.fentalix.screensaver.controler.content.CommonResource;
import com.fentalix.tool.ResourceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class ContentUtils {

	private LinearLayout remindLayout;//提醒滚动布局
	private View rootView;//提醒滚动布局的根视图

	public View getRootView() {
		return rootView;
	}
	
	public LinearLayout getRemindLayout() {
		return remindLayout;
	}

	public ContentUtils() {
	}
	
	/**
	 * 加载提醒滚动视图
	 * 
	 * @param context 上下文
	 */
	public ContentUtils(Context context) {
		// Inflated with a null parent, so the view is not attached anywhere and the caller decides
		// where to add getRootView().
		rootView = View.inflate(context, ResourceUtil.getLayoutId(context, "mobi_h_remind_scroll_view"), null);
		remindLayout = (LinearLayout) rootView.findViewById(ResourceUtil.getViewId(context, "remind_scroll_layout"));
	}
	
	/**
	 * 获取属性，如果没有此属性为optional时不予理会，为required时抛出异常
	 */
	public static String getAttribute(XmlPullParser parser, String attribName, boolean required) throws Exception {
		// Looks up the attribute in the namespace of the parser's current element; a missing
		// attribute yields null.
		String attributeValue = parser.getAttributeValue(parser.getNamespace(), attribName);
		// A missing optional attribute returns null; a missing required one is logged and thrown
		// as a plain Exception.
		if (attributeValue == null && required) {
			Log.e("", "" + attribName);
			throw new Exception("" + attribName);
		} else {
			return attributeValue;
		}
	}
	
	/**
	 * 
	 * 获取属性，如果没有此属性时替换为默认值
	 */
	public static String getAttributeOrDefault(XmlPullParser parser, String attribName, boolean required, String defaultvalue) {
		// The required flag is ignored here: any missing attribute falls back to defaultvalue and
		// nothing is thrown.
		String attributeValue = parser.getAttributeValue(parser.getNamespace(), attribName);
		if (attributeValue != null) {
			return attributeValue;
		} else {
			return defaultvalue;
		}
	}
	
	public static long getExternalAvailableSize() {
		long availableBlocks = 0;

		// An unmounted card yields 0, the same result as a full card.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			availableBlocks = stat.getAvailableBlocks();

			// Both counts are held in long variables before multiplying, so 1,000,000 blocks of
			// 4096 bytes give 4,096,000,000 without int overflow.
			return availableBlocks * blockSize;
		}
		return availableBlocks;
	}

	public static long getExternalTotalSize() {
		long totalBlocks = 0;

		// Same as getExternalAvailableSize, but counts all blocks, giving the card's full capacity
		// in bytes, or 0 when unmounted.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			totalBlocks = stat.getBlockCount();

			return totalBlocks * blockSize;
		}

		return totalBlocks;
	}

	public static long getDataAvailableSize() {
		long availableBlocks = 0;

		// No mount check is made here, unlike the two external size methods.
		File path = Environment.getDataDirectory();

		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();

		availableBlocks = stat.getAvailableBlocks();

		return availableBlocks * blockSize;
	}

	public static void logWithClassName(Object obj, String msg) {
		// Uses a fixed tag and prefixes the message with the caller's simple class name, always at
		// error level.
		Log.e("screen saver", obj.getClass().getSimpleName() + "--" + msg);
	}

	public static void showEvaluateDialog(Context context) {
		// Strings are resolved by name at run time through ResourceUtil; the context is passed
		// twice, once as the dialog context and once as the last argument.
		EvaluateDialog dialog = new EvaluateDialog(context, context.getString(ResourceUtil.getStringId(context, "toast_evaluate_title")), context
				.getString(ResourceUtil.getStringId(context, "toast_evaluate_message")), context.getString(ResourceUtil.getStringId(context, "toast_evaluate_positive")),
				context.getString(ResourceUtil.getStringId(context, "toast_evaluate_negative")), context);

		dialog.show();
	}

	public static int getIntAttribute(XmlPullParser parser, String attribName, boolean required, int defaultValue) throws Exception {
		// A missing required attribute throws from getAttribute before any parsing; a missing
		// optional one keeps defaultValue.
		String text = getAttribute(parser, attribName, required);
		int value = defaultValue;
		if (text != null) {
			try {
				value = Integer.parseInt(text);
			} catch (Exception e) {
				// The NumberFormatException is logged together with the offending text and
				// rethrown unchanged.
				Log.e("", attribName + "=\"" + text + "\"--" + attribName + "");
				throw e;
			}
		}
		return value;
	}

	public static float getFloatAttribute(XmlPullParser parser, String attribName, boolean required, float defaultValue) throws Exception {
		// Same flow as getIntAttribute, but parses with Float.parseFloat.
		String text = getAttribute(parser, attribName, required);
		float value = defaultValue;
		if (text != null) {
			try {
				value = Float.parseFloat(text);
			} catch (Exception e) {
				Log.e("", attribName + "=\"" + text + "\"--" + attribName + "");
				throw e;
			}
		}
		return value;
	}
	
	/**
	 * 对源列表处理，返回一个二维列表, 每行为3张图片的数据源信息
	 * 
	 * @param resources 源资源
	 * 
	 */
	public static List groupIntoRows(List resources) {
		List combinations = new ArrayList();
		List row = new ArrayList();
		for (int i = 0; i < resources.size(); i++) {
			// Closes a row at every third item or at the last item, so seven items give [0,1,2],
			// [3,4,5], [6]. An empty list gives an empty result, and every item must be a
			// CommonResource or the cast throws.
			if (i % 3 == 2 || i == resources.size() - 1) {
				row.add((CommonResource) resources.get(i));
				combinations.add(row);
				row = new ArrayList();
			} else {
				row.add((CommonResource) resources.get(i));
			}
		}
		return combinations;
	}
	

	/**
	 * 发送打开安装的广播
	 * 
	 * @param context 上下文
	 * 
	 */
	public static void sendOpenInstallBroadcast(Context context) {

		// Implicit broadcast carrying only the action "open_install" and no extras; any receiver
		// registered for that action gets it.
		Intent intent = new Intent();
		intent.setAction("open_install");
		context.sendBroadcast(intent);
	}
}
