/*
 * Builds the content server's request addresses and parses its XML answers and a stored
 * description.xml into CommonResource, BgResource and ScreenGroup objects. It also decodes
 * pictures at a requested size and unpacks and copies theme folders. The parsers share newParser
 * and readDescriptionTag, so a theme's description tags are read the same way whether they arrive
 * nested in a list entry or in a saved file. Parse errors are logged, and whatever was parsed
 * before them is returned. The folder helpers empty their destination before writing, so unzip and
 * listFiles replace a folder's contents rather than merge into them.
 */
package com.fentalix.controler.tools.entry.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Xml;

import com.fentalix.screensaver.controler.content.BgResource;
import com.fentalix.screensaver.controler.content.CommonResource;
import com.fentalix.screensaver.controler.content.ResourcePaths;
import com.fentalix.screensaver.controler.content.ScreenGroup;
import com.fentalix.screensaver.controler.tools.FileCopyUtils;

import org.xmlpull.v1.XmlPullParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * AdFileUtils' work for the content server and the theme files: its addresses, the parsers of its
 * answers and of a theme's description.xml, pictures, and the zip and folder handling.
 *
 * Addresses (host of GetClass.xml): GetList.xml?order=hot|new or ?class=ID with page and size,
 * Search.xml?words=W1,W2&page&size, GuessLike.xml?id=ID, GetBackgrounds.xml?page&size,
 * GetKeyWords.txt?page&size.
 * A theme list is <list> of <sub id small big zip like ad introduction description> elements,
 * each holding the children of description.xml; a background list is <list> of
 * <bg name small big/>; the category list is <classes> of <class id name special/>.
 */
final class ContentFiles {
	/**
	 * The base of every request address; the builders below append the path and query to it as
	 * given, without encoding.
	 */
	static final String HOST = "http://203.0.113.10";

	private ContentFiles() {
	}

	static String listUrl(String query, int page, int size) {
		// listUrl("order=new", 1, 10) gives HOST + "/GetList.xml?order=new&page=1&size=10".
		return HOST + "/GetList.xml?" + query + "&page=" + page + "&size=" + size;
	}

	static String searchUrl(int page, int size, String words) {
		return HOST + "/Search.xml?words=" + words + "&page=" + page + "&size=" + size;
	}

	static String likeUrl(String resourceId) {
		return HOST + "/GuessLike.xml?id=" + resourceId;
	}

	static String backgroundsUrl(int page, int size) {
		return HOST + "/GetBackgrounds.xml?page=" + page + "&size=" + size;
	}

	static String keywordsUrl(int page, int size) {
		return HOST + "/GetKeyWords.txt?page=" + page + "&size=" + size;
	}

	/** The categories, as ScreenGroup items. */
	static ArrayList parseGroupList(InputStream in) {
		ArrayList groups = new ArrayList();
		try {
			XmlPullParser parser = newParser(in);
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && "class".equals(parser.getName())) {
					ScreenGroup group = new ScreenGroup(parser.getAttributeValue(null, "id"));
					group.setTypeName(parser.getAttributeValue(null, "name"));
					// A category is special only for the exact value "1".
					group.setIsSpecialGroup("1".equals(parser.getAttributeValue(null, "special")));
					groups.add(group);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return groups;
	}

	/** A theme list gives CommonResource items, a background list BgResource items. */
	static ArrayList parseResourceList(InputStream in, Context context) {
		ArrayList items = new ArrayList();
		try {
			XmlPullParser parser = newParser(in);
			// common is the sub element being read. Child tags of a sub go to readDescriptionTag,
			// and common is cleared at the sub's end tag, so stray tags after it are ignored.
			CommonResource common = null;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					String tag = parser.getName();
					if ("sub".equals(tag)) {
						common = new CommonResource(parser.getAttributeValue(null, "id"));
						common.setSmallPicture(parser.getAttributeValue(null, "small"));
						common.setBigPicture(parser.getAttributeValue(null, "big"));
						common.setResource(parser.getAttributeValue(null, "zip"));
						// like falls back to 0 when it is missing or not a number.
						common.setLike(toInt(parser.getAttributeValue(null, "like")));
						common.setIsAD("1".equals(parser.getAttributeValue(null, "ad")));
						common.setIntroduction(parser.getAttributeValue(null, "introduction"));
						common.setResourceDescription(parser.getAttributeValue(null, "description"));
						// These are set after the fields above, so ResourcePaths receives the
						// filled object.
						common.setResourceSmallPath(ResourcePaths.getSmallImagePath(common, context));
						common.setResourceBigPrePath(ResourcePaths.getBigImagePath(common, context));
						common.setResourcePath(ResourcePaths.getZipPath(common, context));
						items.add(common);
					} else if ("bg".equals(tag)) {
						BgResource bg = new BgResource();
						bg.setName(parser.getAttributeValue(null, "name"));
						bg.setSmallPicture(parser.getAttributeValue(null, "small"));
						bg.setBigPicture(parser.getAttributeValue(null, "big"));
						bg.setSmallPicturePath(ResourcePaths.getBgResourcePath(bg, context));
						bg.setBigPicturePath(ResourcePaths.getBgImagePath(bg, context));
						// The download status depends only on whether the big picture's file
						// exists locally at parse time.
						bg.setDownloadStatus(new File(bg.getBigPicturePath()).exists() ? "downloaded" : "undownloaded");
						items.add(bg);
					} else if (common != null) {
						readDescriptionTag(parser, common);
					}
				} else if (event == XmlPullParser.END_TAG && "sub".equals(parser.getName())) {
					common = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return items;
	}

	/** Reads back the description.xml that ResourceInfoWriter wrote; the id is the folder's name. */
	static CommonResource parseDescription(InputStream in, String id) {
		// The object is returned even when parsing fails, holding only the fields read before the
		// error, and the stream is always closed.
		CommonResource common = new CommonResource(id);
		try {
			XmlPullParser parser = newParser(in);
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					readDescriptionTag(parser, common);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(in);
		}
		return common;
	}

	/**
	 * Each known tag sets one field, or a group of fields, from its attributes; unknown tags,
	 * including the list's own sub and bg, change nothing. Numeric fields go through toInt and
	 * become 0 on bad input, except downloadtime, whose non-numeric value throws to the caller.
	 */
	private static void readDescriptionTag(XmlPullParser p, CommonResource c) {
		String tag = p.getName();
		if ("prjocet".equals(tag)) {
			c.setResourceTitle(p.getAttributeValue(null, "name"));
		} else if ("author".equals(tag)) {
			c.setResourceAuthor(p.getAttributeValue(null, "authorname"));
		} else if ("secretword".equals(tag)) {
			c.setResourceName(p.getAttributeValue(null, "key"));
		} else if ("integral".equals(tag)) {
			c.setPayPoint(toInt(p.getAttributeValue(null, "paypoint")));
		} else if ("version".equals(tag)) {
			c.setVersion(p.getAttributeValue(null, "workversion"));
		} else if ("capacity".equals(tag)) {
			c.setResourceSize(p.getAttributeValue(null, "worksize"));
		} else if ("lasttime".equals(tag)) {
			c.setLastOperationTime(p.getAttributeValue(null, "modification"));
		} else if ("download".equals(tag)) {
			c.setDownloadPoint(toInt(p.getAttributeValue(null, "time")));
		} else if ("websitetype".equals(tag)) {
			c.setResourceType(p.getAttributeValue(null, "resourcetype"));
		} else if ("bgstyle".equals(tag)) {
			c.setBgChangeStyle(toInt(p.getAttributeValue(null, "stylechange")));
		} else if ("downloadtime".equals(tag)) {
			String time = p.getAttributeValue(null, "time");
			if (time != null) {
				c.setDownloadTime(Long.parseLong(time));
			}
		} else if ("switchers".equals(tag)) {
			// Any missing switch attribute reads as "0" through flag.
			c.setStaticBg(flag(p, "staticbg"));
			c.setMovingBg(flag(p, "movingbg"));
			c.setHeaderChange(flag(p, "headerchange"));
			c.setInnerWallpaper(flag(p, "internalwp"));
			c.setSkin(flag(p, "skin"));
			c.setIsWord(flag(p, "word"));
			c.setIsSpread(flag(p, "spread"));
			c.setIsHardResource(flag(p, "hard"));
		} else if ("keywords".equals(tag)) {
			String words = p.getAttributeValue(null, "words");
			// Keywords are never null: a missing attribute gives an empty string.
			c.setKeyWords(words == null ? "" : words);
		}
	}

	private static String flag(XmlPullParser p, String name) {
		String value = p.getAttributeValue(null, name);
		return value == null ? "0" : value;
	}

	private static int toInt(String value) {
		try {
			// Whitespace is trimmed first, so " 12 " gives 12, while null or "12a" gives 0.
			return value == null ? 0 : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static XmlPullParser newParser(InputStream in) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		// The stream is read as UTF-8.
		parser.setInput(in, "UTF-8");
		return parser;
	}

	/** The stream's non-empty lines. */
	static String[] readStream(InputStream in) {
		List<String> lines = new ArrayList<String>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			for (String line; (line = reader.readLine()) != null;) {
				// Lines are trimmed and blank ones dropped: the lines " a ", "" and "b" give ["a",
				// "b"].
				if (line.trim().length() > 0) {
					lines.add(line.trim());
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(in);
		}
		return lines.toArray(new String[lines.size()]);
	}

	/** A picture scaled down near width x height (-1, -1: full size); null when it cannot be read. */
	static Bitmap decodeBitmap(String path, int width, int height) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (width > 0 && height > 0) {
			// The first decode reads only the picture's size. The sample size is then computed
			// from it, and the second decode produces the pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			options.inSampleSize = sampleSize(options, width, height);
			options.inJustDecodeBounds = false;
		}
		return BitmapFactory.decodeFile(path, options);
	}

	static Bitmap decodeBitmap(InputStream in, int width, int height) {
		if (in == null) {
			return null;
		}
		try {
			// The picture is decoded at full size and then scaled down by one factor that keeps
			// its aspect. 2000x1000 into 500x500 gives a scale of 0.25 and a result of 500x250. A
			// picture already within the box is returned as decoded.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			if (bitmap != null && width > 0 && height > 0 && (bitmap.getWidth() > width || bitmap.getHeight() > height)) {
				float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
				// Math.max(1, ...) keeps a side from truncating to 0 on an extreme aspect ratio.
				bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)), Math.max(1, (int) (bitmap.getHeight() * scale)), true);
			}
			return bitmap;
		} finally {
			close(in);
		}
	}

	private static int sampleSize(BitmapFactory.Options options, int width, int height) {
		int sample = 1;
		// The sample doubles while halving once more still keeps both sides at or above the
		// target. For 4000x3000 to 1000x700, 2000x1500 and 1000x750 pass but 500x375 does not, so
		// the result is 4.
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		return sample;
	}

	/** Empties the folder, then unpacks the zip into it. */
	static boolean unzip(String zipFile, String dir) {
		// A missing zip returns false before the folder is touched. Otherwise the folder is
		// emptied, even if the unpack fails later.
		if (zipFile == null || !new File(zipFile).isFile()) {
			return false;
		}
		File target = new File(dir);
		deleteFiles(dir, null);
		target.mkdirs();
		try {
			ZipInputStream zip = new ZipInputStream(new FileInputStream(zipFile));
			try {
				byte[] buffer = new byte[8192];
				for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
					File file = new File(target, entry.getName());
					// Entries whose canonical path does not begin with the folder's canonical
					// path, such as names containing "../", are skipped.
					if (!file.getCanonicalPath().startsWith(target.getCanonicalPath())) {
						continue;
					}
					if (entry.isDirectory()) {
						file.mkdirs();
						continue;
					}
					// Parent folders are created for files whose directories have no entry of
					// their own in the zip.
					file.getParentFile().mkdirs();
					OutputStream out = new FileOutputStream(file);
					try {
						for (int n; (n = zip.read(buffer)) != -1;) {
							out.write(buffer, 0, n);
						}
					} finally {
						out.close();
					}
				}
			} finally {
				zip.close();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** An unpacked theme is ready when its scene description modules.xml is there. */
	static boolean isResourceReady(CommonResource common, String dir) {
		// Only the presence of the file is checked, not its content.
		return new File(dir, "modules.xml").isFile();
	}

	/** Deletes the files under dir whose names end with suffix (all for "" or null), and with all, the folders too. */
	static void deleteFiles(String dir, String suffix) {
		File[] files = new File(dir).listFiles();
		if (files == null) {
			return;
		}
		// Suffix ".tmp" removes a/b.tmp and c.tmp but keeps folder a and a/d.png. With all set,
		// dir itself remains but is left empty.
		boolean all = suffix == null || suffix.length() == 0;
		for (File file : files) {
			if (file.isDirectory()) {
				deleteFiles(file.getPath(), suffix);
				// The recursion empties a folder before the folder's own delete, which File.delete
				// needs for a folder.
				if (all) {
					file.delete();
				}
			} else if (all || file.getName().endsWith(suffix)) {
				file.delete();
			}
		}
	}

	/** Copies the folder src into dest, emptied first; the list holds the copied files. */
	static List listFiles(String src, String dest) {
		List copied = new ArrayList();
		// dest is emptied first, so files from an earlier copy do not remain.
		deleteFiles(dest, null);
		copyTree(new File(src), new File(dest), copied);
		return copied;
	}

	private static void copyTree(File src, File dest, List copied) {
		File[] files = src.listFiles();
		if (files == null) {
			return;
		}
		dest.mkdirs();
		for (File file : files) {
			if (file.isDirectory()) {
				copyTree(file, new File(dest, file.getName()), copied);
			} else {
				// Each file is copied by FileCopyUtils.copyToDir, and the list it returns is
				// appended to copied.
				copied.addAll(FileCopyUtils.copyToDir(file.getPath(), dest.getPath()));
			}
		}
	}

	/** The numbered folder (1 or 2) a random theme is unpacked into next: the one not in use. */
	static String getNextPathIndex(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("randompath", Context.MODE_PRIVATE);
		// A stored "current" of 1 gives "2"; 0 (never set), 2 or any other value gives "1".
		return prefs.getInt("current", 0) == 1 ? "2" : "1";
	}

	/**
	 * A null stream is allowed, and errors on close are ignored.
	 */
	private static void close(InputStream in) {
		try {
			if (in != null) {
				in.close();
			}
		} catch (IOException e) {
		}
	}
}
