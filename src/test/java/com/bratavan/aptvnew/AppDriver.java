package com.bratavan.aptvnew;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import standin.StandInServer;

/**
 * The host's part under Robolectric: runs the main looper and the clock, answers the permission
 * dialog as the system would once the user allows, starts the activities the app asks for, creates
 * the video surfaces and feeds every stream to the shadow media player. It prints each screen it
 * reaches when given a stream to print to.
 */
public final class AppDriver {
	/** The phone number the stand-in's mobile network reports for this device. */
	public static final String MSISDN = "8801700000001";
	public final StandInServer server = StandIn.get();
	public final Application app = RuntimeEnvironment.getApplication();
	private final PrintStream out;
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	private final IdentityHashMap<SurfaceView, Boolean> surfaces = new IdentityHashMap<SurfaceView, Boolean>();
	private String lastScreen = "";
	private Object answered;

	/** Intents the app started for other apps (mail, browser, ...), in order. */
	public final List<Intent> otherApps = new ArrayList<Intent>();

	static {
		// The app ends its own process with System.exit: the device goes on (restart() starts it again).
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission perm) {
			}

			@Override
			public void checkPermission(java.security.Permission perm, Object context) {
			}

			@Override
			public void checkExit(int status) {
				for (StackTraceElement e : new Throwable().getStackTrace()) {
					if (e.getClassName().startsWith("com.ellavik.") || e.getClassName().startsWith("com.symetia.")
							|| (e.getClassName().startsWith("com.bratavan.") && !e.getClassName().startsWith(AppDriver.class.getName()))) {
						throw new SecurityException("the app's process ended");
					}
				}
			}
		});
	}

	public AppDriver(PrintStream out) {
		this.out = out;
		newProcess();
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(60000, 0);
			}
		});
		// The device: a SIM on a mobile network.
		android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) app.getSystemService(android.content.Context.TELEPHONY_SERVICE);
		org.robolectric.shadows.ShadowTelephonyManager phone = shadowOf(tm);
		phone.setSimOperator("47001");
		phone.setNetworkOperatorName("Operator");
		phone.setSubscriberId("470010000000001");
		phone.setDeviceId("356938035643809");
		// The push library checks that the device has Google's services framework.
		PackageInfo gsf = new PackageInfo();
		gsf.packageName = "com.google.android.gsf";
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		pm.installPackage(gsf);
	}

	/** A new app process: the app's singletons start empty. */
	private static void newProcess() {
		reset(com.ellavik.android.engine.core.config.AppConfig.class, "instance");
		reset(com.ellavik.android.engine.data.model.DeviceCapabilities.class, "instance");
		reset(com.symetia.adview.AdSingleton.class, "sInstance");
		MainActivity.initialized = false;
		MainActivity.messageToggle = 1;
	}

	/**
	 * The app's process ends (its activities are destroyed, its singletons gone; preferences, database
	 * and files stay) and the launcher starts it again; runs it until it waits.
	 */
	public Activity restart() {
		endProcess();
		say("[host] the launcher starts it again");
		return launch();
	}

	/** The app's process ends (its activities are destroyed, its singletons gone; preferences, database, files and alarms stay). */
	public void endProcess() {
		say("[host] the app's process ends");
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (!stack.get(i).get().isDestroyed()) {
				stack.get(i).pause().stop().destroy();
			}
		}
		stack.clear();
		newProcess();
	}

	/** Starts the app as the launcher does, and runs it until it waits. */
	public Activity launch() {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return start(intent);
	}

	/** The user's first start: the number known to the network, the terms accepted, on to the home screen. */
	public MainActivity home() {
		server.setNetworkMsisdn(MSISDN);
		launch();
		if (dialog() != null && screen().contains("TERMS AND CONDITIONS")) {
			press(android.content.DialogInterface.BUTTON_POSITIVE);
		}
		return runUntil(MainActivity.class, 60000);
	}

	public Activity start(Intent intent) {
		try {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			stack.add(Robolectric.buildActivity(cls, intent).setup());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		settle();
		return current();
	}

	/** The system recreates the activity in front (a configuration change it does not handle); runs it until it waits. */
	public Activity recreate() {
		say("[host] the system recreates " + current().getClass().getSimpleName());
		stack.get(stack.size() - 1).recreate();
		settle();
		return current();
	}

	public Activity current() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** Closes the startup tip the home screen opens with, when it is up. */
	public void closeStartupTip() {
		if (dialog() != null && dialog().findViewById(R.id.startupbutton) != null) {
			click(dialog().findViewById(R.id.startupbutton));
		}
	}

	/** Runs the host until nothing has changed for a while (at most 20 s of wall time). */
	public void settle() {
		runFor(20000, null);
	}

	/** Runs the host until the given activity is in front. */
	public <T extends Activity> T runUntil(Class<T> cls, long timeoutMs) {
		runFor(timeoutMs, cls);
		Activity a = current();
		if (!cls.isInstance(a)) {
			throw new AssertionError("expected " + cls.getSimpleName() + " but the screen is: " + screen());
		}
		return cls.cast(a);
	}

	/** Runs the host until the screen shows the text (at most timeoutMs of wall time); returns the screen. */
	public String runUntil(String text, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (!screen().contains(text) && System.currentTimeMillis() < end) {
			step();
			print();
			sleep(20);
		}
		return screen();
	}

	/**
	 * Runs the main looper until the video view has its stream (at most 20 s of wall time); returns
	 * the media system's view of it. (An app may time the video out on a wall-clock timer: the host
	 * looks in at once, not after a settle.)
	 */
	public ShadowVideoView awaitVideo(VideoView view) {
		for (long end = System.currentTimeMillis() + 20000; shadowOf(view).getVideoURIString() == null && System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		return shadowOf(view);
	}

	/** Advances the app's clock, running what falls due. */
	public void advance(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		settle();
	}

	/**
	 * The user was in the other app the current activity handed to (it was paused and stopped
	 * meanwhile) and comes back to it (restarted and resumed); then settles.
	 */
	public void returnFromOtherApp() {
		say("[user] comes back from the other app");
		stack.get(stack.size() - 1).pause().stop().restart().resume();
		settle();
	}

	/** The user leaves the current activity for a while (it is paused) as millis of the app's clock pass. */
	public void pauseFor(long millis) {
		say("[user] leaves the screen for " + millis + " ms");
		stack.get(stack.size() - 1).pause();
		advance(millis);
	}

	/** The user comes back to the paused activity (it is resumed); then settles. */
	public void resumeCurrent() {
		say("[user] comes back to the screen");
		stack.get(stack.size() - 1).resume();
		settle();
	}

	/** The system runs the services the app started (each start handed to its service), then settles. */
	public void runServices() {
		for (Intent intent = shadowOf(app).getNextStartedService(); intent != null; intent = shadowOf(app).getNextStartedService()) {
			if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
				continue;
			}
			try {
				Class<? extends android.app.Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(android.app.Service.class);
				say("[host] runs " + cls.getSimpleName());
				Robolectric.buildService(cls, intent).create().startCommand(0, 1);
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
		settle();
	}

	/** GCM delivers a push message (its "message" extra) to the app, as an ordered broadcast only the app may receive; then settles. */
	public void push(String message) {
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
		intent.setPackage(app.getPackageName());
		intent.addCategory(app.getPackageName());
		intent.putExtra("message", message);
		say("[host] GCM delivers " + message);
		app.sendOrderedBroadcast(intent, app.getPackageName() + ".permission.C2D_MESSAGE");
		settle();
	}

	/** The system fires the next alarm the app set (whatever its time), then settles; false when none is set. */
	public boolean fireAlarm() {
		org.robolectric.shadows.ShadowAlarmManager alarms = shadowOf((android.app.AlarmManager) app.getSystemService(android.content.Context.ALARM_SERVICE));
		org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
		if (next == null) {
			return false;
		}
		say("[host] fires the alarm set for " + new java.util.Date(next.triggerAtTime));
		// The system reports the app's task as running while one of its activities is alive.
		List<android.app.ActivityManager.RunningTaskInfo> tasks = new ArrayList<android.app.ActivityManager.RunningTaskInfo>();
		for (ActivityController<? extends Activity> c : stack) {
			if (tasks.isEmpty() && !c.get().isDestroyed()) {
				android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
				task.baseActivity = c.get().getComponentName();
				tasks.add(task);
			}
		}
		shadowOf((android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE)).setTasks(tasks);
		alarms.fireAlarm(next);
		settle();
		return true;
	}

	private void runFor(long timeoutMs, Class<? extends Activity> until) {
		long end = System.currentTimeMillis() + timeoutMs;
		int quiet = 0;
		while (System.currentTimeMillis() < end) {
			boolean changed = step();
			print();
			if (until != null && until.isInstance(current()) && !changed) {
				return;
			}
			quiet = changed ? 0 : quiet + 1;
			if (until == null && quiet > 15) {
				return;
			}
			sleep(20);
		}
	}

	private boolean step() {
		boolean changed = false;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		Activity top = current();
		if (top == null) {
			// No activity in front: one the app starts from a receiver opens in a new task.
			Intent started = resolve(shadowOf(app).getNextStartedActivity());
			if (started == null || started.getComponent() == null || !started.getComponent().getPackageName().equals(app.getPackageName())) {
				return false;
			}
			try {
				Class<? extends Activity> cls = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
				say("[host] starts " + cls.getSimpleName());
				stack.add(Robolectric.buildActivity(cls, started).setup());
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			// The same start is also on the started-for-result list, which step() reads through the activity in front.
			ShadowActivity.IntentForResult same = shadowOf(current()).peekNextStartedActivityForResult();
			if (same != null && same.intent == started) {
				shadowOf(current()).getNextStartedActivityForResult();
			}
			return true;
		}
		ShadowActivity shadow = shadowOf(top);
		// The system permission dialog, answered "allow".
		ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
		if (request != null && request != answered) {
			answered = request;
			shadowOf(app).grantPermissions(request.requestedPermissions);
			int[] results = new int[request.requestedPermissions.length];
			say("[host] permissions granted");
			top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
			changed = true;
		}
		// Activities the app asked for.
		ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
		Intent started = shadowOf(app).getNextStartedActivity();
		if (next != null) {
			started = next.intent;
		}
		resolve(started);
		if (started != null && (started.getComponent() == null
				|| !started.getComponent().getPackageName().equals(app.getPackageName()))
				&& !android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.getAction())) {
			say("[host] hands to another app: " + started);
			otherApps.add(started);
		}
		if (started != null && started.getComponent() != null
				&& started.getComponent().getPackageName().equals(app.getPackageName())) {
			if (top.isFinishing()) {
				stack.remove(stack.size() - 1).pause().stop().destroy();
			}
			try {
				Class<? extends Activity> cls = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
				say("[host] starts " + cls.getSimpleName());
				stack.add(Robolectric.buildActivity(cls, started).setup());
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			changed = true;
		} else if (top.isFinishing() && stack.size() > 1) {
			// A finished child hands its result back to the one below it.
			ActivityController<? extends Activity> child = stack.remove(stack.size() - 1);
			ShadowActivity childShadow = shadowOf(child.get());
			Activity parent = current();
			child.pause().stop().destroy();
			try {
				shadowOf(parent).receiveResult(child.getIntent(), childShadow.getResultCode(), childShadow.getResultIntent());
			} catch (NullPointerException e) {
				// Robolectric knows no start of the child by the one below it (a receiver started it): no result to hand back.
			}
			changed = true;
		}
		// The system creates the surface of each video view once it is shown.
		changed |= createSurfaces(current().getWindow().getDecorView());
		return changed;
	}

	/** The system resolves an implicit start to the activity whose filter declares it. */
	private Intent resolve(Intent started) {
		if (started != null && started.getComponent() == null) {
			android.content.pm.ResolveInfo info = app.getPackageManager().resolveActivity(started, 0);
			if (info != null && info.activityInfo != null) {
				started.setClassName(info.activityInfo.packageName, info.activityInfo.name);
			}
		}
		return started;
	}

	private boolean createSurfaces(View view) {
		boolean created = false;
		if (view instanceof SurfaceView && view.isShown() && !surfaces.containsKey(view)) {
			surfaces.put((SurfaceView) view, Boolean.TRUE);
			org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder =
					((org.robolectric.shadows.ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder();
			for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
				callback.surfaceCreated(holder);
				callback.surfaceChanged(holder, 0, view.getWidth(), view.getHeight());
			}
			created = true;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				created |= createSurfaces(group.getChildAt(i));
			}
		}
		return created;
	}

	/** The dialog in front, if one is showing. */
	public Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	/** Presses a button of the alert dialog in front, as the user would. */
	public void press(int whichButton) {
		AlertDialog d = (AlertDialog) dialog();
		say("[user] presses " + d.getButton(whichButton).getText());
		d.getButton(whichButton).performClick();
		settle();
	}

	/** Clicks a view of the current screen (or of the dialog in front), as the user would. */
	public void click(View view) {
		say("[user] clicks " + describe(view));
		view.performClick();
		settle();
	}

	/** The activity, the dialog in front and the texts shown. */
	public String screen() {
		StringBuilder sb = new StringBuilder();
		Activity a = current();
		sb.append(a == null ? "(no activity)" : a.getClass().getSimpleName());
		if (a != null) {
			texts(a.getWindow().getDecorView(), sb);
		}
		Dialog d = dialog();
		if (d != null) {
			sb.append("\n  dialog ").append(d.getClass().getSimpleName()).append(':');
			texts(d.getWindow().getDecorView(), sb);
		}
		return sb.toString();
	}

	private static void texts(View view, StringBuilder sb) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence t = ((TextView) view).getText();
			if (t != null && t.toString().trim().length() > 0) {
				String s = t.toString().trim().replace('\n', ' ');
				sb.append(view instanceof Button ? " [" : " \"").append(s.length() > 80 ? s.substring(0, 80) + "…" : s)
						.append(view instanceof Button ? "]" : "\"");
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				texts(group.getChildAt(i), sb);
			}
		}
	}

	private static String describe(View view) {
		if (view instanceof TextView) {
			return "\"" + ((TextView) view).getText() + "\"";
		}
		// Views may carry plain ids (setId(position)) that name no resource.
		return view.getId() != View.NO_ID && (view.getId() >>> 24) != 0 ? view.getResources().getResourceEntryName(view.getId()) : view.toString();
	}

	private void print() {
		String s = screen();
		if (!s.equals(lastScreen)) {
			lastScreen = s;
			say(s);
		}
	}

	private void say(String s) {
		if (out != null) {
			out.println(s);
		}
	}

	/** A private field of the object, declared by the class: what the app or the platform holds there. */
	@SuppressWarnings("unchecked")
	static <T> T field(Class<?> cls, Object owner, String name) {
		try {
			java.lang.reflect.Field f = cls.getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void reset(Class<?> cls, String field) {
		try {
			java.lang.reflect.Field f = cls.getDeclaredField(field);
			f.setAccessible(true);
			f.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
