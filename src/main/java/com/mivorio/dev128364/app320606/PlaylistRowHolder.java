package com.mivorio.dev128364.app320606;

import android.widget.ImageView;
import android.widget.TextView;

// View holder for a playlist row.
final class PlaylistRowHolder {
	TextView title;
	TextView description;
	TextView status;
	TextView date;
	ImageView playMarker;
}
