package com.mivorio.dev128364.app320606;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.util.Arrays;

/**
 * The action bar that every screen shares: the screen's row in the launcher gives its icon and
 * title, and the options menu gets the shared items.
 */
final class ActionBarHelper {
	private ActionBarHelper() {
	}

	/** The screen's index in the launcher's class-name list, -1 when it has no row. */
	static int getThemeIndex(Context context, String className) {
		return Arrays.asList(context.getResources().getStringArray(R.array.activity_000_classes)).indexOf(className);
	}

	/** The title of the launcher row, or the app's name for a screen without one. */
	static String getDefaultName(Context context, int index) {
		String[] titles = context.getResources().getStringArray(R.array.activity_000_titles);
		return index >= 0 && index < titles.length ? titles[index] : context.getString(R.string.app_name);
	}

	static void setupActionBar(ActionBar actionBar, boolean homeAsUp, Drawable background) {
		actionBar.setDisplayHomeAsUpEnabled(homeAsUp);
		if (background != null) actionBar.setBackgroundDrawable(background);
	}

	/** Shows the icon of the screen's launcher row. */
	static void applyStyle(ActionBar actionBar, int index) {
		TypedArray icons = actionBar.getThemedContext().getResources().obtainTypedArray(R.array.activity_000_icons);
		if (index >= 0 && index < icons.length()) actionBar.setIcon(icons.getDrawable(index));
		icons.recycle();
	}

	static void updateStyle(ActionBar actionBar, int index) {
		if (actionBar != null) applyStyle(actionBar, index);
	}

	static void setDisplayFlags(ActionBar actionBar, boolean homeAsUp, boolean useLogo) {
		actionBar.setDisplayHomeAsUpEnabled(homeAsUp);
		actionBar.setDisplayUseLogoEnabled(useLogo);
	}

	static void setActionBarTitle(ActionBar actionBar, String title) {
		actionBar.setTitle(title);
	}

	/** Adds the shared items; with showAsAction they go on the bar when there is room. */
	static void addMenuItems(MenuInflater inflater, Menu menu, boolean showAsAction) {
		inflater.inflate(R.menu.common_options_menu, menu);
		if (showAsAction) menu.findItem(R.id.about).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
	}

	/** About shows dialog 0; Home goes back. False for every other item. */
	@SuppressWarnings("deprecation")
	static boolean handleMenuItem(Activity activity, MenuItem item) {
		if (item.getItemId() == R.id.about) {
			activity.showDialog(0);
			return true;
		}
		if (item.getItemId() == android.R.id.home) {
			activity.finish();
			return true;
		}
		return false;
	}
}
