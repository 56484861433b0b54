/*
 * On click, opens the stored value as a link through ContactIntents.openLink. If no installed app
 * handles it, the ActivityNotFoundException is caught and a short toast is shown using the
 * Contact13358 object as the Context.
 */
package com.mivorio.dev128364.app320606;

import android.content.ActivityNotFoundException;
import android.view.View;
import android.widget.Toast;

final class ContactLinkClickListener implements View.OnClickListener {
	final Contact13358 contact;
	final String value;

	ContactLinkClickListener(Contact13358 contact, String value) {
		this.contact = contact;
		this.value = value;
	}

	@Override
	public final void onClick(View v) {
		try {
			ContactIntents.openLink(contact, value);
		} catch (ActivityNotFoundException noApp) {
			Toast.makeText(contact, R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
		}
	}
}
