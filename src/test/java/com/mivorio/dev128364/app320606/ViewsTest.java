/*
 * Drives the app's custom views inside plain Robolectric activities and checks what they report.
 * Synthetic multi-touch pinches, double taps and drags are fed to the pager-aware image view, and
 * its scale, bitmap bounds and horizontal-scroll answers are read back. The remaining tests check
 * the web view pager's canScroll against a stubbed page, the sliding panel's duration attribute
 * and parcelled state, and a cursor-backed fragment pager. The time field gives every synthetic
 * event a later timestamp than the one before, which the gesture detectors rely on.
 */
package com.mivorio.dev128364.app320606;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * The controls and adapters, each in a Robolectric activity as a layout or a caller uses it.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
	/**
	 * Reset to the current uptime by image() and advanced by 20 ms for every event sent by
	 * touch().
	 */
	private long time;

	private static <T extends View> T laidOut(Activity activity, T view) {
		// A fixed 300 by 300 size, measured and laid out directly so the view has its bounds
		// without waiting for a layout pass. The gestures aim at its centre, 150, 150.
		activity.setContentView(view, new ViewGroup.LayoutParams(300, 300));
		view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 300, 300);
		return view;
	}

	private ImageViewTouchViewPager image() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ImageViewTouchViewPager view = new ImageViewTouchViewPager(activity, null);
		// A bitmap the same size as the view, so at scale 1 the image exactly fills it and cannot
		// pan.
		view.setImageBitmap(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888));
		time = SystemClock.uptimeMillis();
		return laidOut(activity, view);
	}

	/** Sends a touch event with the given pointers, as x, y pairs. */
	private void touch(View view, int action, float... xy) {
		// Integer division ignores any trailing odd value; for example, four values give two
		// pointers.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			// Pointer ids equal their index, so index 1 in the ACTION_POINTER_* codes below is the
			// second finger.
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		time += 20;
		// The down time is set 20 ms before each event; meta state, buttons, edge flags, source
		// and flags are all 0, and both precisions are 1.
		MotionEvent event = MotionEvent.obtain(time - 20, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		// Calls onTouchEvent directly, skipping any parent interception, so only the view's own
		// handling is tested.
		view.onTouchEvent(event);
		event.recycle();
	}

	private void pinch(View view, float from, float to) {
		// Both fingers stay on the horizontal centre line, symmetric about x = 150. A pinch from
		// 100 to 200 moves them from 50 and 250 to -50 and 350, with the gap going from 200 to
		// 400.
		touch(view, MotionEvent.ACTION_DOWN, 150 - from, 150);
		touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 150 - from, 150, 150 + from, 150);
		for (int step = 1; step <= 10; step++) {
			// Linear steps: for the 100 to 200 pinch, step 5 gives half = 150, so the fingers sit
			// at 0 and 300.
			float half = from + (to - from) * step / 10;
			touch(view, MotionEvent.ACTION_MOVE, 150 - half, 150, 150 + half, 150);
		}
		// The second finger lifts first, then the first finger ends the gesture.
		touch(view, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 150 - to, 150, 150 + to, 150);
		touch(view, MotionEvent.ACTION_UP, 150 - to, 150);
	}

	private void doubleTap(View view) {
		touch(view, MotionEvent.ACTION_DOWN, 150, 150);
		touch(view, MotionEvent.ACTION_UP, 150, 150);
		// The first tap ends 40 ms after the clock was read. This gap puts the second down 100 ms
		// after the first up, close enough to count as a double tap.
		time += 80;
		touch(view, MotionEvent.ACTION_DOWN, 150, 150);
		touch(view, MotionEvent.ACTION_UP, 150, 150);
		// Runs main-looper work queued by the gesture, such as delayed tap handling or a scale
		// animation, so the scale is final when read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}

	@Test
	public void aPinchZoomsAroundTheFingersAndARatherSmallScaleEasesBack() {
		ImageViewTouchViewPager view = image();
		// The finger gap doubles, so the scale should come out near 2.
		pinch(view, 100, 200);
		// The detector starts once the fingers have moved past its slop, so a little is lost.
		assertEquals(1.8f, view.getScale(), 0.2f);
		// A pager leaves a drag to the pinched image.
		assertTrue(view.canScrollHorizontally(-1) && view.canScrollHorizontally(1));
		// Shrinking the gap to a quarter pushes the scale well below 1; after idling, the
		// assertion expects it back at exactly 1.
		pinch(view, 200, 50);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals(1f, view.getScale(), 0.001f);
	}

	@Test
	public void doubleTapsStepUpToTheMaximumAndBack() {
		ImageViewTouchViewPager view = image();
		// Each double tap steps the scale, going 2, then 3, then back to 1.
		doubleTap(view);
		assertEquals(2f, view.getScale(), 0.01f);
		doubleTap(view);
		assertEquals(3f, view.getScale(), 0.01f);
		doubleTap(view);
		assertEquals(1f, view.getScale(), 0.01f);
	}

	@Test
	public void aDragPansAZoomedImageAndThePagerGetsTheSwipeAtItsEdge() {
		ImageViewTouchViewPager view = image();
		// At scale 1 the image fills the view, so there is nothing to pan to the right.
		assertFalse(view.canScrollHorizontally(1));
		doubleTap(view);
		RectF before = view.getBitmapRect();
		assertTrue(view.canScrollHorizontally(-1));
		assertTrue(view.canScrollHorizontally(1));
		touch(view, MotionEvent.ACTION_DOWN, 150, 150);
		// A 250 px drag to the right is larger than the zoomed image's slack, so its left edge
		// stops at 0. From there it can no longer pan left but can still pan right.
		touch(view, MotionEvent.ACTION_MOVE, 250, 150);
		touch(view, MotionEvent.ACTION_MOVE, 400, 150);
		touch(view, MotionEvent.ACTION_UP, 400, 150);
		RectF after = view.getBitmapRect();
		assertEquals(0f, after.left, 0.001f);
		assertTrue(after.left > before.left);
		assertFalse(view.canScrollHorizontally(-1));
		assertTrue(view.canScrollHorizontally(1));
	}

	@Test
	public void theWebViewPagerLeavesADragToAWebViewThatCanScroll() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		WebViewPager pager = new WebViewPager(activity, null);
		// A page that reports it can scroll only in a positive direction.
		ExtendedWebView page = new ExtendedWebView(activity, null) {
			@Override
			public boolean canScrollHorizontally(int direction) {
				return direction > 0;
			}
		};
		// A dx of -10 gets true and 10 gets false, which matches the stub only if a negative dx
		// asks about a positive scroll direction.
		assertTrue(pager.canScroll(page, false, -10, 5, 5));
		assertFalse(pager.canScroll(page, false, 10, 5, 5));
	}

	@Test
	public void theSlidingPanelReadsItsDurationAndItsStateParcels() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The duration is private, so it is read through reflection.
		Field duration = SlidingPanel.class.getDeclaredField("animationDuration");
		duration.setAccessible(true);
		// The attribute value 120 is used when given; with no attributes, the check below expects
		// the default of 300.
		SlidingPanel panel = new SlidingPanel(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.animationDuration, "120").build());
		assertEquals(120, duration.getInt(panel));
		assertEquals(300, duration.getInt(new SlidingPanel(activity, Robolectric.buildAttributeSet().build())));

		Parcel parcel = Parcel.obtain();
		// Builds the parcel by hand: an empty superstate followed by one int. It is rewound before
		// reading, and the parsed state is then written and read a second time to show the value
		// survives the round trip.
		new View.BaseSavedState(View.BaseSavedState.EMPTY_STATE).writeToParcel(parcel, 0);
		parcel.writeInt(7);
		parcel.setDataPosition(0);
		SlidingPanel.SavedState state = SlidingPanel.SavedState.CREATOR.createFromParcel(parcel);
		Parcel again = Parcel.obtain();
		state.writeToParcel(again, 0);
		again.setDataPosition(0);
		assertEquals(7, SlidingPanel.SavedState.CREATOR.createFromParcel(again).value);
	}

	@Test
	public void theCursorPagerPagesTheCursorWithItsIds() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "title"});
		// The ids 41 and 42 differ from the positions, so getItemId(1) returning 42 shows the id
		// comes from the cursor's _id column.
		cursor.addRow(new Object[] {41, "a"});
		cursor.addRow(new Object[] {42, "b"});
		CursorFragmentPagerAdapter adapter = new CursorFragmentPagerAdapter(activity, activity.getSupportFragmentManager(), cursor) {
			@Override
			protected Fragment createFragment(android.database.Cursor row) {
				// A blank fragment is enough, since the test only counts pages and reads ids.
				return new Fragment();
			}
		};
		android.support.v4.view.ViewPager pager = laidOut(activity, new android.support.v4.view.ViewPager(activity));
		// generateViewId gives an id that no other view in the activity uses.
		pager.setId(View.generateViewId());
		pager.setAdapter(adapter);
		// Runs the fragment work queued when the adapter is set.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, adapter.getCount());
		assertEquals(42, adapter.getItemId(1));
		FragmentManager fragments = activity.getSupportFragmentManager();
		// At least one rather than an exact number, since how many pages are created depends on
		// the pager's offscreen policy.
		assertTrue(fragments.getFragments().size() >= 1);
	}
}
