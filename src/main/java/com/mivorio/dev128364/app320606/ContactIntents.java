package com.mivorio.dev128364.app320606;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * The contact screen's actions.
 */
final class ContactIntents {
	private ContactIntents() {
	}

	/** Writes to a mailto: address, dials a tel: number and views anything else. */
	static void open(Context context, String value) {
		Uri uri = Uri.parse(value);
		String action = "mailto".equals(uri.getScheme()) ? Intent.ACTION_SENDTO
				: "tel".equals(uri.getScheme()) ? Intent.ACTION_DIAL : Intent.ACTION_VIEW;
		context.startActivity(new Intent(action, uri));
	}

	/** Throws ActivityNotFoundException when no app opens the link. */
	static void openLink(Context context, String link) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
	}

	static void share(Context context, String text, String subject, String chooserTitle) {
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_TEXT, text).putExtra(Intent.EXTRA_SUBJECT, subject);
		context.startActivity(Intent.createChooser(send, chooserTitle));
	}

	/** Writes the text to the e-mail address. */
	static void sendTo(Context context, String address, String text) {
		context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", address, null))
				.putExtra(Intent.EXTRA_TEXT, text));
	}

	/** Sends the text to any app that takes it, with its HTML form rendered as plain text. */
	static void sendText(Context context, String html, String text) {
		context.startActivity(new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_TEXT, text).putExtra(Intent.EXTRA_HTML_TEXT, html));
	}
}
