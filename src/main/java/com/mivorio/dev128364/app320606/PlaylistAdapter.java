/*
 * Binds a Playlist to list rows, using one layout and one view type for all rows. getView reuses
 * each row's PlaylistRowHolder, then fills the title, a duration-and-description line, a marker
 * for the playing index, a relative date and a cache status read from the CacheStore. setPlaylist
 * and setCacheListener swap either source and redraw. With no playlist the list is empty, and with
 * no cache store the status text is blank.
 */
package com.mivorio.dev128364.app320606;

import android.content.Context;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Date;

/**
 * 
 * Adapter to display an instance of Playlist.
 *
 */
public final class PlaylistAdapter extends BaseAdapter {
    
	private LayoutInflater inflater;
	
	private Playlist playlist;
	
	private CacheStore cacheListener;
	
	/**
	 * When true, descriptions are passed through Html.fromHtml to drop markup before display.
	 */
	private boolean htmlDescriptions;
	
	private final int rowLayoutId;
	
	/**
	 * rowLayoutId is fixed here, so every row inflates the same layout.
	 */
	public PlaylistAdapter(Context context, Playlist playlist, CacheStore cacheListener) {
		inflater = LayoutInflater.from(context);
		this.playlist = playlist;
		this.cacheListener = cacheListener;
		this.rowLayoutId = R.layout.podcast_list_row_podcast7329;
	}
	
	public void setPlaylist(Playlist playlist) {
		this.playlist = playlist;
		notifyDataSetChanged();
	}
	
	public void setCacheListener(CacheStore cacheListener) {
		this.cacheListener = cacheListener;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return playlist != null ? playlist.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return playlist != null ? playlist.getItem(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Ids follow the row position rather than the item.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PlaylistRowHolder holder = null;
		// A fresh row gets its holder from findViewById once; a recycled row reuses the holder
		// kept in its tag.
		if (convertView == null) {
			convertView = inflater.inflate(this.rowLayoutId, parent, false);
			if (convertView != null) {
				holder = new PlaylistRowHolder();
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.description = (TextView) convertView.findViewById(R.id.description);
				holder.playMarker = (ImageView) convertView.findViewById(R.id.play_marker);
				holder.status = (TextView) convertView.findViewById(R.id.status);
				holder.date = (TextView) convertView.findViewById(R.id.date);
				convertView.setTag(holder);
			}
		} else {
			holder = (PlaylistRowHolder) convertView.getTag();
		}
		// A failed inflate leaves holder null, and the row is returned unfilled.
		if (playlist != null && holder != null) {
			AudioItem item = playlist.getItem(position);
				if (item != null) {
					if (holder.title != null) {
						holder.title.setText(item.getTitle());
					}
					if (holder.description != null) {
                        String duration = "";
						if (item.getDuration() > 0) {
                            duration = TimeFormatter.formatDuration(item.getDuration());
						}
                        String desc = "";
						if (item.getDescription() != null) {
							if (htmlDescriptions) {
								desc = Html.fromHtml(item.getDescription()).toString();
							} else {
								desc = item.getDescription();
							}
						}
                        // Capacity allows for the three-character " - " separator. Example:
                        // duration text D and description X give "D - X"; with only one of them,
                        // no separator is added.
                        StringBuilder sb = new StringBuilder(duration.length() + desc.length() + 3);
                        sb.append(duration);
						if (desc.length() > 0) {
                            if (duration.length() > 0) {
                                sb.append(" - ");
                            }
                            sb.append(desc);
						}
						holder.description.setText(sb);
					}
					if (holder.playMarker != null) {
						if (playlist.isPlayingIndex(position)) {
							// The marker image follows the playback state: Stopped shows the
							// current-track icon, Paused the paused icon, and any other state the
							// playing icon.
							if (playlist.getState() == PlaybackState.Stopped) {
								holder.playMarker.setImageResource(R.drawable.indicator_current_track);
							} else if (playlist.getState() == PlaybackState.Paused) {
								holder.playMarker.setImageResource(R.drawable.indicator_paused);
							} else {
								holder.playMarker.setImageResource(R.drawable.indicator_playing);
							}
							holder.playMarker.setVisibility(View.VISIBLE);
						} else {
							holder.playMarker.setVisibility(View.INVISIBLE);
						}
					}
					if (holder.date != null) {
						holder.date.setText(item.getDate());
					}
					// A parseable date is replaced by a relative span at minute resolution in
					// abbreviated form; an unparseable one keeps its raw text.
					if (item.getDate() != null && item.getDate().length() > 0) {
						Date date = DateParser.parse(item.getDate());
						Date now = new Date();
						if (date != null) {
							holder.date.setText(DateUtils.getRelativeTimeSpanString(date.getTime(), now.getTime(), DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE).toString());
						} else {
							holder.date.setText(item.getDate());
						}
					}
					if (holder.status != null && cacheListener != null) {
						CacheState status = cacheListener.getState(item.getUri());
						// Paused rows with a stored offset show where playback stopped, adding a
						// percentage when the item has a duration; without an offset they show the
						// state's label.
						if (status == CacheState.PAUSED) {
							Context context = holder.status.getContext();
							// The value returned by getSize is used as a playback position here.
							int offset = cacheListener.getSize(item.getUri());
							if (offset > 0) {
								int duration = item.getDuration();
								if (duration > 0) {
									// offset is divided by 1000 with integer division before the
									// percentage is formed: 30000 passes 30, and 999 passes 0.
									holder.status.setText(context.getString(R.string.paused_at_x_with_percent, 
											TimeFormatter.formatPosition(offset),
                                            TimeFormatter.formatPercent(offset / 1000, duration))); 
								} else {
									holder.status.setText(context.getString(R.string.paused_at_x, TimeFormatter.formatPosition(offset)));
								}
							} else {
								holder.status.setText(status.getLabel(context));
							}
						} else if (status == CacheState.STOPPED) {
							Context context = holder.status.getContext();
							int offset = cacheListener.getSize(item.getUri());
							if (offset > 0) {
								int duration = item.getDuration();
								if (duration > 0) {
									holder.status.setText(context.getString(R.string.paused_at_x_with_percent, 
											TimeFormatter.formatPosition(offset),
                                            TimeFormatter.formatPercent(offset / 1000, duration)));
								} else {
									holder.status.setText(context.getString(R.string.paused_at_x, TimeFormatter.formatPosition(offset)));
								}
							} else {
								holder.status.setText("");
							}
						} else if (status == CacheState.READY || status == CacheState.ERROR || status == CacheState.CANCELLED) {
							holder.status.setText("");
						} else {
							holder.status.setText(status.getLabel(holder.status.getContext()));
						}
					} else {
						if (holder.status != null) {
							holder.status.setText("");
						}
					}
				} else {
					if (holder.title != null) {
						// A null item shows its position in the title instead of failing.
						holder.title.setText("Error: item " + position + " is null");
					}
					if (holder.description != null) {
						holder.description.setText("");
					}
				}
		}
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

}
