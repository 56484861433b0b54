/*
 * Fills dashboard rows with titles and subtitles from string-array resources and an icon for each
 * position from an IconLoader. getView reuses rows through a DashboardViewHolder kept in the view
 * tag. A cached icon is shown at once; otherwise a request is queued on the loader's pending list,
 * its thread is started or replaced, and the image stays blank for now. recycle releases icon
 * resources, and updateResources reloads the icons from new resources.
 */
package com.mivorio.dev128364.app320606;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

// Adapter for the items shown on the dashboard.
public class DashboardAdapter extends BaseAdapter {
	protected final LayoutInflater inflater;
	private final Context context;

	protected int layoutRes;
	protected int thumbnailId;
	protected int titleId;
	protected int subtitleId;
	private TypedArray iconStyles;
	private IconLoader imageLoader = null;
	private Bitmap placeholder = null;

	private final boolean showSubtitles;
	private int textColor;

	private String[] titles;
	private String[] subtitles;

	public DashboardAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		layoutRes = R.layout.mivorio_dashboard_list_row;
		thumbnailId = R.id.dashboard_thumbnail;
		titleId = R.id.dashboard_title;
		subtitleId = R.id.dashboard_subtitle;
		showSubtitles = true;
		Resources resources = context.getResources();
		if (resources != null) {
			titles = resources.getStringArray(R.array.activity_000_titles);
			subtitles = resources.getStringArray(R.array.activity_000_subtitles);
			imageLoader = new IconLoader(new LruDrawableCache(context), context);
			try {
				textColor = resources.getColor(R.color.secondary_color);
				// The early return keeps the resource color; the fallback color below is reached
				// only when resources are null or the color lookup throws.
				return;
			} catch (Resources.NotFoundException e) {
				// falls back to the default color below
			}
		}
		textColor = 0xFF0084C1;
	}

	public final void recycle() {
		if (iconStyles != null) iconStyles.recycle();
		if (imageLoader != null) imageLoader.recycleIcons();
	}

	public final void updateResources(final Context context) {
		if (context != null && imageLoader != null) {
			Resources resources = context.getResources();
			if (resources != null) imageLoader.reloadIcons(resources);
		}
	}

	@Override
	public int getCount() {
		// The row count comes from titles, and getView indexes subtitles by the same position, so
		// the subtitles array must be at least as long.
		return titles.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as ids, which matches hasStableIds because the rows come from fixed
		// resource arrays.
		return position;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@SuppressWarnings("NullableProblems")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(layoutRes, parent, false);
			if (view != null) {
				DashboardViewHolder holder = new DashboardViewHolder();
				holder.title = (TextView) view.findViewById(titleId);
				holder.subtitle = (TextView) view.findViewById(subtitleId);
				holder.thumbnail = (ImageView) view.findViewById(thumbnailId);
				view.setTag(holder);
			}
		}

		if (view != null) {
			DashboardViewHolder holder = (DashboardViewHolder) view.getTag();
			if (holder != null) {
				if (holder.thumbnail != null) {
					ImageViewTarget target = new ImageViewTarget(holder.thumbnail, position);

					// The position tag stays on the thumbnail while a load is pending and is
					// cleared below once a cached icon is set.
					holder.thumbnail.setTag(position);
					IconLoader loader = imageLoader;
					Drawable thumb = null;
					if (loader.cache.contains(position)) {
						thumb = loader.cache.get(position);
					}
					if (thumb == null) {
						// Not cached yet: queue the icon and make sure the loader thread runs.
						IconRequest request = new IconRequest(loader, (byte) 0);
						request.index = position;
						request.target = target;
						loader.pending.add(request);
						// A Thread can be started only once, so a NEW thread is started, a
						// TERMINATED one is replaced by a new Thread running the same loader
						// runnable, and a running thread is left as it is.
						if (loader.thread.getState() == Thread.State.NEW) {
							loader.thread.start();
						} else if (loader.thread.getState() == Thread.State.TERMINATED) {
							loader.thread = new Thread(loader.loader);
							loader.thread.start();
						}
					}
					if (thumb != null) {
						holder.thumbnail.setImageDrawable(thumb);
						holder.thumbnail.setTag(null);
					}else {
						// Clearing the image keeps a reused row from showing the icon of the row
						// it last displayed.
						holder.thumbnail.setImageBitmap(null);
					}
				}
				if (holder.subtitle != null) {
					final String subtitle = subtitles[position];
					holder.subtitle.setText(subtitle);
					// An empty subtitle is set to GONE so that it takes no space in the row.
					if (showSubtitles && !subtitle.equals(""))
						holder.subtitle.setVisibility(View.VISIBLE);
					else holder.subtitle.setVisibility(View.GONE);
				}
				if (holder.title != null) {
					holder.title.setText(titles[position]);
				}
			}
		}
		return view;
	}
}
