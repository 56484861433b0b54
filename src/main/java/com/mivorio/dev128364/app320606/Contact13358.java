/*
 * Shows one clickable row per entry of the Contact13358 resource arrays, styles the action bar and
 * sends menu taps through ActionBarHelper. The labels and values arrays are read at each index of
 * kinds, so each must have at least as many entries as kinds, or onCreate throws
 * ArrayIndexOutOfBoundsException.
 */
package com.mivorio.dev128364.app320606;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

/**
 * The contact screen: a row for each contact entry of the resources, whose kind picks the click
 * listener.
 */
public class Contact13358 extends SherlockActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact13358);
		ActionBarHelper.applyStyle(getSupportActionBar(), ActionBarHelper.getThemeIndex(this, getClass().getName()));
		String[] kinds = getResources().getStringArray(R.array.Contact13358_kinds);
		String[] labels = getResources().getStringArray(R.array.Contact13358_labels);
		String[] values = getResources().getStringArray(R.array.Contact13358_values);
		LinearLayout list = (LinearLayout) findViewById(R.id.contact_list);
		for (int i = 0; i < kinds.length; i++) {
			// The list is passed as parent only so the row gets its layout parameters; with
			// attachToRoot true, inflate would return the list itself and the TextView cast would
			// fail, which is why the row is added by hand afterwards.
			TextView row = (TextView) getLayoutInflater().inflate(R.layout.contact13358_row, list, false);
			row.setText(labels[i]);
			row.setOnClickListener(listener(kinds[i], values[i]));
			list.addView(row);
		}
	}

	/**
	 * Kinds are matched exactly and case-sensitively; any unrecognised kind, such as "Email",
	 * falls back to ContactValueClickListener.
	 */
	private View.OnClickListener listener(String kind, String value) {
		if (kind.equals("email")) return new ContactEmailClickListener(this, value);
		if (kind.equals("phone")) return new ContactPhoneClickListener(this, value);
		if (kind.equals("web")) return new ContactWebClickListener(this, value);
		if (kind.equals("link")) return new ContactLinkClickListener(this, value);
		if (kind.equals("share")) return new ContactShareClickListener(this, value);
		if (kind.equals("html")) return new ContactHtmlClickListener(this, "", value, "");
		return new ContactValueClickListener(this, value);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		ActionBarHelper.addMenuItems(getSupportMenuInflater(), menu, false);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The helper gets the first chance at the item; only when it returns false does the
		// default handling run.
		return ActionBarHelper.handleMenuItem(this, item) || super.onOptionsItemSelected(item);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Dialog id 0 is the about dialog; any other id is left to the activity's default.
		return id == 0 ? AboutDialogFactory.create(this) : super.onCreateDialog(id);
	}
}
