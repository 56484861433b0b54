/*
 * Checks that RssService turns RSS 2.0, Atom and RDF feeds into stored articles for the channel it
 * is given. Each test serves feed bodies from a LocalServer and starts the service with a channel
 * id, a feed URL and two flags. It then reads the channel's rows back through the content resolver
 * as pipe-joined strings and compares them with the expected lists. The tests also check the
 * broadcasts the service sends, its saved refresh dates, and the toasts it shows for feeds it
 * cannot read.
 */
package com.mivorio.dev128364.app320606;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * RssService refreshing channels from feeds served on this machine, read back through the
 * article store.
 */
@RunWith(RobolectricTestRunner.class)
public class RssTest {
	/**
	 * Template with one full item; the %s slot after it takes further items such as SECOND, or ""
	 * for a single item. The first item's pubDate and audio enclosure feed the date and media
	 * columns.
	 */
	private static final String RSS = "<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>News</title>"
			+ "<item><title>First</title><link>http://news.example/1</link><description>One</description>"
			+ "<pubDate>Mon, 07 Dec 2026 10:00:00 +0000</pubDate><enclosure url=\"http://news.example/1.mp3\" type=\"audio/mpeg\"/></item>"
			+ "%s</channel></rss>";
	/**
	 * Has no pubDate, so the row stored from it shows null in the date column.
	 */
	private static final String SECOND = "<item><title>Second</title><link>http://news.example/2</link><description>Two</description></item>";
	/**
	 * One Atom entry; its alternate link and summary are expected as the article's link and
	 * description.
	 */
	private static final String ATOM = "<?xml version=\"1.0\"?><feed xmlns=\"http://www.w3.org/2005/Atom\"><title>Blog</title>"
			+ "<entry><title>Post</title><link rel=\"alternate\" href=\"http://blog.example/post\"/><summary>Hello</summary>"
			+ "<updated>2026-12-07T10:00:00Z</updated></entry></feed>";
	/**
	 * RSS 1.0 layout: the items sit beside the channel rather than inside it, and the date comes
	 * from the dc namespace.
	 */
	private static final String RDF = "<?xml version=\"1.0\"?><rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\""
			+ " xmlns=\"http://purl.org/rss/1.0/\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\">"
			+ "<channel rdf:about=\"http://rdf.example/\"><title>Old news</title><link>http://rdf.example/</link></channel>"
			+ "<item rdf:about=\"http://rdf.example/a\"><title>Item A</title><link>http://rdf.example/a</link>"
			+ "<description>A</description><dc:date>2026-12-07T10:00:00Z</dc:date></item></rdf:RDF>";

	private Application app;
	private LocalServer server;
	private String address;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// A new server for each test, closed in tearDown, so paths served in one test are not
		// relied on in another.
		server = new LocalServer();
		// The feeds are asked for at this machine's address, which no proxy setting touches.
		address = "http://127.0.0.1:" + System.getProperty("http.proxyPort");
	}

	@After
	public void tearDown() {
		server.close();
	}

	private void serve(String path, String feed) {
		// Status 200 with an XML content type and the feed's UTF-8 bytes.
		server.serve(path, 200, "application/xml", feed.getBytes(StandardCharsets.UTF_8), null);
	}

	private void refresh(long channel, String url, boolean mediaSupport, boolean remove) {
		// The four extras are how the service learns which channel to fill, where to fetch from,
		// whether to keep enclosure URLs, and whether to drop rows missing from the feed.
		app.startService(new Intent(app, RssService.class).putExtra("CHANNEL_ID", channel).putExtra("URL", url)
				.putExtra("MEDIA_SUPPORT", mediaSupport).putExtra("REMOVE_ITEMS_NOT_IN_FEED", remove));
		// The assertions that follow read the store and the broadcasts straight after this call,
		// so the started work must have run by the time it returns.
		Host.settle();
	}

	/** Title, link, description, date and media of the channel's articles. */
	private List<String> articles(long channel) {
		List<String> rows = new ArrayList<>();
		// Rows are ordered by _id, so the expected lists follow the order in which articles were
		// inserted.
		try (Cursor cursor = app.getContentResolver().query(Article.CONTENT_URI, new String[] {"title", "link", "description", "date", "media"},
				"channel_id = ?", new String[] {String.valueOf(channel)}, "_id")) {
			while (cursor.moveToNext()) {
				// A null column becomes the text "null" through string concatenation, so
				// "Second|...|Two|null|null" means no date and no media.
				rows.add(cursor.getString(0) + "|" + cursor.getString(1) + "|" + cursor.getString(2) + "|" + cursor.getString(3) + "|" + cursor.getString(4));
			}
		}
		return rows;
	}

	@Test
	public void eachFeedKindBecomesItsChannelsArticles() {
		serve("/rss", String.format(RSS, ""));
		serve("/atom", ATOM);
		serve("/rdf", RDF);
		// Only channel 1 is refreshed with media support, so only its row keeps the enclosure URL
		// and the other two show null media.
		refresh(1, address + "/rss", true, false);
		refresh(2, address + "/atom", false, false);
		refresh(3, address + "/rdf", false, false);
		// The RSS date with a +0000 offset, the Atom Z time and the dc:date all come back as the
		// same stored text.
		assertEquals(List.of("First|http://news.example/1|One|2026-12-07 10:00:00.000|http://news.example/1.mp3"), articles(1));
		assertEquals(List.of("Post|http://blog.example/post|Hello|2026-12-07 10:00:00.000|null"), articles(2));
		assertEquals(List.of("Item A|http://rdf.example/a|A|2026-12-07 10:00:00.000|null"), articles(3));

		List<String> broadcasts = new ArrayList<>();
		// The common action prefix is removed so only the suffixes are compared; each refresh
		// gives one STARTING and then one PROCESSED, in refresh order.
		for (Intent intent : Host.broadcasts()) broadcasts.add(intent.getAction().replace("com.mivorio.dev128364.app320606.intent.action.", ""));
		assertEquals(List.of("FEED_STARTING", "FEED_PROCESSED", "FEED_STARTING", "FEED_PROCESSED", "FEED_STARTING", "FEED_PROCESSED"), broadcasts);
		// The refresh-dates preferences are keyed by channel id as text.
		assertTrue(app.getSharedPreferences("com.mivorio.dev128364.app320606.RssRefreshDates", 0).contains("3"));
	}

	@Test
	public void aSecondRefreshUpdatesAndRemovesWhatTheFeedNoLongerHolds() {
		serve("/rss", String.format(RSS, SECOND));
		refresh(1, address + "/rss", false, false);
		assertEquals(2, articles(1).size());
		// This body drops the second item and changes the first item's description. With the
		// remove flag false, the first row is updated in place and the second row stays.
		serve("/rss", String.format(RSS, "").replace("<description>One", "<description>One, again"));
		refresh(1, address + "/rss", false, false);
		assertEquals(List.of("First|http://news.example/1|One, again|2026-12-07 10:00:00.000|null",
				"Second|http://news.example/2|Two|null|null"), articles(1));
		// The same feed with the remove flag true deletes the row whose link is no longer in the
		// feed.
		refresh(1, address + "/rss", false, true);
		assertEquals(List.of("First|http://news.example/1|One, again|2026-12-07 10:00:00.000|null"), articles(1));
	}

	@Test
	public void aFeedThatIsNotXmlOrAnUnknownHostIsReported() {
		serve("/rss", String.format(RSS, ""));
		refresh(1, address + "/rss", false, false);
		List<String> stored = articles(1);
		// A text body with no XML, served with status 200, so the failure comes from parsing and
		// not from HTTP.
		server.serve("/broken", 200, "text/plain", "this is not a feed".getBytes(), null);
		// The remove flag is true here, so the check below shows that a parse failure deletes
		// nothing even when removal is on.
		refresh(1, address + "/broken", false, true);
		assertEquals(app.getString(R.string.error_parsing_xml), ShadowToast.getTextOfLatestToast());
		// A feed that could not be read removes none of the channel's articles.
		assertEquals(stored, articles(1));

		// The .invalid top-level name is reserved and never resolves, so this exercises the
		// host-lookup error.
		refresh(1, "http://no-such-host.invalid/feed", false, true);
		assertEquals(app.getString(R.string.unable_to_resolve_host), ShadowToast.getTextOfLatestToast());
		assertEquals(stored, articles(1));
	}
}
