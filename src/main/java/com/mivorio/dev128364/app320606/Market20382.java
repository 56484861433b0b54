/*
 * Opens the store page named by the Market20382_sublink resource. The link takes an Amazon form,
 * an alternate-market form or a Play form depending on the MarketLinks checks. Each form is passed
 * to MarketLinks.openLink together with an http fallback.
 */
package com.mivorio.dev128364.app320606;

import android.content.Context;
import android.widget.Toast;

public class Market20382 {
	
	public void runIntent(Context context) {
		Context applicationContext = context.getApplicationContext();
		String link = applicationContext.getResources().getString(R.string.Market20382_sublink);
		if (MarketLinks.isAmazonMarket()) {
			String appId = MarketLinks.getAmazonAppId(link);
			// An empty app id shows the unable-to-open toast instead of opening a link.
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
			// A null or empty alternate URI does nothing, not even a toast.
			if (uri != null && !uri.equals(""))
				MarketLinks.openLink(context, uri, uri);
		}		
		else {
			String httpLink = link.startsWith("details?") || link.startsWith("developer?") ? "http://play.google.com/store/apps/" + link : "http://play.google.com/store/" + link;
		    MarketLinks.openLink(context, "market://" + link, httpLink);
		}
	}
}
