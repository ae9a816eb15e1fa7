package com.fentalix.view.tools.anim;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Xml;
import android.view.MotionEvent;

import com.fentalix.view.tools.anim.modules.AnimModule;
import com.fentalix.view.tools.anim.modules.ModuleListener;
import com.fentalix.view.tools.anim.modules.TextModule;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays a scene's modules.xml: {@code <scene><sub code_version="7"/><group name="...">module
 * and anim tags</group>...</scene>}. Groups are started, stopped, ended, played once or
 * triggered at a touch point by their names; the scene's bg/ image is drawn under the modules.
 * A frame loop runs while animations go and tells the AnimationListener on each frame.
 */
public class AnimationEngine {

	private static final long FRAME = 33;
	private static final int TAP_SLOP = 20;

	private final Context context;
	private AnimationContext animationContext;
	private final Map<String, AnimationGroup> groups = new LinkedHashMap<String, AnimationGroup>();
	private final List<AnimModule> modules = new ArrayList<AnimModule>();
	private Bitmap background;
	private ModuleListener moduleListener;
	private AnimationListener animationListener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean looping;
	private boolean paused;
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

	private AnimModule touched;
	private boolean dragging;
	private int downX, downY;

	private final Runnable frame = new Runnable() {
		@Override
		public void run() {
			looping = false;
			if (paused) {
				return;
			}
			boolean going = update();
			if (animationListener != null) {
				animationListener.onRefresh();
			}
			if (going) {
				schedule();
			}
		}
	};

	public AnimationEngine(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public Context getContext() {
		return context;
	}

	public String getScene() {
		return animationContext == null ? null : animationContext.getScene();
	}

	/** Loads the scene folder's modules.xml and background in place of the current scene. */
	public void setScene(String scene) {
		clear();
		animationContext = new AnimationContext(context, scene);
		background = animationContext.getBackground();
		File file = new File(scene, "modules.xml");
		if (!file.isFile()) {
			return;
		}
		try {
			InputStream in = new FileInputStream(file);
			try {
				parse(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Map<String, AnimModule> byName = new HashMap<String, AnimModule>();
		for (AnimModule module : modules) {
			byName.put(module.getName(), module);
		}
		for (AnimationGroup group : groups.values()) {
			group.resolve(byName);
		}
	}

	private void parse(InputStream in) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, "utf-8");
		AnimationGroup group = null;
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG) {
				String tag = parser.getName();
				if ("group".equals(tag)) {
					String name = parser.getAttributeValue(null, "name");
					group = new AnimationGroup(name == null ? "" : name);
					groups.put(group.getName(), group);
				} else if ("module".equals(tag) && group != null) {
					String type = parser.getAttributeValue(null, "type");
					AnimModule module = createModule(type == null ? "image" : type, animationContext, group, parser);
					group.addModule(module);
					modules.add(module);
				} else if ("anim".equals(tag) && group != null) {
					group.addAnim(parser);
				}
			} else if (event == XmlPullParser.END_TAG && "group".equals(parser.getName())) {
				group = null;
			}
		}
	}

	/** Makes the module for a type; "text" gives a TextModule, anything else an image module. */
	protected AnimModule createModule(String type, AnimationContext animationContext, AnimationGroup group,
			XmlPullParser parser) {
		if ("text".equals(type)) {
			return new TextModule(animationContext, group, parser);
		}
		return new AnimModule(animationContext, group, parser);
	}

	public void setModuleListener(ModuleListener listener) {
		this.moduleListener = listener;
	}

	public void setAnimationListener(AnimationListener listener) {
		this.animationListener = listener;
	}

	private long now() {
		return SystemClock.uptimeMillis();
	}

	/** Starts (or restarts) the group; it runs until stopped. */
	public void start(String name) {
		AnimationGroup group = groups.get(name);
		if (group != null) {
			group.start(now(), false);
			schedule();
		}
	}

	/** Runs the group once; it stops by itself at the end of its animations. */
	public void play(String name) {
		AnimationGroup group = groups.get(name);
		if (group != null) {
			group.start(now(), true);
			schedule();
		}
	}

	public void stop(String name) {
		AnimationGroup group = groups.get(name);
		if (group != null) {
			group.stop();
			schedule();
		}
	}

	/** Puts the group's animations at their end and stops it. */
	public void end(String name) {
		AnimationGroup group = groups.get(name);
		if (group != null) {
			group.end();
			schedule();
		}
	}

	/** Starts the group, if it is not running, with its following modules on the point. */
	public void trigger(String name, int x, int y) {
		AnimationGroup group = groups.get(name);
		if (group != null) {
			group.trigger(now(), x, y);
			schedule();
		}
	}

	/** Sets the running groups whose names begin with the prefix at their first frame. */
	public void setup(String prefix, int x, int y) {
		for (AnimationGroup group : groups.values()) {
			if (group.getName().startsWith(prefix) && group.isTriggered()) {
				group.moveTo(x, y);
			}
		}
		update();
		schedule();
	}

	/** Moves the following modules of the triggered groups to the point. */
	public void moveTo(int x, int y) {
		for (AnimationGroup group : groups.values()) {
			if (group.isTriggered()) {
				group.moveTo(x, y);
			}
		}
		schedule();
	}

	public void pause() {
		paused = true;
		handler.removeCallbacks(frame);
		looping = false;
	}

	/** Resumes the frame loop and redraws. */
	public void refresh() {
		paused = false;
		schedule();
	}

	/** Stops every group and puts every module back as the scene declares it. */
	public void reset() {
		for (AnimationGroup group : groups.values()) {
			group.stop();
		}
		for (AnimModule module : modules) {
			module.reset();
		}
		touched = null;
		dragging = false;
		schedule();
	}

	/** Drops the scene. */
	public void clear() {
		handler.removeCallbacks(frame);
		looping = false;
		for (AnimModule module : modules) {
			module.release();
		}
		modules.clear();
		groups.clear();
		touched = null;
		if (animationContext != null) {
			animationContext.release();
		}
		animationContext = null;
		background = null;
	}

	public void release() {
		clear();
		moduleListener = null;
		animationListener = null;
	}

	private void schedule() {
		if (!looping && !paused) {
			looping = true;
			handler.postDelayed(frame, FRAME);
		}
	}

	private boolean update() {
		long now = now();
		boolean going = false;
		for (AnimationGroup group : groups.values()) {
			going |= group.update(now);
		}
		return going;
	}

	public void draw(Canvas canvas) {
		update();
		if (background != null) {
			canvas.drawBitmap(background, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), paint);
		}
		for (AnimModule module : modules) {
			if (module.isShown()) {
				module.draw(canvas);
			}
		}
	}

	private AnimModule findModule(int x, int y) {
		for (int i = modules.size() - 1; i >= 0; i--) {
			AnimModule module = modules.get(i);
			if (module.isShown() && (module.isClickable() || module.isDraggable()) && module.contains(x, y)) {
				return module;
			}
		}
		return null;
	}

	/** Taps and drags on the modules; true when the touch belongs to one. */
	public boolean dispatchTouch(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touched = findModule(x, y);
				dragging = false;
				downX = x;
				downY = y;
				return touched != null;
			case MotionEvent.ACTION_MOVE:
				if (touched == null) {
					return false;
				}
				if (!dragging && touched.isDraggable()
						&& Math.abs(x - downX) + Math.abs(y - downY) > TAP_SLOP) {
					dragging = true;
					if (moduleListener != null) {
						moduleListener.onModuleDrag(touched, downX, downY);
					}
				}
				if (dragging && moduleListener != null) {
					moduleListener.onModuleMove(touched, x, y);
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (touched == null) {
					return false;
				}
				AnimModule module = touched;
				touched = null;
				if (moduleListener != null) {
					if (dragging) {
						moduleListener.onModuleRelease(module);
					} else if (module.isClickable() && event.getAction() == MotionEvent.ACTION_UP) {
						moduleListener.onModuleClick(module);
					}
				}
				dragging = false;
				return true;
			default:
				return touched != null;
		}
	}
}
