package com.mivorio.dev128364.app320606;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

// The launcher: lists the dashboard's sections and opens the one tapped.
public class Dashboard extends ListActivity implements ClassNamesProvider {
	private DashboardAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = new DashboardAdapter(this);
		setListAdapter(adapter);
	}

	@Override
	protected void onDestroy() {
		adapter.recycle();
		super.onDestroy();
	}

	@Override
	public String[] getClassNamesArray(Context context) {
		return context.getResources().getStringArray(R.array.activity_000_classes);
	}

	/**
	 * The manifest's activities are started; the store links are plain classes that run their own
	 * intent.
	 */
	@Override
	protected void onListItemClick(ListView list, View view, int position, long id) {
		String name = getClassNamesArray(this)[position];
		Intent intent = new Intent().setClassName(this, name);
		if (getPackageManager().resolveActivity(intent, 0) != null) {
			startActivity(intent);
			return;
		}
		try {
			Class<?> section = Class.forName(name);
			section.getMethod("runIntent", Context.class).invoke(section.newInstance(), this);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
