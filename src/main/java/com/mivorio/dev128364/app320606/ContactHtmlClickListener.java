/*
 * On click, takes fallbackText as the text to send, or the HTML converted to plain text if
 * fallbackText is empty. With a non-empty target that text goes to ContactIntents.sendTo;
 * otherwise ContactIntents.sendText gets both the plain HTML text and the send text.
 */
package com.mivorio.dev128364.app320606;

import android.text.Html;
import android.view.View;

final class ContactHtmlClickListener implements View.OnClickListener {
	final Contact13358 contact;
	final String fallbackText, htmlText, target;

	ContactHtmlClickListener(Contact13358 contact, String fallbackText, String htmlText, String sendTo) {
		this.contact = contact;
		this.fallbackText = fallbackText;
		this.htmlText = htmlText;
		this.target = sendTo;
	}

	@Override
	public final void onClick(View v) {
		String send = fallbackText.equals("") ? Html.fromHtml(htmlText).toString() : fallbackText;
		if (!target.equals("")) ContactIntents.sendTo(contact, target, send);
		else ContactIntents.sendText(contact, Html.fromHtml(htmlText).toString(), send);
	}
}
