/*
 * Follows the same three-way store choice as Market20382, but reads its link from the
 * Market22758_sublink resource. An Amazon, alternate-market or Play URI is built from that link
 * and handed to MarketLinks.openLink.
 */
package com.mivorio.dev128364.app320606;

import android.content.Context;
import android.widget.Toast;

public class Market22758 {
	
	public void runIntent(Context context) {
		Context applicationContext = context.getApplicationContext();
		String link = applicationContext.getResources().getString(R.string.Market22758_sublink);
		if (MarketLinks.isAmazonMarket()) {
			String appId = MarketLinks.getAmazonAppId(link);
			// With no Amazon app id in the link, a toast replaces the link.
			if (appId.length() > 0) {
				String amazonUri = "amzn://apps/" + appId;
				String httpUri = "http://www.amazon.com/gp/mas/dl/" + appId;
				MarketLinks.openLink(context, amazonUri, httpUri);					
			}
			else {
				Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();				
			}
		}
		else if (MarketLinks.isAlternateMarket()) {
			String uri = MarketLinks.getAlternateMarketUri(context, link);
			// When the alternate market gives no URI, the call silently does nothing.
			if (uri != null && !uri.equals(""))
				MarketLinks.openLink(context, uri, uri);
		}		
		else {
			// A link starting with "developer?" also gets the /store/apps/ prefix, and any other
			// link gets /store/ alone.
			String httpLink = link.startsWith("details?") || link.startsWith("developer?") ? "http://play.google.com/store/apps/" + link : "http://play.google.com/store/" + link;
		    MarketLinks.openLink(context, "market://" + link, httpLink);
		}
	}
}
