/*
 * Holds a group's modules and its property animations. Animation tags are parsed one at a time
 * through addAnim, and resolve binds them to modules before they run. start records a start time,
 * as does trigger on a group not yet running. Each update passes every animation the time elapsed
 * since then, and each animation writes its value straight into a module's public fields. A group
 * started with once set stops itself on the first update where nothing is still going, and end
 * snaps every animation to its final value.
 */
package com.fentalix.view.tools.anim;

import com.fentalix.view.tools.anim.modules.AnimModule;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A named group of modules.xml: the modules declared in it are shown while it runs, and its anim
 * tags change a module's property over time:
 * {@code <anim module="name" property="alpha|x|y|scale|rotate" from="0" to="1" duration="500"
 * delay="0" repeat="0|n|-1" reverse="true"/>} (repeat -1 runs for ever; reverse goes back and
 * forth). A group started by play stops by itself when its animations are over; the values they
 * reached stay.
 */
public class AnimationGroup {

	/** One property animation of a module. */
	static final class Anim {
		String moduleName;
		AnimModule module;
		String property;
		float from, to;
		long duration, delay;
		int repeat;
		boolean reverse;

		/**
		 * Missing attributes take the defaults shown, and malformed numbers make the parse calls
		 * throw NumberFormatException. Duration is raised to at least 1, so the divisions in apply
		 * never divide by zero.
		 */
		Anim(XmlPullParser parser) {
			moduleName = parser.getAttributeValue(null, "module");
			property = value(parser, "property", "alpha");
			from = Float.parseFloat(value(parser, "from", "0"));
			to = Float.parseFloat(value(parser, "to", "1"));
			duration = Math.max(1, Long.parseLong(value(parser, "duration", "300")));
			delay = Long.parseLong(value(parser, "delay", "0"));
			repeat = Integer.parseInt(value(parser, "repeat", "0"));
			reverse = "true".equals(value(parser, "reverse", "false"));
		}

		private static String value(XmlPullParser parser, String name, String fallback) {
			String v = parser.getAttributeValue(null, name);
			return v == null ? fallback : v;
		}

		/** Applies the value at the given time since the start; false once it is over. */
		boolean apply(long elapsed) {
			// Before its delay an animation writes nothing but still counts as going, while one
			// with no module counts as over from the start.
			if (module == null || elapsed < delay) {
				return module != null;
			}
			// Example: duration 500, delay 100, repeat 1, reverse true. At elapsed 850, t is 750,
			// cycle 1 and f 0.5, which stays 0.5 when reversed. At 1200, t is 1100 and cycle 2
			// exceeds repeat, so cycle is held at 1 and f at 1, which reverses to 0 and leaves the
			// value at from.
			long t = elapsed - delay;
			long cycle = t / duration;
			// repeat counts extra cycles, so repeat 0 ends once t reaches one duration, and a
			// negative repeat never ends.
			boolean over = repeat >= 0 && cycle > repeat;
			float f;
			if (over) {
				cycle = repeat;
				f = 1f;
			} else {
				f = (t % duration) / (float) duration;
			}
			if (reverse && cycle % 2 == 1) {
				f = 1f - f;
			}
			set(from + (to - from) * f);
			return !over;
		}

		/**
		 * Writes the same value apply settles on when over: to, or from when reverse and an odd
		 * repeat end on a backward cycle. An endless animation keeps its current value.
		 */
		void finish() {
			if (module != null && repeat >= 0) {
				set(reverse && repeat % 2 == 1 ? from : to);
			}
		}

		/**
		 * Any property other than x, y, scale or rotate, a misspelt one included, sets alpha.
		 */
		private void set(float value) {
			if ("x".equals(property)) {
				module.x = value;
			} else if ("y".equals(property)) {
				module.y = value;
			} else if ("scale".equals(property)) {
				module.scale = value;
			} else if ("rotate".equals(property)) {
				module.rotate = value;
			} else {
				module.alpha = value;
			}
		}
	}

	private final String name;
	private final List<AnimModule> modules = new ArrayList<AnimModule>();
	private final List<Anim> anims = new ArrayList<Anim>();
	private boolean running;
	/**
	 * Only a group started with once true stops itself in update.
	 */
	private boolean once;
	private boolean triggered;
	/**
	 * Time origin for every animation's elapsed time.
	 */
	private long startTime;

	public AnimationGroup(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public List<AnimModule> getModules() {
		return modules;
	}

	void addModule(AnimModule module) {
		modules.add(module);
	}

	void addAnim(XmlPullParser parser) {
		anims.add(new Anim(parser));
	}

	/** Finds the modules the animations name, among all the scene's modules. */
	void resolve(Map<String, AnimModule> byName) {
		for (Anim anim : anims) {
			// A name that matches no module leaves the animation unbound, so apply treats it as
			// over.
			anim.module = byName.get(anim.moduleName);
		}
	}

	public boolean isRunning() {
		return running;
	}

	boolean isTriggered() {
		return running && triggered;
	}

	/**
	 * Resets the clock and applies the values at elapsed 0 straight away, so a once group with
	 * nothing going stops within this call.
	 */
	void start(long now, boolean once) {
		this.running = true;
		this.once = once;
		this.triggered = false;
		this.startTime = now;
		update(now);
	}

	/**
	 * A group that is not running starts without once and runs until stop or end, while a running
	 * group keeps its clock and its once flag.
	 */
	void trigger(long now, int x, int y) {
		if (!running) {
			start(now, false);
		}
		triggered = true;
		moveTo(x, y);
	}

	void moveTo(int x, int y) {
		for (AnimModule module : modules) {
			if (module.isFollowing()) {
				module.centreOn(x, y);
			}
		}
	}

	void stop() {
		running = false;
		triggered = false;
	}

	/** Puts every animation at its end and stops. */
	void end() {
		for (Anim anim : anims) {
			anim.finish();
		}
		stop();
	}

	/** Applies the animations at this time; true while any is still going. */
	boolean update(long now) {
		if (!running) {
			return false;
		}
		boolean going = false;
		for (Anim anim : anims) {
			// The compound assignment still calls apply after an earlier animation reports going,
			// so every value is written on each update.
			going |= anim.apply(now - startTime);
		}
		if (!going && once) {
			stop();
		}
		return going;
	}
}
