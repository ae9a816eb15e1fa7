/*
 * Brings back the framework's own tab classes for Robolectric tests and replaces the framework's
 * embedding of child activities with activities that Robolectric builds. TabActivity, TabHost and
 * TabSpec are bound to shadows that declare no methods of their own, so those shadows take the
 * place of Robolectric's richer ones. The LocalActivityManager shadow keeps its own children.
 * startActivity builds or reuses a child and pauses or resumes it. getActivity and
 * getCurrentActivity read back what startActivity stored, so they return null until a start has
 * happened.
 */
package com.fentalix.screensaver.host;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The host's part for tabs and embedded activities: Robolectric's own shadows fake TabActivity,
 * TabHost and TabSpec, and the framework's embedding fails on SDK 35. These shadows give the
 * framework classes back and build embedded children with Robolectric (robolectric.properties
 * registers them).
 */
public final class TabShadows {

	@Implements(TabActivity.class)
	public static class ShadowTabActivity extends ShadowActivityGroup {
	}

	@Implements(TabHost.class)
	public static class ShadowTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class ShadowTabSpec {
	}

	@Implements(LocalActivityManager.class)
	public static class ShadowLocalActivityManager {
		@RealObject
		private LocalActivityManager real;
		/**
		 * Children are keyed by the id that callers pass to startActivity. A new child under an id
		 * takes the old one's place here, and controllers gets a new entry for it.
		 */
		private final Map<String, Activity> children = new LinkedHashMap<>();
		private final Map<Activity, ActivityController<? extends Activity>> controllers = new LinkedHashMap<>();
		private Activity current;

		@Implementation
		@SuppressWarnings("unchecked")
		protected Window startActivity(String id, Intent intent) {
			try {
				// The class comes from the intent's component name, so the intent must be
				// explicit. An unknown class name ends as an IllegalStateException that wraps the
				// ClassNotFoundException.
				Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
				Activity child = children.get(id);
				// the one shown before is paused, as the framework's embedding does
				if (current != null && current != child && controllers.get(current) != null) {
					controllers.get(current).pause();
				}
				// A new child is built when the id is unused or when its child is of a different
				// class than the intent names. Otherwise the stored child is reused.
				if (child == null || child.getClass() != cls) {
					ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
					// An embedded activity has the group as its parent, as the framework's embedding gives it.
					ReflectionHelpers.setField(Activity.class, controller.get(), "mParent", ReflectionHelpers.getField(real, "mParent"));
					// The child is driven through create, start, postCreate and resume, so it is
					// already resumed when its window is returned. mParent is set before create,
					// so the child has it during onCreate.
					child = controller.create().start().postCreate(null).resume().get();
					children.put(id, child);
					controllers.put(child, controller);
				} else if (child != current) {
					controllers.get(child).resume();
				}
				current = child;
				return child.getWindow();
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}

		@Implementation
		protected Activity getActivity(String id) {
			return children.get(id);
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return current;
		}
	}
}
