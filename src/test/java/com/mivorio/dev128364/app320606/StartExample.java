package com.mivorio.dev128364.app320606;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Arrays;

/**
 * Starts the app in its host: the launcher, then the section whose title -Dsection names, and
 * from a section that lists things, its first row. Prints each screen's texts and writes its PNG
 * under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {
	@Test
	public void run() throws Exception {
		// The host's part: mounted storage, one minute of audio for every media source, and the
		// app's http://...example/ addresses served from this machine.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		try (LocalServer server = new LocalServer().serveOthers(200, "audio/mpeg", new byte[64 * 1024])) {
			Activity screen = show(Robolectric.buildActivity(Dashboard.class).setup().get(), "dashboard");
			String section = System.getProperty("section", "");
			if (section.isEmpty()) return;
			String[] titles = screen.getResources().getStringArray(R.array.activity_000_titles);
			int row = Arrays.asList(titles).indexOf(section);
			if (row < 0) throw new IllegalArgumentException("No section titled " + section + ": " + Arrays.toString(titles));
			screen = tap(screen, row, section);
			if (screen instanceof ListActivity && ((ListActivity) screen).getListAdapter().getCount() > 0) {
				tap(screen, 0, section + " row 1");
			}
		}
	}

	/** Taps the list's row and shows what it opens. */
	private static Activity tap(Activity screen, int row, String name) throws Exception {
		ListView list = ((ListActivity) screen).getListView();
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		Host.settle();
		Intent next = shadowOf(screen).getNextStartedActivity();
		if (next == null || next.getComponent() == null) {
			System.out.println("=== " + name + " handed on: " + next);
			return null;
		}
		Activity opened = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		return show(opened, name);
	}

	private static Activity show(Activity activity, String name) throws Exception {
		Host.settle();
		System.out.println("=== " + name + " (" + activity.getClass().getSimpleName() + ")");
		System.out.print(Host.texts(activity));
		System.out.println("PNG: " + Host.screenshot(activity, name.replaceAll("\\W+", "_")));
		return activity;
	}
}
