package com.mivorio.dev128364.app320606;

import android.widget.ImageView;
import android.widget.TextView;

// View holder for a dashboard row.
final class DashboardViewHolder {
	/**
	 * Holds a row's child views so a reused row skips findViewById.
	 */
	TextView title = null;
	TextView subtitle = null;
	ImageView thumbnail = null;
	int position = 0;
}
