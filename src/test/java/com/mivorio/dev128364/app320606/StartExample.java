package com.mivorio.dev128364.app320606;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

/**
 * Starts the app in its host: the launcher, then the section whose title -Dsection names. Prints
 * each screen's texts and writes its PNG under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {
	@Test
	public void run() throws Exception {
		ActivityController<Dashboard> launcher = Robolectric.buildActivity(Dashboard.class).setup();
		Host.settle();
		Activity screen = show(launcher.get(), "dashboard");

		String section = System.getProperty("section", "");
		if (section.isEmpty()) return;
		String[] titles = screen.getResources().getStringArray(R.array.activity_000_titles);
		int row = Arrays.asList(titles).indexOf(section);
		if (row < 0) throw new IllegalArgumentException("No section titled " + section + ": " + Arrays.toString(titles));
		ListView list = ((Dashboard) screen).getListView();
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		Host.settle();
		Intent next = shadowOf(screen).getNextStartedActivity();
		if (next != null && next.getComponent() != null) {
			Activity opened = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			Host.settle();
			show(opened, section);
		} else {
			System.out.println("=== " + section + " handed on: " + next);
		}
	}

	private static Activity show(Activity activity, String name) throws Exception {
		System.out.println("=== " + name + " (" + activity.getClass().getSimpleName() + ")");
		System.out.print(Host.texts(activity));
		System.out.println("PNG: " + Host.screenshot(activity, name.replaceAll("\\W+", "_")));
		return activity;
	}
}
