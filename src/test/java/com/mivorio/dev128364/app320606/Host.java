package com.mivorio.dev128364.app320606;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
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

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host's part that Robolectric leaves out: services named by started intents are created and
 * handed their intents, and the main looper runs until nothing is left to do.
 */
final class Host {
	private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
	private static int startId = 0;

	private Host() {
	}

	/** Carries out started services and runs the main looper until both are idle. */
	static void settle() {
		Application app = RuntimeEnvironment.getApplication();
		for (int round = 0; round < 100; round++) {
			ShadowLooper.idleMainLooper();
			Intent intent = shadowOf(app).getNextStartedService();
			if (intent == null) {
				ShadowLooper.idleMainLooper();
				if (shadowOf(app).peekNextStartedService() == null) return;
				continue;
			}
			service(intent).get().onStartCommand(intent, 0, ++startId);
		}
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

	/** Forgets the services of an earlier run. */
	static void reset() {
		services.clear();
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
