/*
 * Builds the Dashboard activity and checks its list: five rows titled from activity_000_titles in
 * order, a click on the second row starting Website191827, and the adapter's icons loading again
 * after recycle.
 */
package com.mivorio.dev128364.app320606;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
	@Test
	public void listsTheFiveSectionsAndOpensTheActivityOfARow() {
		Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
		ListView list = dashboard.getListView();
		String[] titles = dashboard.getResources().getStringArray(R.array.activity_000_titles);
		assertEquals(5, list.getAdapter().getCount());
		for (int row = 0; row < 5; row++) {
			TextView title = list.getAdapter().getView(row, null, list).findViewById(R.id.dashboard_title);
			assertEquals(titles[row], title.getText().toString());
		}

		// Position 1 with id 1 is the second row; no row view is needed for the click.
		list.performItemClick(null, 1, 1);
		assertEquals("com.mivorio.dev128364.app320606.Website191827", shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());

		// The icons recycled at destroy can be loaded again.
		DashboardAdapter adapter = (DashboardAdapter) list.getAdapter();
		adapter.recycle();
		// The test passes when updateResources completes without an exception after recycle.
		adapter.updateResources(dashboard);
	}
}
