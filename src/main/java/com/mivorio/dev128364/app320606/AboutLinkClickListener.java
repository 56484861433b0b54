package com.mivorio.dev128364.app320606;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the developer's page that the about dialog links to.
 */
final class AboutLinkClickListener implements View.OnClickListener {
	private final Context context;

	AboutLinkClickListener(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://profiles.example/appdev")));
	}
}
