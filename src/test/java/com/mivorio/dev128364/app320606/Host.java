package com.mivorio.dev128364.app320606;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.BooleanSupplier;

/**
 * The host's part that Robolectric leaves out: services named by started or bound intents are
 * created and handed their intents (HostContextShadow answers the binds), services that stop
 * themselves are destroyed, and the main looper runs until nothing is left to do.
 */
final class Host {
	private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
	private static final Map<String, Integer> lastStart = new HashMap<>();
	private static int startId = 0;
	private static Application application;

	private Host() {
	}

	/** Carries out started services and runs the main looper until each has handled its intents. */
	static void settle() {
		await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() == null
				&& lastStart.keySet().stream().noneMatch(name -> services.get(name).get() instanceof IntentService));
	}

	/** Does the host's part until the condition holds; fails after 20 seconds. */
	static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			step();
			if (condition.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("Timed out waiting for the app");
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	private static void step() {
		Application app = RuntimeEnvironment.getApplication();
		if (app != application) reset();
		ShadowLooper.idleMainLooper();
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null;) {
			ServiceController<? extends Service> controller = service(intent);
			lastStart.put(controller.get().getClass().getName(), ++startId);
			controller.get().onStartCommand(intent, 0, startId);
		}
		// A service that stopped itself after its last start is destroyed, as the system does.
		for (Iterator<Map.Entry<String, Integer>> it = lastStart.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, Integer> started = it.next();
			ServiceController<? extends Service> controller = services.get(started.getKey());
			ShadowService shadow = shadowOf(controller.get());
			if (shadow.isStoppedBySelf() && (shadow.getStopSelfId() == 0 || shadow.getStopSelfId() == started.getValue())) {
				controller.destroy();
				services.remove(started.getKey());
				it.remove();
			}
		}
		ShadowLooper.idleMainLooper();
	}

	/** The one instance of the service that the intent names, created on first use. */
	@SuppressWarnings("unchecked")
	static ServiceController<? extends Service> service(Intent intent) {
		Application app = RuntimeEnvironment.getApplication();
		String name;
		if (intent.getComponent() != null) {
			name = intent.getComponent().getClassName();
		} else {
			List<ResolveInfo> found = app.getPackageManager().queryIntentServices(intent, 0);
			name = found.get(0).serviceInfo.name;
		}
		if (app != application) reset();
		ServiceController<? extends Service> controller = services.get(name);
		if (controller == null) {
			try {
				controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			services.put(name, controller);
		}
		return controller;
	}

	/** Destroys the service, as the system does when its last client is gone. */
	static void destroy(Class<? extends Service> type) {
		ServiceController<? extends Service> controller = services.remove(type.getName());
		lastStart.remove(type.getName());
		if (controller != null) controller.destroy();
	}

	/** The bound service's own object, as a bound client gets it. */
	@SuppressWarnings("unchecked")
	static <T> T bind(Intent intent) {
		return ((ServiceBinder<T>) service(intent).get().onBind(intent)).getService();
	}

	/** Forgets the services of an earlier test. */
	private static void reset() {
		application = RuntimeEnvironment.getApplication();
		services.clear();
		lastStart.clear();
	}

	/** The broadcasts sent so far, copied while worker threads may still be adding to them. */
	static List<Intent> broadcasts() {
		while (true) {
			try {
				List<Intent> sent = new ArrayList<>(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents());
				sent.removeIf(Objects::isNull);
				return sent;
			} catch (RuntimeException copiedWhileAdded) {
				// try again
			}
		}
	}

	/** Every text that a visible view of the screen shows, one a line. */
	static String texts(Activity activity) {
		StringBuilder out = new StringBuilder();
		collect(activity.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
		}
	}

	/** Draws the window into a PNG under target/. */
	static File screenshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
