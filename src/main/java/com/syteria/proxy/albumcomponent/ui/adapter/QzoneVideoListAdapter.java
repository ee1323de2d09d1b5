/*
 * Shows videos in a list whose rows each hold up to columnCount video cells, each with a cover, a
 * duration, a rights label and a status icon. getView inflates the row layout only when no
 * recycled view is passed in, builds a holder whose arrays are sized from columnCount, looks up
 * the cell views with bindViews, and stores the holder as the view's tag. For every row, the
 * holder is reset, the padding is applied and bindItem fills in the cells. On versions below 480,
 * columnCount is set to 3 before the holder is created, so the arrays and the loops that use them
 * stay the same length. The inflater, videoRows, sizes and id arrays must be set before the first
 * getView call.
 */
package com.syteria.proxy.albumcomponent.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syteria.R;
import com.syteria.adapter.AlbumEnv;
import com.syteria.adapter.album.common.AlbumEnvCommon;
import com.syteria.proxy.albumcomponent.model.VideoCacheData;
import com.syteria.proxy.albumcomponent.model.VideoViewTag;
import com.syteria.proxy.albumcomponent.util.DateUtil;
import com.syteria.proxy.feedcomponent.FLog;
import com.syteria.proxy.feedcomponent.model.VideoInfo;
import com.syteria.widget.AsyncMarkImageView;
import com.tencent.component.cache.smartdb.DbCacheData;
import com.tencent.component.media.image.processor.SpecifiedSizeCropByPivotProcessor;

import dalvik.system.Zygote;

import java.util.List;

public class QzoneVideoListAdapter extends BaseAdapter {
	/**
	 * The number of cells per row; it sizes the holder arrays and bounds both binding loops, so
	 * every id array needs at least this many entries.
	 */
	public int columnCount;

	protected int coverHeight;
	protected int coverWidth;
	protected int horizontalPadding;
	protected int verticalSpacing;

	/**
	 * When true, bindItem never touches the rights labels, so they stay hidden as reset left them.
	 */
	protected boolean hideRights;

	protected int[] coverIds;
	protected int[] durationIds;
	protected int[] rightsIds;
	protected int[] statusIds;

	LayoutInflater inflater;
	/**
	 * Each entry is one row, cast to VideoCacheData[] when bound.
	 */
	List<DbCacheData[]> videoRows;

	protected View.OnClickListener clickListener;

	public QzoneVideoListAdapter() {
		Zygote.class.getName();
	}

	@Override
	public int getCount() {
		return this.videoRows.size();
	}

	@Override
	public Object getItem(int position) {
		return this.videoRows.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every position reports the same id, 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		QZVideoViewHolder holder = null;
		if (convertView == null) {
			if (AlbumEnvCommon.getInstance().getVersionCode() < 480) {
				this.columnCount = 3;
			}

			convertView = inflater.inflate(R.layout.qzone_item_videolist, null);
			holder = new QZVideoViewHolder();
			this.bindViews(holder, convertView, position);
			convertView.setTag(holder);
		} else {
			holder = (QZVideoViewHolder) convertView.getTag();
		}

		holder.reset();
		// The vertical spacing is split between top and bottom with integer division, so 15 gives
		// 7 and 7.
		int topPadding = this.verticalSpacing / 2;
		int bottomPadding = this.verticalSpacing / 2;
		((ViewGroup) convertView).setPadding(this.horizontalPadding, topPadding, this.horizontalPadding, bottomPadding);

		try {
			this.bindItem(holder, convertView, position);
		} catch (OutOfMemoryError e) {
			FLog.d("VideoListAdapter", e.toString());
		}
		return convertView;
	}

	private void bindViews(QZVideoViewHolder holder, View convertView, int position) {
		// Every cover is forced to coverWidth by coverHeight once, when the row is inflated.
		for (int j = 0; j < this.columnCount; ++j) {
			holder.covers[j] = (AsyncMarkImageView) convertView.findViewById(this.coverIds[j]);
			ViewGroup.LayoutParams params = holder.covers[j].getLayoutParams();
			params.width = this.coverWidth;
			params.height = this.coverHeight;
			holder.covers[j].setLayoutParams(params);
			holder.durations[j] = (TextView) convertView.findViewById(this.durationIds[j]);
			holder.rights[j] = (TextView) convertView.findViewById(this.rightsIds[j]);
			holder.statuses[j] = (ImageView) convertView.findViewById(this.statusIds[j]);
		}
	}

	private void bindItem(QZVideoViewHolder holder, View convertView, int position) {
		Object obj = this.getItem(position);
		if (obj == null) {
			return;
		}

		VideoCacheData[] row = (VideoCacheData[]) this.getItem(position);
		if (row == null || row.length == 0) {
			return;
		}

		for (int i = 0; i < this.columnCount; ++i) {
			// A row shorter than columnCount is treated as having null entries, which hides those
			// covers and clears their tags so a click carries no data.
			VideoCacheData data = row.length > i ? row[i] : null;
			AsyncMarkImageView cover = holder.covers[i];
			TextView duration = holder.durations[i];

			if (null == data) {
				cover.setVisibility(View.GONE);
				cover.setTag(null);
				continue;
			}

			// The tag gives the shared click listener the video data and its index.
			VideoViewTag tag = new VideoViewTag();
			tag.videoData = data;
			tag.index = data.index;
			cover.setTag(tag);

			cover.setAsyncDefaultImage(R.drawable.qzone_video_load_default_bg);
			cover.setAsyncImageProcessor(new SpecifiedSizeCropByPivotProcessor(this.coverWidth, this.coverHeight));
			cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
			cover.setAdjustViewBounds(false);
			if (data != null && data.getCover(0) != null) {
				cover.setAsyncClipSize(this.coverWidth, this.coverHeight);
				cover.setAsyncImage(data.getCover(0));
			}
			cover.setOnClickListener(this.clickListener);
			cover.setClickable(true);
			cover.setContentDescription(DateUtil.formatPhotoTitle(data.index, data.timestamp));
			cover.setVisibility(View.VISIBLE);
			// A play_time of zero hides the duration; any other value is multiplied by 1000 before
			// it is formatted.
			if (data.play_time != 0) {
				duration.setVisibility(View.VISIBLE);
				duration.setText(VideoInfo.getShownTimeFromNumeric(data.play_time * 1000));
			} else {
				duration.setVisibility(View.GONE);
			}
			if (!this.hideRights) {
				holder.rights[i].setVisibility(View.VISIBLE);
				// The rights name is always set, but the label is hidden when rights is 1.
				holder.rights[i].setText(AlbumEnv.getInstance().getPrivTypeName(data.rights));
				if (data.rights == 1) {
					holder.rights[i].setVisibility(View.GONE);
				} else {
					holder.rights[i].setVisibility(View.VISIBLE);
				}
			}
			holder.statuses[i].setVisibility(View.VISIBLE);
			// A status of 1 hides the status icon, the rights label and the duration, overriding
			// what was set above; any other status leaves the icon visible.
			if (1 == data.status) {
				holder.statuses[i].setVisibility(View.GONE);
				holder.rights[i].setVisibility(View.GONE);
				holder.durations[i].setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The holder's arrays are sized from columnCount as it is when the holder is constructed.
	 */
	public class QZVideoViewHolder {
		AsyncMarkImageView[] covers;
		TextView[] durations;
		TextView[] rights;
		ImageView[] statuses;

		public QZVideoViewHolder() {
			Zygote.class.getName();
			this.covers = new AsyncMarkImageView[columnCount];
			this.durations = new TextView[columnCount];
			this.rights = new TextView[columnCount];
			this.statuses = new ImageView[columnCount];
		}

		public void reset() {
			// reset walks the length of the durations array, clearing the text and hiding the
			// rights and status views of each cell.
			if (null == durations || null == rights || null == statuses) {
				return;
			}

			int length = this.durations.length;
			for (int i = 0; i < length; ++i) {
				this.durations[i].setText("");
				this.rights[i].setVisibility(View.GONE);
				this.statuses[i].setVisibility(View.GONE);
			}
		}
	}

}
