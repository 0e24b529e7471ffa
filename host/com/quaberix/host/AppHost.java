package com.quaberix.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.webkit.WebView;
import android.widget.TextView;

import com.quaberix.flexcoder2.items.ItemBase;
import com.quaberix.kocaeliotopark.ActivityStarter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part of a phone under Robolectric: it stores content where a content update stores it,
 * starts the launcher activity, starts the activities that the app asks for, plays a user's steps
 * (touches, typing, the back key, waiting) and tells what the screen shows. It creates none of the
 * app's classes itself.
 */
public final class AppHost {

	private static final List<ActivityController<? extends Activity>> started = new ArrayList<>();
	private static final java.util.Set<Activity> stopped = new java.util.HashSet<>();
	private static final List<String> events = new ArrayList<>();
	private static int toastsSeen;

	private AppHost() {
	}

	/** The app's context. */
	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Starts the app as a phone does. With content XML it is first saved as a content update saves it
	 * (the private files xmlFile and version, the version above the shipped system.dat), whitespace
	 * between elements stripped as the content readers need.
	 */
	public static Activity start(String appXml) throws Exception {
		stop();
		trapExit();
		if (appXml != null) {
			storeContent(appXml.replaceAll(">\\s+<", "><").trim());
		}
		try {
			MapSteps.startServices();
		} catch (java.net.BindException e) {
			// another app instance on this machine serves it already
		}
		MediaDevice.install();
		ServicesHost.startServices(appXml);
		launch(new Intent(app(), ActivityStarter.class));
		settleUntilLoaded();
		return current();
	}

	/** Closes the activities that an earlier start left open, as leaving the app does. */
	public static void stop() {
		for (int i = started.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> controller = started.get(i);
			if (!controller.get().isDestroyed()) {
				try {
					controller.pause().stop().destroy();
				} catch (IllegalStateException e) {
					// an earlier test's window, whose looper was reset: the activity is destroyed all the same
				}
			}
		}
		started.clear();
		events.clear();
		toastsSeen = shadowOf(app()).getShownToasts().size();
	}

	/**
	 * A phone ends only the app's process when the app calls System.exit (Restart, Close Application):
	 * here that would end the host, so the call is refused and told on the screen instead.
	 */
	@SuppressWarnings("removal")
	private static void trapExit() {
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				for (StackTraceElement e : Thread.currentThread().getStackTrace()) {
					if (e.getClassName().startsWith("com.quaberix.flexcoder2")) {
						events.add("the app ended its process (status " + status + ")");
						throw new SecurityException("the app's process ends here");
					}
				}
			}
		});
	}

	private static void storeContent(String xml) throws Exception {
		String shipped;
		try (InputStream in = app().getAssets().open("phone/resourcesPhone/system.dat")) {
			shipped = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
		}
		writeObject("xmlFile", xml);
		writeObject("version", String.valueOf(Float.parseFloat(shipped) + 1));
	}

	private static void writeObject(String name, String value) throws Exception {
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(app().getFilesDir(), name)))) {
			out.writeObject(value);
		}
	}

	/** Starts an activity of this app from an intent, as the system does. */
	@SuppressWarnings("unchecked")
	public static Activity launch(Intent intent) throws Exception {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// A running singleTop activity takes the intent itself (onNewIntent), coming to the front.
		if (app().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TOP
				|| (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
			for (int i = started.size() - 1; i >= 0; i--) {
				ActivityController<? extends Activity> running = started.get(i);
				Activity activity = running.get();
				if (activity.getClass() == type && !activity.isFinishing() && !activity.isDestroyed()) {
					for (int j = started.size() - 1; j > i; j--) {
						started.get(j).get().finish();
					}
					boolean wasStopped = stopped.remove(activity);
					if (!wasStopped) {
						running.pause();
					}
					running.newIntent(intent);
					if (wasStopped) {
						running.restart();
					}
					running.resume();
					idle();
					return activity;
				}
			}
		}
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
		started.add(controller);
		idle();
		return controller.get();
	}

	/** The Home key: the app goes to the background (its activity on top is paused and stopped). */
	public static void home() throws Exception {
		for (int i = started.size() - 1; i >= 0; i--) {
			Activity activity = started.get(i).get();
			if (!activity.isFinishing() && !activity.isDestroyed() && !stopped.contains(activity)) {
				started.get(i).pause().stop();
				stopped.add(activity);
				break;
			}
		}
		idle();
	}

	/** The activity on top. */
	public static Activity current() {
		for (int i = started.size() - 1; i >= 0; i--) {
			Activity activity = started.get(i).get();
			if (!activity.isFinishing() && !activity.isDestroyed()) {
				return activity;
			}
		}
		return null;
	}

	/** Runs what is due on the UI thread, and starts the activities of this app that were asked for. */
	public static void idle() throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		followOrientation();
		MediaDevice.onIdle();
		Intent next;
		while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
			if (next.getComponent() != null && next.getComponent().getPackageName().equals(app().getPackageName())) {
				events.add("started " + next.getComponent().getShortClassName() + extras(next));
				launch(next);
			} else {
				events.add("intent " + describe(next));
			}
		}
	}

	/**
	 * The phone turns to the orientation that the activity on top asks for (setRequestedOrientation
	 * with a landscape or portrait lock), and the activity gets the configuration change, as on a device.
	 */
	private static void followOrientation() throws Exception {
		for (int i = started.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> controller = started.get(i);
			Activity activity = controller.get();
			if (activity.isFinishing() || activity.isDestroyed()) {
				continue;
			}
			int asked = activity.getRequestedOrientation();
			boolean landscape = asked == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || asked == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
			boolean portrait = asked == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || asked == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
			int shown = app().getResources().getConfiguration().orientation;
			if ((landscape && shown != Configuration.ORIENTATION_LANDSCAPE) || (portrait && shown != Configuration.ORIENTATION_PORTRAIT)) {
				RuntimeEnvironment.setQualifiers(landscape ? "+land" : "+port");
				controller.configurationChange(new Configuration(app().getResources().getConfiguration()));
				events.add("turned to " + (landscape ? "landscape" : "portrait"));
				shadowOf(Looper.getMainLooper()).idle();
			}
			return;
		}
	}

	/** Lets the clock and the app's threads run for the given time. */
	public static void waitMs(long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		long step = Math.min(50, Math.max(1, ms));
		do {
			Thread.sleep(Math.min(step, Math.max(0, end - System.currentTimeMillis())));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
			idle();
		} while (System.currentTimeMillis() < end);
	}

	/** Waits until the screen stays the same for a while (the app's threads are done), at most maxMs. */
	public static void settle(long maxMs) throws Exception {
		long end = System.currentTimeMillis() + maxMs;
		String last = null;
		long sameSince = System.currentTimeMillis();
		// The UI thread runs at once what the app's threads post to it, as on a phone.
		while (System.currentTimeMillis() < end && System.currentTimeMillis() - sameSince < 400) {
			Thread.sleep(2);
			idle();
			String now = screenItems();
			if (!now.equals(last)) {
				sameSince = System.currentTimeMillis();
				last = now;
			}
		}
	}

	private static void settleUntilLoaded() throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end && !pageShown()) {
			Thread.yield();
			idle();
		}
		settle(3000);
	}

	/** Whether the app's content area shows a page (the splash is gone). */
	private static boolean pageShown() {
		Activity activity = current();
		View content = activity == null ? null : activity.findViewById(com.quaberix.flexcoder2.activities.R.id.MainLinearLayout);
		return content instanceof ViewGroup && firstOf(content, ItemBase.class) != null;
	}

	// ---------------------------------------------------------------- steps

	/** Plays one step line; returns false for an unknown step. */
	public static boolean step(String line) throws Exception {
		String[] parts = line.trim().split("\\s+", 2);
		String arg = parts.length > 1 ? parts[1] : "";
		switch (parts[0]) {
		case "tap":
			tap(arg);
			break;
		case "type": {
			String[] nameAndText = arg.split("\\s+", 2);
			type(nameAndText[0], nameAndText.length > 1 ? nameAndText[1] : "");
			break;
		}
		case "back":
			back();
			break;
		case "wait":
			waitMs(Long.parseLong(arg));
			break;
		case "shot":
			shot(new File(arg));
			break;
		case "hold":
			hold(arg);
			break;
		case "link": {
			// A finger on a link of the item's web page: the page asks to open the URL; when the web
			// view opens it, the page goes into its back/forward history, as on a phone.
			String[] a = arg.split("\\s+", 2);
			WebView web = firstOf(find(a[0]), WebView.class);
			String before = web.getUrl();
			if (!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, a[1]) && before != null) {
				if (web.copyBackForwardList().getSize() == 0) {
					shadowOf(web).pushEntryToHistory(before);
				}
				shadowOf(web).pushEntryToHistory(a[1]);
			}
			idle();
			break;
		}
		case "loaded": {
			// The item's web view has finished loading the page it was given.
			WebView web = firstOf(find(arg.trim()), WebView.class);
			shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl());
			idle();
			break;
		}
		case "pinch": {
			String[] a = arg.split("\\s+");
			pinch(a[0], Float.parseFloat(a[1]));
			break;
		}
		case "swipe": {
			String[] a = arg.split("\\s+");
			swipe(a[0], Float.parseFloat(a[1]), Float.parseFloat(a[2]), Float.parseFloat(a[3]), Float.parseFloat(a[4]));
			break;
		}
		case "gps":
		case "install":
		case "marker":
		case "infowindow":
		case "mapbutton":
		case "drag":
			MapSteps.step(parts[0], arg);
			break;
		default:
			if (!MediaDevice.step(parts[0], arg) && !ServicesHost.step(parts[0], arg)) {
				return false;
			}
		}
		settle(3000);
		return true;
	}

	/** The view of an item by its name, or the shown view whose text is the given text. */
	public static View find(String target) {
		for (View root : roots()) {
			View found = findShown(root, view -> view instanceof ItemBase && target.equals(((ItemBase) view).description));
			if (found == null) {
				found = findShown(root, view -> view instanceof TextView && target.equals(((TextView) view).getText().toString())
						|| view instanceof android.widget.ImageView && target.equals(String.valueOf(view.getContentDescription())));
			}
			if (found == null) {
				found = findShown(root, view -> named(view, target));
			}
			if (found != null) {
				return found;
			}
		}
		throw new IllegalArgumentException("nothing shown is named or reads \"" + target + "\"; the screen shows:\n" + screenItems());
	}

	/**
	 * Whether a view that shows no text is known by that resource name: its id's, or its picture's
	 * or background's (as the app set them with setImageResource / setBackgroundResource).
	 */
	private static boolean named(View view, String target) {
		int[] ids = {view.getId(), view instanceof android.widget.ImageView ? ReflectionHelpers.<Integer>getField(view, "mResource") : 0,
				ReflectionHelpers.<Integer>getField(view, "mBackgroundResource")};
		for (int id : ids) {
			try {
				if ((id >>> 24) == 0x7f && target.equals(app().getResources().getResourceEntryName(id))) {
					return true;
				}
			} catch (android.content.res.Resources.NotFoundException e) {
				// an id made by the app, not a resource
			}
		}
		return false;
	}

	/** The shown view on top that matches. */
	private static View findShown(View view, java.util.function.Predicate<View> matches) {
		if (!view.isShown()) {
			return null;
		}
		if (matches.test(view)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View found = findShown(group.getChildAt(i), matches);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** A finger's touch down and up at the centre of the view. */
	public static void tap(String target) throws Exception {
		press(target, 80);
	}

	/** A finger held down at the centre of the view for 1.2 s (a long press), then lifted. */
	public static void hold(String target) throws Exception {
		press(target, 1200);
	}

	private static void press(String target, long ms) throws Exception {
		View view = find(target);
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		View root = view.getRootView();
		long down = SystemClock.uptimeMillis();
		MotionEvent press = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0);
		root.dispatchTouchEvent(press);
		press.recycle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		MotionEvent release = MotionEvent.obtain(down, down + ms, MotionEvent.ACTION_UP, x, y, 0);
		root.dispatchTouchEvent(release);
		release.recycle();
		// a list row clicks only once its pressed state has shown
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		idle();
	}

	/**
	 * A finger put down on the view at (x1, y1) and moved in steps to (x2, y2), then lifted; the
	 * points are in percent of the view's width and height.
	 */
	public static void swipe(String target, float x1, float y1, float x2, float y2) throws Exception {
		View view = find(target);
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float fromX = at[0] + view.getWidth() * x1 / 100, fromY = at[1] + view.getHeight() * y1 / 100;
		float toX = at[0] + view.getWidth() * x2 / 100, toY = at[1] + view.getHeight() * y2 / 100;
		View root = view.getRootView();
		long down = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, fromY, 0);
		root.dispatchTouchEvent(event);
		event.recycle();
		long time = down;
		for (int i = 1; i <= 10; i++) {
			time += 16;
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			event = MotionEvent.obtain(down, time, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, fromY + (toY - fromY) * i / 10, 0);
			root.dispatchTouchEvent(event);
			event.recycle();
		}
		event = MotionEvent.obtain(down, time + 16, MotionEvent.ACTION_UP, toX, toY, 0);
		root.dispatchTouchEvent(event);
		event.recycle();
		idle();
	}

	/**
	 * Two fingers put down around the centre of the view and moved apart (scale above 1) or
	 * together (below 1) until their distance has changed by that scale, then lifted.
	 */
	public static void pinch(String target, float scale) throws Exception {
		View view = find(target);
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float cx = at[0] + view.getWidth() / 2f, cy = at[1] + view.getHeight() / 2f;
		// Side by side across the view, far enough apart for the platform to see a pinch.
		float from = view.getWidth() * 0.3f;
		View root = view.getRootView();
		long down = SystemClock.uptimeMillis();
		long time = down;
		root.dispatchTouchEvent(twoFingers(down, time, MotionEvent.ACTION_DOWN, 1, cx, cy, from));
		root.dispatchTouchEvent(twoFingers(down, time, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, cx, cy, from));
		for (int i = 1; i <= 10; i++) {
			time += 16;
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			root.dispatchTouchEvent(twoFingers(down, time, MotionEvent.ACTION_MOVE, 2, cx, cy, from * (1 + (scale - 1) * i / 10)));
		}
		root.dispatchTouchEvent(twoFingers(down, time, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, cx, cy, from * scale));
		root.dispatchTouchEvent(twoFingers(down, time, MotionEvent.ACTION_UP, 1, cx, cy, from * scale));
		idle();
	}

	private static MotionEvent twoFingers(long down, long time, int action, int count, float cx, float cy, float half) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = cx + (i == 0 ? -half : half);
			coords[i].y = cy;
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		return MotionEvent.obtain(down, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/** Types text into the text field of an item, a character at a time as a keyboard does. */
	public static void type(String target, String text) throws Exception {
		View view = find(target);
		EditText field = view instanceof EditText ? (EditText) view : firstOf(view, EditText.class);
		if (field == null) {
			throw new IllegalArgumentException("\"" + target + "\" has no text field");
		}
		field.requestFocus();
		for (char c : text.toCharArray()) {
			Editable editable = field.getText();
			int start = Math.max(0, Math.min(field.getSelectionStart(), field.getSelectionEnd()));
			int end = Math.max(0, Math.max(field.getSelectionStart(), field.getSelectionEnd()));
			editable.replace(start, end, String.valueOf(c));
			idle();
		}
	}

	/** The back key, to the popup or dialog on top or else to the activity. */
	public static void back() throws Exception {
		Dialog dialog = ShadowDialog.getLatestDialog();
		KeyEvent press = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		KeyEvent release = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
		if (popup() != null) {
			popup().dispatchKeyEvent(press);
			popup().dispatchKeyEvent(release);
		} else if (dialog != null && dialog.isShowing()) {
			dialog.dispatchKeyEvent(press);
			dialog.dispatchKeyEvent(release);
		} else {
			Activity activity = current();
			activity.dispatchKeyEvent(press);
			activity.dispatchKeyEvent(release);
		}
		idle();
	}

	/** A picture of the screen (the activity and any dialog or popup over it) as a PNG file. */
	public static void shot(File png) throws Exception {
		View decor = current().getWindow().getDecorView();
		int width = Math.max(1, decor.getWidth());
		int height = Math.max(1, decor.getHeight());
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.BLACK);
		decor.draw(canvas);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			canvas.drawARGB(120, 0, 0, 0);
			View top = dialog.getWindow().getDecorView();
			canvas.save();
			canvas.translate((width - top.getWidth()) / 2f, (height - top.getHeight()) / 2f);
			top.draw(canvas);
			canvas.restore();
		}
		View popup = popup();
		if (popup != null) {
			// where the window manager puts it: its gravity and offset on the screen
			android.view.WindowManager.LayoutParams params = (android.view.WindowManager.LayoutParams) popup.getLayoutParams();
			android.graphics.Rect frame = new android.graphics.Rect();
			android.view.Gravity.apply(params.gravity, popup.getWidth(), popup.getHeight(), new android.graphics.Rect(0, 0, width, height), params.x, params.y, frame);
			canvas.save();
			canvas.translate(frame.left, frame.top);
			popup.draw(canvas);
			canvas.restore();
		}
		if (png.getAbsoluteFile().getParentFile() != null) {
			png.getAbsoluteFile().getParentFile().mkdirs();
		}
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		events.add("shot " + png.getPath() + " (" + width + "x" + height + ")");
	}

	// ---------------------------------------------------------------- what the screen shows

	/** The window of the app's popup (PopupWindow) while it shows, or null. */
	private static View popup() {
		android.widget.PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
		return popup != null && popup.isShowing() ? popup.getContentView().getRootView() : null;
	}

	private static List<View> roots() {
		List<View> roots = new ArrayList<>();
		if (popup() != null) {
			roots.add(popup());
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			roots.add(dialog.getWindow().getDecorView());
		}
		Activity activity = current();
		if (activity != null) {
			roots.add(activity.getWindow().getDecorView());
		}
		return roots;
	}

	/** The visible items, one a line, indented by nesting. */
	public static String screenItems() {
		StringBuilder out = new StringBuilder();
		Activity activity = current();
		if (activity != null) {
			describeTree(activity.getWindow().getDecorView(), 0, out);
		}
		return out.toString();
	}

	/** What the screen shows: the items, an open dialog, and what happened since the last call. */
	public static String screen() {
		StringBuilder out = new StringBuilder();
		Activity activity = current();
		out.append("activity ").append(activity == null ? "none" : activity.getClass().getSimpleName()).append('\n');
		out.append(screenItems());
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			out.append("dialog:");
			appendTexts(dialog.getWindow().getDecorView(), out);
			out.append('\n');
		}
		if (popup() != null) {
			out.append("popup:");
			appendTexts(popup(), out);
			out.append('\n');
		}
		int toasts = shadowOf(app()).getShownToasts().size();
		if (toasts > toastsSeen) {
			out.append("toast: \"").append(ShadowToast.getTextOfLatestToast()).append("\"\n");
			toastsSeen = toasts;
		}
		ServicesHost.report(events);
		for (String event : events) {
			out.append(event).append('\n');
		}
		events.clear();
		return out.toString();
	}

	private static void describeTree(View view, int depth, StringBuilder out) {
		if (!view.isShown()) {
			return;
		}
		int childDepth = depth;
		if (view instanceof ItemBase) {
			ItemBase item = (ItemBase) view;
			for (int i = 0; i < depth; i++) {
				out.append("  ");
			}
			out.append('[').append(item.description == null ? "#" + item.id : item.description).append("] ")
					.append(item.objectType.isEmpty() ? item.getClass().getSimpleName() : item.objectType);
			StringBuilder shown = new StringBuilder();
			appendOwnState(view, shown);
			out.append(shown).append(MapSteps.describe(view)).append('\n');
			childDepth = depth + 1;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				describeTree(group.getChildAt(i), childDepth, out);
			}
		}
	}

	/** The texts and states shown by an item's own views (not by the items inside it). */
	private static void appendOwnState(View view, StringBuilder out) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof EditText) {
			EditText field = (EditText) view;
			out.append(" \"").append(field.getText());
			if (field.getText().length() == 0 && field.getHint() != null) {
				out.append("\" hint \"").append(field.getHint());
			}
			out.append('"');
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(" \"").append(((TextView) view).getText()).append('"');
		}
		if (view instanceof WebView) {
			ShadowWebView web = shadowOf((WebView) view);
			if (web.getLastLoadDataWithBaseURL() != null) {
				String text = web.getLastLoadDataWithBaseURL().data.replaceAll("(?s)<style.*?</style>|<[^>]*>", " ").replaceAll("\\s+", " ").trim();
				out.append(" html \"").append(text.length() > 60 ? text.substring(0, 60) + "..." : text).append('"');
			} else if (web.getLastLoadedUrl() != null) {
				out.append(" url ").append(((WebView) view).getUrl());
			}
		}
		if (view instanceof CompoundButton) {
			out.append(((CompoundButton) view).isChecked() ? " checked" : " unchecked");
		}
		if (view instanceof ProgressBar && !((ProgressBar) view).isIndeterminate()) {
			out.append(" progress ").append(((ProgressBar) view).getProgress()).append('/').append(((ProgressBar) view).getMax());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (!(group.getChildAt(i) instanceof ItemBase)) {
					appendOwnState(group.getChildAt(i), out);
				}
			}
		}
	}

	private static void appendTexts(View view, StringBuilder out) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof android.widget.Button) {
			out.append(" [").append(((TextView) view).getText()).append(']');
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(" \"").append(((TextView) view).getText()).append('"');
		} else if (view instanceof android.widget.ImageView && view.getContentDescription() != null) {
			out.append(" [").append(view.getContentDescription()).append(']');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				appendTexts(group.getChildAt(i), out);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T firstOf(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return (T) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				T found = firstOf(group.getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** An intent as text: action, data, type and extras. */
	public static String describe(Intent intent) {
		StringBuilder out = new StringBuilder();
		out.append("action=").append(intent.getAction());
		if (intent.getData() != null) {
			out.append(" data=").append(intent.getData());
		}
		if (intent.getType() != null) {
			out.append(" type=").append(intent.getType());
		}
		if (intent.getComponent() != null) {
			out.append(" component=").append(intent.getComponent().flattenToShortString());
		}
		return out.append(extras(intent)).toString();
	}

	private static String extras(Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras == null || extras.isEmpty()) {
			return "";
		}
		StringBuilder out = new StringBuilder(" extras={");
		for (String key : extras.keySet()) {
			Object value = extras.get(key);
			if (value instanceof Intent) {
				value = "(" + describe((Intent) value) + ")";
			}
			out.append(key).append('=').append(value).append(", ");
		}
		out.setLength(out.length() - 2);
		return out.append('}').toString();
	}
}
