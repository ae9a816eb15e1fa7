/*
 * Runs the app under Robolectric as a device would. settle() drains the main looper and the shadow
 * application's queues of started activities and services, turning each intent into a built
 * controller. It keeps the front activities in stack and the tasks moved to the back in back.
 * step() parses one text command and acts on screen(): a popup, else a showing dialog, else the
 * top activity's window. Every step ends with settle(), so callers always read a settled screen.
 * look() lays out and draws the windows onto a WIDTH by HEIGHT bitmap and prints what is shown.
 */
package com.fentalix.screensaver.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.mobvoi.streaming.SpeechService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Drives the app under Robolectric as a person would: starts the manifest's launcher activity,
 * builds each activity the app starts, runs steps on the screen on top and looks at it.
 */
public final class AppDriver {
	/**
	 * These match the tests' w480dp-h800dp-mdpi qualifiers, where one dp is one pixel; place() and
	 * look() use them as the screen size.
	 */
	public static final int WIDTH = 480;
	public static final int HEIGHT = 800;

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Activities in front in start order: the last one is top(). An activity leaves this list when
	 * it finishes or its task moves back.
	 */
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	/** Activities whose task was moved to the back: stopped, kept for their next start. */
	private final List<ActivityController<? extends Activity>> back = new ArrayList<>();
	/**
	 * Keyed by class name, so a second start of the same service reuses its controller instead of
	 * creating another.
	 */
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
	/**
	 * The startId handed to startCommand, counting up from 1 across all services.
	 */
	private int serviceStarts = 0;
	/** The intents the app started that are not its own activities (the phone's screens, installs). */
	public final List<Intent> outside = new ArrayList<>();
	/**
	 * Number of the next screenshot and its printed label; only look() increments it.
	 */
	private int shot = 0;
	/**
	 * The last toast look() printed, so each toast is printed once.
	 */
	private Toast toast;

	/** An app of the phone with one activity answering the intent. */
	public void addApp(Intent intent, String packageName, String label) {
		// Registers the ResolveInfo with the shadow package manager for that intent. The label is
		// set both on the ResolveInfo and on its ActivityInfo, so either lookup shows it.
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = packageName + ".Main";
		info.activityInfo.applicationInfo = new ApplicationInfo();
		info.activityInfo.applicationInfo.packageName = packageName;
		info.nonLocalizedLabel = label;
		info.activityInfo.nonLocalizedLabel = label;
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
	}

	/** What System.exit would have done: on the phone, the app's process ends. */
	private static final class Exit extends SecurityException {
		/**
		 * A SecurityException subclass, because checkExit reports refusal by throwing one; status
		 * keeps the code the app passed to System.exit.
		 */
		final int status;

		Exit(int status) {
			this.status = status;
		}
	}

	/** Runs that with System.exit caught: the status the app ended its process with, or null. */
	@SuppressWarnings("removal")
	public static Integer exitStatus(Runnable run) {
		// Every permission check passes, so only System.exit is intercepted: checkExit throws Exit
		// before the JVM can end.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new Exit(status);
			}
		});
		try {
			run.run();
			return null;
		} catch (RuntimeException e) {
			// The Exit may come wrapped in other exceptions on its way out, so the cause chain is
			// walked. Any other exception is rethrown unchanged.
			for (Throwable t = e; t != null; t = t.getCause()) {
				if (t instanceof Exit) {
					return ((Exit) t).status;
				}
			}
			throw e;
		} finally {
			// The manager is removed on return and on throw alike, so code after the run runs
			// without it.
			System.setSecurityManager(null);
		}
	}

	/** Starts the launcher activity. */
	public AppDriver launch() {
		// The intent is built from the manifest's launcher entry. NEW_TASK is needed because the
		// start comes from the Application, not an Activity. The shadow only records the start;
		// settle() builds the activity.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		app.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		settle();
		return this;
	}

	public Activity top() {
		// Null once every activity has finished or moved back, which the driver treats as the home
		// screen.
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** The top activity's window, or null on the home screen. */
	private View decor() {
		return top() == null ? null : top().getWindow().getDecorView();
	}

	/** Runs the main looper and builds the activities the app started, until nothing changes. */
	public void settle() {
		// At most 20 rounds. Each round idles the main looper, builds started activities, starts
		// services, then drops finishing or moved-back activities from the top down. A round with
		// no change returns; after 20 changing rounds it returns anyway, so a chain of starts
		// cannot hang the test.
		for (int round = 0; round < 20; round++) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean changed = false;
			Intent next;
			while ((next = shadowOf(app).getNextStartedActivity()) != null) {
				// Implicit intents such as a chooser or a view link carry no component; they are
				// recorded, not resolved or run.
				if (next.getComponent() == null) {
					System.out.println("(not an activity of the app: " + next + ")");
					outside.add(next);
					continue;
				}
				startActivity(next);
				changed = true;
			}
			while ((next = shadowOf(app).getNextStartedService()) != null) {
				startService(next);
				changed = true;
			}
			// The walk goes from the end, so removing index i leaves the lower indices in place.
			for (int i = stack.size() - 1; i >= 0; i--) {
				ActivityController<? extends Activity> controller = stack.get(i);
				boolean movedBack = shadowOf(controller.get()).isTaskMovedToBack();
				if (controller.get().isFinishing() || movedBack) {
					stack.remove(i);
					if (movedBack) { // as the phone moves the task back: stopped, and the screen behind it shows
						// The shadow flag is cleared, so the activity is not taken for moved back
						// again after it restarts.
						ReflectionHelpers.setField(shadowOf(controller.get()), "isTaskMovedToBack", false);
						back.add(controller);
						controller.pause().stop();
					} else {
						controller.pause().stop().destroy();
					}
					changed = true;
					// Only removing the top resumes the one under it. With 3 activities, removing
					// index 2 leaves size 2 == i, so index 1 resumes. Removing index 1 leaves size
					// 2 != 1, and nothing resumes.
					if (i == stack.size() && !stack.isEmpty()) {
						stack.get(stack.size() - 1).resume();
					}
				}
			}
			if (!changed) {
				return;
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void startActivity(Intent intent) {
		Class<? extends Activity> cls;
		try {
			// The class is loaded by its component name and built by Robolectric directly, so it
			// must be on the test classpath.
			cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException("no activity " + intent.getComponent(), e);
		}
		// Both lists are searched, so an activity whose task moved back can come forward again.
		List<ActivityController<? extends Activity>> started = new ArrayList<>(stack);
		started.addAll(back);
		for (ActivityController<? extends Activity> controller : started) {
			// For any launch mode but standard, an existing instance of the class is reused: moved
			// to the top and given the intent through onNewIntent. Standard mode always builds a
			// new instance.
			if (controller.get().getClass() == cls && isSingle(controller.get())) {
				stack.remove(controller);
				stack.add(controller);
				if (back.remove(controller)) { // its task comes back to the front
					// The activity it now covers is paused before the returning one restarts.
					if (stack.size() > 1) {
						stack.get(stack.size() - 2).pause();
					}
					controller.restart();
				}
				controller.newIntent(intent).resume();
				return;
			}
		}
		// The previous top is paused but stays in stack; settle() resumes it when the new activity
		// finishes.
		if (!stack.isEmpty()) {
			stack.get(stack.size() - 1).pause();
		}
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
		stack.add(controller);
		// The activity goes through its full creation to resumed and visible. The null passed to
		// postCreate means it starts with no saved state.
		controller.create().start().postCreate(null).resume().visible();
	}

	/** Creates a started service once, and hands it each start. */
	@SuppressWarnings("unchecked")
	private void startService(Intent intent) {
		try {
			String name = intent.getComponent().getClassName();
			ServiceController<? extends Service> controller = services.get(name);
			if (controller == null) {
				// create() runs once per service class; every start then calls startCommand with
				// flags 0 and the next startId.
				controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
				services.put(name, controller);
			}
			controller.withIntent(intent).startCommand(0, ++serviceStarts);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static boolean isSingle(Activity activity) {
		try {
			// The launch mode comes from the manifest through the package manager; any lookup
			// failure counts as standard.
			int mode = activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).launchMode;
			return mode != android.content.pm.ActivityInfo.LAUNCH_MULTIPLE;
		} catch (Exception e) {
			return false;
		}
	}

	/** Waits, as time passes: the main looper's clock and real time for background threads. */
	public void waitMs(long ms) {
		// Works in 50 ms slices. Each slice sleeps in real time so background threads progress,
		// advances the looper clock by the same amount, and settles, so activities started
		// mid-wait appear. The total rounds up: wait 120 runs 3 slices, 150 ms.
		for (long passed = 0; passed < ms; passed += 50) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			settle();
		}
	}

	/** Waits until the condition holds (10 s at most). */
	public void waitFor(String what, java.util.function.BooleanSupplier condition) {
		// Up to 100 waits of 100 ms each. The condition is checked once more after the loop, so a
		// change in the last wait still counts.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			waitMs(100);
		}
		if (!condition.getAsBoolean()) {
			throw new AssertionError("timed out waiting for " + what);
		}
	}

	/** The window a person sees on top: a showing popup's or dialog's, else the top activity's (none on the home screen). */
	public View screen() {
		// The checks run in drawing order, popup over dialog over activity, so the first window
		// found is the one a person sees.
		View popup = popup();
		if (popup != null) {
			return popup;
		}
		Dialog dialog = dialog();
		if (dialog != null) {
			return dialog.getWindow().getDecorView();
		}
		return decor();
	}

	private String where() {
		return top() == null ? "the home screen" : top().getClass().getSimpleName();
	}

	/** The latest dialog, if it shows and no other activity has come over the one it belongs to. */
	private Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		Context owner = dialog == null ? null : dialog.getContext();
		// A dialog's context may be wrapped, so getBaseContext is followed down to an Activity. A
		// dialog of a covered activity is ignored; one whose context is no activity counts
		// whatever is on top.
		while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
			owner = ((ContextWrapper) owner).getBaseContext();
		}
		return dialog != null && dialog.isShowing() && (!(owner instanceof Activity) || owner == top()) ? dialog : null;
	}

	/** A popup window (PopupWindow) showing on top of the others, or null. */
	private View popup() {
		// Only the last added window is checked. A popup is recognised by its decor view's class
		// name.
		List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
		View last = windows.isEmpty() ? null : windows.get(windows.size() - 1);
		return last != null && last.getClass().getName().endsWith("PopupDecorView") && last.isShown() ? last : null;
	}

	/** The view with that id name, a shown one first (tabs hold several screens); NAME#N: the Nth (from 0) shown one. */
	public View find(String idName) {
		// Splitting on '#' turns "list_item#2" into the id name list_item and index 2.
		String[] parts = idName.split("#");
		int id = app.getResources().getIdentifier(parts[0], "id", app.getPackageName());
		List<View> found = new ArrayList<>();
		// An unknown id name resolves to 0, so nothing is searched and the error below is thrown.
		// If the window on top lacks the id, the activity's window under it is searched too.
		if (id != 0 && screen() != null) {
			collect(screen(), id, found);
			if (found.isEmpty() && decor() != null) {
				collect(decor(), id, found);
			}
		}
		List<View> shown = new ArrayList<>();
		for (View view : found) {
			if (view.isShown()) {
				shown.add(view);
			}
		}
		int index = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
		// Without an index, a hidden match is returned when no shown one exists, so steps can act
		// on views off screen. With an index, only shown views count: "tab#1" with 2 of 3 matches
		// shown returns the second shown one, and "tab#2" throws.
		if (parts.length == 1 && shown.isEmpty() && !found.isEmpty()) {
			return found.get(0);
		}
		if (index >= shown.size()) {
			throw new IllegalArgumentException("no view " + idName + " on " + where());
		}
		return shown.get(index);
	}

	private static void collect(View view, int id, List<View> found) {
		if (view.getId() == id) {
			found.add(view);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), id, found);
			}
		}
	}

	/** The shown text view with that text on the screen on top, one that takes clicks first (views without an id: dialog choices, keys). */
	public View findText(String text) {
		List<View> found = new ArrayList<>();
		if (screen() != null) {
			collectText(screen(), text, found);
		}
		for (View view : found) {
			// A clickable match wins. Otherwise the first match is returned, and "click" then
			// climbs from it to a clickable ancestor.
			if (view.isClickable()) return view;
		}
		if (found.isEmpty()) {
			throw new IllegalArgumentException("no text " + text + " on " + where());
		}
		return found.get(0);
	}

	private static void collectText(View view, String text, List<View> found) {
		// A hidden view's whole subtree is skipped, unlike the id search, which also collects
		// hidden views.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			found.add(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectText(((ViewGroup) view).getChildAt(i), text, found);
			}
		}
	}

	/** A touch on a view that takes no clicks reaches the nearest one around it that does. */
	private static View clickable(View view) {
		// The climb stops at the view root even if it takes no clicks, so performClick there may
		// do nothing.
		while (!view.isClickable() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		return view;
	}

	/** A tap on a view: its click; one that takes no clicks gets the touch (a button that listens to touches), and if it takes none either, the one around it that takes clicks is clicked. */
	private void tap(View view) {
		// A view that takes no clicks gets a DOWN at its centre. Only if it consumes that DOWN
		// does the same event go back as UP, with 20 ms of looper time between. Otherwise the
		// nearest clickable ancestor is clicked.
		if (!view.isClickable()) {
			long down = SystemClock.uptimeMillis();
			MotionEvent event = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0);
			if (view.dispatchTouchEvent(event)) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
				event.setAction(MotionEvent.ACTION_UP);
				view.dispatchTouchEvent(event);
				return;
			}
		}
		clickable(view).performClick();
	}

	/** Runs one step: tap ID|X,Y, longtap ID|X,Y (held), click TEXT, type ID TEXT, item ID N, key back|menu|enter, drag X,Y ..., wait MS, broadcast ACTION [DATA], notification TITLE, install PACKAGE, say WORDS. */
	public void step(String step) {
		// The limit of 3 keeps the rest as one word: "type name hello world" types "hello world".
		// Steps with free text cut their verb off the trimmed step instead.
		String[] words = step.trim().split("\\s+", 3);
		switch (words[0]) {
			case "tap":
				if (words[1].contains(",")) {
					// A tap at a point is a drag with the same point twice: DOWN, then UP there.
					// The 300 ms of looper time after it let clicks posted from the touch run.
					drag(new String[] {words[1], words[1]});
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
				} else {
					tap(find(words[1]));
				}
				break;
			case "click":
				// substring(5) cuts off "click"; the trim drops the space that follows.
				clickable(findText(step.trim().substring(5).trim())).performClick();
				break;
			case "longtap":
				if (words[1].contains(",")) {
					// 40 equal points 20 ms apart hold the touch 780 ms from DOWN to UP: 39 steps
					// of 20 ms.
					String[] held = new String[40];
					java.util.Arrays.fill(held, words[1]);
					drag(held);
				} else {
					find(words[1]).performLongClick();
				}
				break;
			case "type":
				((TextView) find(words[1])).setText(words.length > 2 ? words[2] : "");
				break;
			case "item": {
				AdapterView<?> list = (AdapterView<?>) find(words[1]);
				int position = Integer.parseInt(words[2]);
				// Children exist only for visible rows, so the position is made relative to the
				// first visible one. For an item off screen the child is null.
				View child = list.getChildAt(position - list.getFirstVisiblePosition());
				list.performItemClick(child, position, list.getItemIdAtPosition(position));
				break;
			}
			case "key":
				key(words[1]);
				break;
			case "drag":
				drag(step.trim().substring(4).trim().split("\\s+"));
				break;
			case "wait":
				waitMs(Long.parseLong(words[1]));
				break;
			case "broadcast":
				// The optional third word is parsed as the intent's data URI.
				app.sendBroadcast(new Intent(words[1], words.length > 2 ? android.net.Uri.parse(words[2]) : null));
				break;
			case "notification":
				// substring(12) cuts off "notification".
				openNotification(step.trim().substring(12).trim());
				break;
			case "install": { // the phone's installer: the package is there, and the phone says so
				PackageInfo info = new PackageInfo();
				info.packageName = words[1];
				// The package is added to the shadow package manager before the broadcast, so a
				// receiver that looks it up finds it.
				shadowOf(app.getPackageManager()).installPackage(info);
				app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, android.net.Uri.parse("package:" + words[1])));
				break;
			}
			case "say": // the microphone: the next recognition hears these words
				// substring(3) cuts off "say".
				SpeechService.setNextWords(step.trim().substring(3).trim());
				break;
			default:
				throw new IllegalArgumentException("unknown step " + step);
		}
		// Any activity or service the step started is built before the test reads the screen.
		settle();
	}

	private void key(String name) {
		// Any name other than back or menu sends ENTER.
		int code = name.equals("back") ? KeyEvent.KEYCODE_BACK
				: name.equals("menu") ? KeyEvent.KEYCODE_MENU : KeyEvent.KEYCODE_ENTER;
		// Keys go to the same window screen() would return: popup, then dialog, then activity.
		// With nothing on screen the key is dropped.
		View popup = popup();
		if (popup != null) {
			popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
			popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
			return;
		}
		Dialog dialog = dialog();
		if (dialog != null) {
			dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
			dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
			return;
		}
		Activity activity = top();
		if (activity != null) {
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		}
	}

	/** One touch through those screen points, given whole to the window drawn on top at its first point, in its own coordinates. */
	private void drag(String[] points) {
		// Only the first point picks the window; later points go to it even when they fall outside
		// it.
		String[] first = points[0].split(",");
		View root = touched(Integer.parseInt(first[0]), Integer.parseInt(first[1]));
		if (root == null) {
			return;
		}
		// The activity sits at the origin, so no offset applies. Other windows get their place
		// subtracted: a dialog placed at 48,200 receives screen point 240,300 as 192,100.
		Rect at = root == decor() ? new Rect() : place(root);
		long down = SystemClock.uptimeMillis();
		for (int i = 0; i < points.length; i++) {
			String[] xy = points[i].split(",");
			int action = i == 0 ? MotionEvent.ACTION_DOWN
					: i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// Event times step 20 ms per point, matching the 20 ms of looper time after each. With
			// 4 points that gives DOWN at 0, MOVEs at 20 and 40, and UP at 60.
			MotionEvent event = MotionEvent.obtain(down, down + 20L * i, action,
					Float.parseFloat(xy[0]) - at.left, Float.parseFloat(xy[1]) - at.top, 0);
			root.dispatchTouchEvent(event);
			event.recycle();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	/** The texts a person sees on the screen on top. */
	public List<String> texts() {
		List<String> texts = new ArrayList<>();
		if (screen() != null) {
			collect(screen(), texts);
		}
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// Only the view's own visibility is checked, but recursion stops at a view that is not
		// VISIBLE, so the children of a hidden parent are never read. Empty texts are skipped.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}

	/** Prints the activity on top and its texts, the windows over it, a new toast and the notifications, and writes target/screens/NN.png. */
	public void look() {
		String name = top() == null ? "the phone's home screen" : top().getClass().getName();
		System.out.println("[" + shot + "] " + name + " " + texts());
		// The activity is drawn at full size on black. If a popup or dialog is on top, the picture
		// is dimmed with alpha 128 before that window is drawn at its place; overlays go last.
		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.BLACK);
		View screen = screen();
		if (decor() != null) {
			draw(decor(), canvas, place(decor()));
		}
		if (screen != null && screen != decor()) {
			canvas.drawARGB(128, 0, 0, 0);
			draw(screen, canvas, place(screen));
		}
		for (View overlay : overlays()) {
			draw(overlay, canvas, place(overlay));
			List<String> texts = new ArrayList<>();
			collect(overlay, texts);
			System.out.println("    window " + overlay.getClass().getSimpleName() + " " + texts);
		}
		if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast() != toast) {
			toast = ShadowToast.getLatestToast();
			List<String> texts = new ArrayList<>();
			// A toast with its own view has no text in the shadow, so the texts of its view are
			// printed instead.
			if (ShadowToast.getTextOfLatestToast() == null && toast.getView() != null) {
				collect(toast.getView(), texts);
			}
			System.out.println("    toast " + (texts.isEmpty() ? ShadowToast.getTextOfLatestToast() : texts));
		}
		for (StatusBarNotification shown : notifications().getActiveNotifications()) {
			System.out.println("    notification " + title(shown.getNotification()));
		}
		// The path is relative to the working directory. Files are named 00.png, 01.png and so on,
		// and shot counts up after each use.
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d.png", shot++)))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private static String title(Notification notification) {
		CharSequence title = notification.extras.getCharSequence(Notification.EXTRA_TITLE);
		// EXTRA_TITLE comes first, then tickerText; with neither, String.valueOf gives "null".
		return String.valueOf(title != null ? title : notification.tickerText);
	}

	/** A tap on the notification with that title in the status bar: its content intent is sent (an auto-cancel one goes). */
	private void openNotification(String title) {
		// The first notification whose title matches is opened. An auto-cancel one is cancelled
		// before its intent is sent; step()'s settle then builds whatever the intent started.
		for (StatusBarNotification shown : notifications().getActiveNotifications()) {
			Notification notification = shown.getNotification();
			if (title.equals(title(notification))) {
				if ((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
					notifications().cancel(shown.getTag(), shown.getId());
				}
				try {
					if (notification.contentIntent != null) {
						notification.contentIntent.send();
					}
				} catch (android.app.PendingIntent.CanceledException e) {
					throw new IllegalStateException(e);
				}
				return;
			}
		}
		throw new IllegalArgumentException("no notification " + title);
	}

	/** Windows the app adds over the screen by itself (not activities or dialogs). */
	public List<View> overlays() {
		List<View> overlays = new ArrayList<>();
		// Windows keep the window manager's order, so the last one in the list is drawn on top.
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
			if (added(view) && view.getVisibility() == View.VISIBLE) {
				overlays.add(view);
			}
		}
		return overlays;
	}

	/** A window the app added over the screen by itself (a system window), not an activity's, dialog's or popup's. */
	private static boolean added(View window) {
		// Activity, dialog and popup windows have types below FIRST_SYSTEM_WINDOW, so only windows
		// the app added with a system type pass.
		return window.getLayoutParams() instanceof WindowManager.LayoutParams
				&& ((WindowManager.LayoutParams) window.getLayoutParams()).type >= WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW;
	}

	/** The window drawn on top at that screen point that takes touches: a window the app added, else a dialog or popup, else the activity. */
	private View touched(int x, int y) {
		List<View> overlays = overlays();
		// The search runs from the topmost overlay down. Overlays with FLAG_NOT_TOUCHABLE are
		// skipped, so touches pass under them.
		for (int i = overlays.size() - 1; i >= 0; i--) {
			View overlay = overlays.get(i);
			if ((((WindowManager.LayoutParams) overlay.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0
					&& place(overlay).contains(x, y)) {
				return overlay;
			}
		}
		View screen = screen();
		// A dialog or popup takes the touch only inside its place; a touch outside it goes to the
		// activity's window.
		if (screen == null || screen == decor() || place(screen).contains(x, y)) {
			return screen;
		}
		return decor();
	}

	/** Lays a window out where the screen draws it, and gives that place: the activity whole, a dialog or popup in the middle, an added window by its layout parameters. */
	private Rect place(View window) {
		// The activity fills the screen exactly. A dialog or popup is 384 wide at 48,200 and at
		// most 400 high. An added window uses its own width and height when positive; MATCH_PARENT
		// and WRAP_CONTENT are negative, so they become full screen. Its gravity defaults to
		// top-left, with params.x and params.y as offsets.
		if (window == decor()) {
			return layOut(window, 0, 0, WIDTH, HEIGHT);
		}
		if (!added(window)) {
			return layOut(window, WIDTH / 10, HEIGHT / 4, WIDTH * 8 / 10, HEIGHT / 2);
		}
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
		int width = params.width > 0 ? params.width : WIDTH;
		int height = params.height > 0 ? params.height : HEIGHT;
		Rect place = new Rect();
		Gravity.apply(params.gravity == 0 ? Gravity.TOP | Gravity.LEFT : params.gravity, width, height,
				new Rect(0, 0, WIDTH, HEIGHT), params.x, params.y, place);
		// The top is kept at least 1, so layOut measures the height AT_MOST and never stretches
		// the window; a window at the top edge moves down one pixel.
		return layOut(window, place.left, Math.max(place.top, 1), width, height);
	}

	private static Rect layOut(View view, int x, int y, int width, int height) {
		// Only y 0, the activity, is measured exactly. Any other window is laid out at its own
		// origin with its measured height, and the returned Rect carries the screen offset used
		// for drawing and touches.
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, y == 0 ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST));
		view.layout(0, 0, width, view.getMeasuredHeight());
		return new Rect(x, y, x + width, y + view.getMeasuredHeight());
	}

	private static void draw(View view, Canvas canvas, Rect place) {
		canvas.save();
		// Translating to the place lets the view draw in its own coordinates; restore() undoes it
		// for the next window.
		canvas.translate(place.left, place.top);
		view.draw(canvas);
		canvas.restore();
	}
}
