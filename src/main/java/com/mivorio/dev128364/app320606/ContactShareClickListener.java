/*
 * Click listener that shares the stored value through ContactIntents.share, with two empty strings
 * as the remaining arguments.
 */
package com.mivorio.dev128364.app320606;

import android.view.View;

final class ContactShareClickListener implements View.OnClickListener {
	final Contact13358 contact;
	final String value;

	ContactShareClickListener(Contact13358 contact, String value) {
		this.contact = contact;
		this.value = value;
	}

	@Override
	public final void onClick(View v) {
		ContactIntents.share(contact, value, "", "");
	}
}
