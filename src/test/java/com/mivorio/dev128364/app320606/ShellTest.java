/*
 * Opens the dashboard the way the launcher does, taps one of its rows, and builds the activity the
 * tap started from that intent. It then drives the website section's WebView, the contact rows,
 * the store links and the about dialog through Robolectric shadows. By the tests' own use, row 1
 * opens the website, row 2 the contact screen, and rows 3 and 4 lead to the store and the web.
 */
package com.mivorio.dev128364.app320606;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

/**
 * The dashboard's website, contact and store sections, opened as the launcher opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {
	/**
	 * Asset folder that the website screen loads from; each expected URL is this prefix plus a
	 * page file name.
	 */
	private static final String PAGES = "file:///android_asset/Website191827/";

	/** Taps the launcher's row and returns what it started. */
	private static Intent tap(int row) {
		// A fresh dashboard on each call, so no tap depends on an earlier one.
		Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
		ListView list = dashboard.getListView();
		// Position and id are both the row number, and no child view is passed.
		list.performItemClick(null, row, row);
		// Null when the tap started no activity.
		return shadowOf(dashboard).getNextStartedActivity();
	}

	private static <T extends Activity> T open(Class<T> type, int row) {
		// The section is built from the started intent itself, so it sees whatever extras the
		// dashboard put on it.
		return Robolectric.buildActivity(type, tap(row)).setup().get();
	}

	@Test
	public void websiteShowsItsPageRefreshesAndGoesBackInItsHistory() {
		Website191827 website = open(Website191827.class, 1);
		ShadowWebView web = shadowOf((WebView) website.findViewById(R.id.webView1));
		// Without a page extra, the first load is the folder's index.html.
		assertEquals(PAGES + "index.html", web.getLastLoadedUrl());

		shadowOf(website).clickMenuItem(R.id.refresh);
		// The refresh menu item reloads the current page exactly once.
		assertEquals(1, web.getReloadInvocations());
		// Progress below 100 turns the progress flag on, and 100 turns it off again.
		web.getWebChromeClient().onProgressChanged(website.webView, 40);
		assertTrue(website.showProgress);
		web.getWebChromeClient().onProgressChanged(website.webView, 100);
		assertFalse(website.showProgress);

		// Two history entries give the back key an earlier page to return to. Back then goes to
		// index.html instead of finishing the activity.
		web.pushEntryToHistory(PAGES + "index.html");
		web.pushEntryToHistory(PAGES + "news.html");
		website.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(PAGES + "index.html", website.webView.getUrl());
		assertFalse(website.isFinishing());

		// A download is handed on as ACTION_VIEW with the download URL as its data, not fetched by
		// the page.
		web.getDownloadListener().onDownloadStart("http://www.mivorio.example/a.mp3", "", "", "audio/mpeg", 1);
		Intent viewer = shadowOf(website).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals("http://www.mivorio.example/a.mp3", viewer.getDataString());
	}

	@Test
	public void websitePageExtraOpensAnAssetPageButNotOneOutsideTheFolder() {
		// The extra names a page relative to the folder: "/news.html" loads the prefix plus
		// "news.html", with the leading slash dropped.
		Intent intent = tap(1).putExtra("com.mivorio.dev128364.app320606.NAVIGATION_PAGE", "/news.html");
		Website191827 website = Robolectric.buildActivity(Website191827.class, intent).setup().get();
		assertEquals(PAGES + "news.html", shadowOf(website.webView).getLastLoadedUrl());

		// Plain, percent-encoded and backslash forms of a parent step all fall back to index.html.
		// The input string doubles as the assertion message, so a failure names the form that got
		// through.
		for (String outside : new String[] {"/../secret.html", "/a/%2E%2E/b.html", "/a\\..\\b.html"}) {
			intent = tap(1).putExtra("com.mivorio.dev128364.app320606.NAVIGATION_PAGE", outside);
			website = Robolectric.buildActivity(Website191827.class, intent).setup().get();
			assertEquals(outside, PAGES + "index.html", shadowOf(website.webView).getLastLoadedUrl());
		}
	}

	@Test
	public void eachContactRowFiresItsIntent() {
		Contact13358 contact = open(Contact13358.class, 2);
		LinearLayout rows = (LinearLayout) contact.findViewById(R.id.contact_list);
		// Seven rows, checked by child index against the table below; null data means the fired
		// intent carries no data URI.
		assertEquals(7, rows.getChildCount());
		String[][] expected = {
				{Intent.ACTION_SENDTO, "mailto:hello@mivorio.example"},
				{Intent.ACTION_DIAL, "tel:+15550100"},
				{Intent.ACTION_VIEW, "http://www.mivorio.example/"},
				{Intent.ACTION_VIEW, "http://www.mivorio.example/news"},
				{Intent.ACTION_CHOOSER, null},
				{Intent.ACTION_VIEW, "geo:0,0?q=Mivorio"},
				{Intent.ACTION_SEND, null}};
		for (int i = 0; i < expected.length; i++) {
			rows.getChildAt(i).performClick();
			Intent fired = shadowOf(contact).getNextStartedActivity();
			assertEquals(expected[i][0], fired.getAction());
			assertEquals(expected[i][1], fired.getDataString());
		}
	}

	@Test
	public void contactLinkWithNoAppToOpenItShowsAToast() {
		Contact13358 contact = open(Contact13358.class, 2);
		// With activity checking on, starting an intent that no activity resolves fails. Row 3
		// therefore has nothing to open it, and the screen shows its no-app toast instead.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		((LinearLayout) contact.findViewById(R.id.contact_list)).getChildAt(3).performClick();
		assertEquals(contact.getString(R.string.no_app_found_to_open_url), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void storeLinkOpensTheStoreOrTheWebWhenNoStoreAppTakesIt() {
		Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
		dashboard.getListView().performItemClick(null, 3, 3);
		Intent store = shadowOf(dashboard).getNextStartedActivity();
		// Activity checking is still off here, so the market intent is recorded as started without
		// needing a handler.
		assertEquals("market://details?id=com.mivorio.dev128364.app320606", store.getDataString());

		// Checking on, and only the web intent given a resolving browser, so row 4's intent must
		// be that web address to be started.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/developer?id=Mivorio"));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser.example";
		browser.activityInfo.name = "Browser";
		shadowOf(dashboard.getPackageManager()).addResolveInfoForIntent(web, browser);
		dashboard.getListView().performItemClick(null, 4, 4);
		assertEquals(web.getDataString(), shadowOf(dashboard).getNextStartedActivity().getDataString());
	}

	@Test
	public void aboutItemShowsTheAboutDialog() {
		Contact13358 contact = open(Contact13358.class, 2);
		shadowOf(contact).clickMenuItem(R.id.about);
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(about);
		assertTrue(about.isShowing());
		TextView version = (TextView) about.findViewById(R.id.app_version);
		// The version line is read from the dialog's own app_version view.
		assertEquals("Version 1.0", version.getText().toString());
	}
}
