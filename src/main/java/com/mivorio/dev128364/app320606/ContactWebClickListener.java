/*
 * Click listener that passes its Contact13358 object and stored value to ContactIntents.open on
 * every click.
 */
package com.mivorio.dev128364.app320606;

import android.view.View;

final class ContactWebClickListener implements View.OnClickListener {
	final Contact13358 contact;
	final String value;

	ContactWebClickListener(Contact13358 contact, String value) {
		this.contact = contact;
		this.value = value;
	}

	@Override
	public final void onClick(View v) {
		ContactIntents.open(contact, value);
	}
}
