/*
 * Downloads one feed per incoming intent on the IntentService worker thread and parses it into the
 * content provider through a FeedWriter, reporting progress with broadcasts and toasts. Each
 * intent sends a FEED_STARTING broadcast and records the refresh start time for its channel in
 * preferences. It then fetches the URL with redirects off and gzip handled, and runs a FeedParser
 * whose element handlers come from FeedHandlerFactory. Afterwards it can delete the channel's
 * articles older than that start time, and it sends FEED_PROCESSED once the static run counter is
 * back at zero. The static currentParser lets onDestroy stop a parse that is still running.
 */
package com.mivorio.dev128364.app320606;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.feeds.parser.FeedParseException;
import com.feeds.parser.FeedParser;
import com.feeds.parser.elements.ElementHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.lang.ref.WeakReference;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

/**
 * Service that downloads feeds and stores their items.
 *
 */
public class RssService extends IntentService {
	/**
	 * Shared by all instances: it is raised before each download and lowered after it, so
	 * FEED_PROCESSED is broadcast only when it returns to zero.
	 */
	private static int serviceCount = 0;
	/**
	 * Parser of the download in progress, kept static so onDestroy can stop it; it is null between
	 * downloads.
	 */
	private static FeedParser<FeedWriter> currentParser = null;

	/**
	 * Channel of the current intent; it is -1 until an intent with extras sets it, and getLong
	 * gives 0 when the CHANNEL_ID extra is absent.
	 */
	private long channelId = -1;

	private String url = "";

	private WeakReference<Handler> handlerRef = null;
	private Handler handler;

	private FeedWriter feedWriter = null;
	private FeedHandlerFactory feedParsers = new FeedHandlerFactory();

	/**
	 * Creates an IntentService (service on a thread).
	 */
	public RssService() {
		super("RssService");
	}

	/**
	 * Shows a toast from the worker thread by posting it to the handler made in onCreate; it does
	 * nothing if that handler has been collected.
	 */
	private void postToast(String message) {
		if (handlerRef != null) {
			Handler handler = handlerRef.get();
			if (handler != null) {
				handler.post(new ToastRunnable(this, message));
			}
		}
	}

	/**
	 * Called when the service is created.
	 */
	@Override
	public void onCreate() {
		super.onCreate();

		// Held here too, so that the weak reference keeps the handler until the service ends.
		handler = new Handler();
		// onCreate runs on the main thread, so the handler is bound to its looper and
		// ToastRunnable work posted from onHandleIntent runs on the UI thread.
		this.handlerRef = new WeakReference<Handler>(handler);
	}

	/**
	 * Called when the service is destroyed.
	 */
	@Override
	public void onDestroy() {
		// Stops a parse still running on the worker thread when the service is torn down, and
		// clears the shared reference.
		if (currentParser != null) {
			currentParser.stop();
			currentParser = null;
		}
		super.onDestroy();
	}

	/**
	 * The IntentService calls this method from the default worker thread with the intent that started
	 * the service. When this method returns, IntentService stops the service, as appropriate.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		//Gets data from the incoming Intent
		Bundle extras = intent.getExtras();
		// Reset for each intent so that a bundle-less intent does not reuse the previous URL; with
		// no extras nothing else happens, not even a broadcast.
		this.url = "";
		// Do work using the parameters passed in the Intent
		if (extras != null) {
			channelId = extras.getLong("CHANNEL_ID");
			this.url = extras.getString("URL");
			boolean mediaSupport = extras.getBoolean("MEDIA_SUPPORT");
			final boolean flickrActivity = extras.getBoolean("FLICKR_ACTIVITY", false);
			final boolean youTubeFeed = extras.getBoolean("YOU_TUBE_FEED", false);
			// A YOU_TUBE_FEED intent turns off media handling in the parsers, yet the FeedWriter
			// below still gets media support through its (mediaSupport || youTubeFeed) argument.
			if (youTubeFeed) {
				mediaSupport = false;
			}

			String strDateBeforeRefresh;

			//Sends a broadcast to notify any services or activities that the feeds are
			//starting.
			Intent starting = new Intent();
			starting.setAction("com.mivorio.dev128364.app320606.intent.action.FEED_STARTING");
			starting.addCategory(Intent.CATEGORY_DEFAULT);

			starting.putExtra("URL", url);
			starting.putExtra("STARTING", true);
			sendBroadcast(starting);
			// Counted only after the starting broadcast; it is lowered again after both branches,
			// whatever their outcome.
			serviceCount++;
			strDateBeforeRefresh = DateParser.getCurrentDate();

			String strChannelId = String.valueOf(channelId);

			// Stores the refresh start time keyed by channel id, and commit writes it
			// synchronously before the download begins.
			SharedPreferences sp = this.getSharedPreferences("com.mivorio.dev128364.app320606.RssRefreshDates", MODE_PRIVATE);
			SharedPreferences.Editor edit = null;
			if (sp != null) {
				edit = sp.edit();
				if (edit != null) {
					edit.putString(strChannelId, strDateBeforeRefresh);
					edit.commit();
				}
			}

			FeedParser<FeedWriter> oldParser = currentParser;
			// Set once a feed has been parsed to its end.
			boolean feedRead = false;
			// FLICKR_ACTIVITY feeds are parsed with the RSS handler alone and skip format
			// sniffing.
			if (flickrActivity) {
				ContentResolver cr = getContentResolver();
				String feedLink = url;
				// In this branch media support is forced on and the last writer flag is off.
				feedWriter = new FeedWriter(cr, channelId, true, false);

				System.setProperty("httpclient.useragent", "com.mivorio.dev128364.app320606");
				HttpClient client = new DefaultHttpClient();
				HttpParams params = client.getParams();

				try {
					HttpGet httpget = new HttpGet(feedLink);

					// A 10000 ms socket timeout, so ten seconds without data from the server fails
					// the request or read.
					params.setParameter("http.socket.timeout", new Integer(10000));
					//Do not handle redirects automatically
					HttpClientParams.setRedirecting(params, false);
					HttpResponse response = client.execute(httpget);
					InputStream in = response.getEntity().getContent();
					PushbackInputStream pbin = null;
					Header contentEncoding = response.getFirstHeader("Content-Encoding");
					// The body is wrapped in a gzip decoder only when the Content-Encoding header
					// says gzip, compared case-insensitively.
					if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
						in = new GZIPInputStream(in);
					}
					try {
						pbin = new PushbackInputStream(in, 1 * 1024);
						ArrayList<ElementHandler> listParsers = new ArrayList<ElementHandler>();
						feedParsers.addHandlers(listParsers, new RssHandler(true), true, false, false);
						ElementHandler[] parsers = listParsers.toArray(new ElementHandler[listParsers.size()]);

						// Published in currentParser before parsing starts so that onDestroy can
						// stop it.
						currentParser = new FeedParser<FeedWriter>(parsers);
						currentParser.parse(pbin, feedWriter);
						feedRead = true;
					}
					catch (FeedParseException e) {
						// Parse errors get a toast; any other exception in this block gets no
						// toast and leaves feedRead false, so nothing is deleted later.
						postToast(getString(R.string.error_parsing_xml));
					}
					catch (Exception e) {
					}
					finally {
						if (pbin != null) {
							pbin.close();
						}
						in.close();
					}
				}
				catch (UnknownHostException ex) {
					// UnknownHostException has to be caught before IOException, its superclass, or
					// the compiler rejects the later clause as unreachable.
					postToast(getString(R.string.unable_to_resolve_host));
				}
				catch (IOException e) {
					postToast(e.getMessage());
				}

				catch (IllegalArgumentException ex) {
					//URL is not formed correctly
					postToast(ex.getMessage());
				}
				catch (IllegalStateException ise) {
					postToast(getString(R.string.invalid_url_unable_to_process_data));
				}
				// Releases the client's connections after the handled outcomes above.
				client.getConnectionManager().shutdown();
			} else {
				ContentResolver cr = getContentResolver();
				String feedLink = url;
				// Flags URLs that contain the host string tested here; a null or empty URL is
				// never flagged.
				boolean pinterestFeed = (feedLink != null && !feedLink.equals("") && feedLink.contains("www.pinterest.com"));
				feedWriter = new FeedWriter(cr, channelId, (mediaSupport || youTubeFeed), pinterestFeed);

				System.setProperty("httpclient.useragent", "Mozilla/5.0 (com.mivorio.dev128364.app320606)");
				HttpClient client = new DefaultHttpClient();
				HttpParams params = client.getParams();

				try {
					HttpGet httpget = new HttpGet(feedLink);
					params.setParameter("http.socket.timeout", new Integer(10000));
					params.setParameter("http.useragent", "Mozilla/5.0 (com.mivorio.dev128364.app320606)");

					//Do not handle redirects automatically
					HttpClientParams.setRedirecting(params, false);
					HttpResponse response = client.execute(httpget);
					InputStream in = response.getEntity().getContent();
					PushbackInputStream pbin = null;
					Header contentEncoding = response.getFirstHeader("Content-Encoding");
					if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
						in = new GZIPInputStream(in);
					}

					boolean bRDF = false;
					boolean bRSS = false;
					boolean bAtom = false;

					try {
						FeedInputStream mTeeInputStream = new FeedInputStream(in);
						// The pushback capacity equals the 1024-byte sniff buffer, so the whole
						// first read can be unread; a larger read would overflow it.
						pbin = new PushbackInputStream(mTeeInputStream, 1 * 1024);

						byte[] buffer = new byte[1 * 1024];
						// A single read may return fewer than 1024 bytes, so only the bytes
						// actually received hold a tag to find; a root tag past them goes unseen.
						int bytesRead = pbin.read(buffer);
						String firstBit = new String(buffer);

						// The flags are independent: a prefix containing both <rdf:RDF and <rss
						// adds both handler sets, while a body starting <?xml ...?><rss
						// version="2.0"> sets only bRSS.
						bRDF = firstBit.contains("<rdf:RDF");
						bAtom = firstBit.contains("<feed");
						bRSS = firstBit.contains("<rss");

						if (bytesRead > 0) {
							// Pushes the sniffed bytes back so the parser reads the feed from its
							// first byte; a read of -1 at end of stream pushes nothing.
							pbin.unread(buffer, 0, bytesRead);
						}

						//Unknown format: try both the RSS and the Atom parsers
						if (!bRDF && !bRSS && !bAtom) {
							bRSS = true;
							bAtom = true;
						}

						ElementHandler[] parsers = null;

						ArrayList<ElementHandler> listParsers = new ArrayList<ElementHandler>();
						if (bRDF) {
							// RDF needs separate channel and item handlers, and every call in this
							// branch passes true as the last addHandlers flag, unlike the
							// single-handler branch.
							feedParsers.addHandlers(listParsers, new RdfChannelHandler(), mediaSupport, youTubeFeed, true);
							feedParsers.addHandlers(listParsers, new RdfItemHandler(), mediaSupport, youTubeFeed, true);
						}
						if (bRSS) feedParsers.addHandlers(listParsers, new RssHandler(mediaSupport), mediaSupport, youTubeFeed, true);
						if (bAtom) feedParsers.addHandlers(listParsers, new AtomHandler(), mediaSupport, youTubeFeed, true);

						parsers = listParsers.toArray(new ElementHandler[listParsers.size()]);

						FeedParser<FeedWriter> newParser = new FeedParser<FeedWriter>(parsers);
						// Set before parsing so onDestroy can stop this parser.
						currentParser = newParser;
						newParser.parse(pbin, feedWriter);
						feedRead = true;
					}
					catch (FeedParseException e) {
						postToast(getString(R.string.error_parsing_xml));
						String message = e.getMessage();
					}
					catch (Exception e) {
					}
					finally {
						if (pbin != null)
							pbin.close();
						in.close();
					}
				}
				catch (UnknownHostException ex) {
					postToast(getString(R.string.unable_to_resolve_host));
				}
				catch (IOException e) {
					postToast(e.getMessage());
				}

				catch (IllegalArgumentException ex) {
					//URL is not formed correctly
					postToast(ex.getMessage());
				}
				catch (IllegalStateException ise) {
					postToast(getString(R.string.invalid_url_unable_to_process_data));
				}
				client.getConnectionManager().shutdown();
			}

			// A count still above zero means another run has incremented it and not yet finished,
			// so no FEED_PROCESSED is sent.
			serviceCount--;

			// This runs only when the feed was read, using the time taken before the download; a
			// failed download or parse removes nothing.
			boolean bRemoveItemsNotInFeed = extras.getBoolean("REMOVE_ITEMS_NOT_IN_FEED", false);
			if (bRemoveItemsNotInFeed && feedRead) {
				//delete any items that are not in the feed
				ContentResolver cr = getContentResolver();
				String[] args = new String[] {
						String.valueOf(channelId), strDateBeforeRefresh};
				// Deletes this channel's articles whose last_update is earlier than the refresh
				// start time, with both values bound as selection arguments.
				cr.delete(Article.CONTENT_URI, "channel_id= ? AND last_update < ?", args);
			}

			//Sends a message back to the activity (if active)
			if (serviceCount == 0) {
				Intent processed = new Intent();
				processed.setAction("com.mivorio.dev128364.app320606.intent.action.FEED_PROCESSED");
				processed.addCategory(Intent.CATEGORY_DEFAULT);
				processed.putExtra("URL", url);
				processed.putExtra("STARTING", false);
				sendBroadcast(processed);
			}

			// Clears the shared parser so that a later onDestroy does not stop a parser that has
			// already finished.
			if (currentParser != null) {
				currentParser = null;
			}
		}
	}
}
