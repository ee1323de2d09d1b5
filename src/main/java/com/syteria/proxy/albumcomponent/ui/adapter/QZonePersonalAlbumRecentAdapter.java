/*
 * Binds a grid of photos grouped by upload month, with each list row holding an optional month and
 * year header and up to three square cells. getView recycles row views through a ViewHolder.
 * bindDate then compares the row's first photo with the previous row's to show or collapse the
 * header, and bindPhotos fills the cells according to displayMode: browse cells carry video,
 * comment, GIF and long-photo badges, and select cells carry a share label and a checkbox. Cells
 * are built in code with numeric ids that ViewHolder finds again by base plus column. Cell tags
 * index the shared photos list, where checkbox taps store selection.
 */
package com.syteria.proxy.albumcomponent.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syteria.R;
import com.syteria.adapter.album.entrypage.AlbumEnvEntryPageSection;
import com.syteria.adapter.feedcomponent.FeedEnv;
import com.syteria.proxy.albumcomponent.model.CachePhotoInfo;
import com.syteria.proxy.albumcomponent.util.DateUtil;
import com.syteria.widget.AsyncImageView;
import com.tencent.component.media.image.processor.SpecifiedSizeCropByPivotProcessor;
import com.tencent.component.utils.ViewUtils;

import dalvik.system.Zygote;

import java.util.ArrayList;
import java.util.Calendar;

public class QZonePersonalAlbumRecentAdapter extends AbstractAlbumAdapter {

	/**
	 * Receives the running checked count after every checkbox tap, including taps refused by the
	 * 50-item cap.
	 */
	public static interface SelectionChangeListener {
		void onSelectionChanged(int selectionCount);
	}
	/**
	 * Receives the tapped view, a list of photo infos and the tapped cell's index in the
	 * adapter-wide photos list.
	 */
	public static interface OnClickImageViewListener
	{
		void onImageClick(View v, ArrayList<CachePhotoInfo> photoList, int clickIndex);
	}
	/**
	 * Caches one row view's children, looked up by the fixed ids assigned in createDateHeader and
	 * createPhotoCell; each array slot is one column, 0 to 2. Views that the current displayMode
	 * never creates, such as the checkboxes in browse mode, are null here because findViewById
	 * finds nothing for those ids.
	 */
	private class ViewHolder {
		public ViewGroup dateContainer;
		public TextView monthText;
		public TextView yearText;
		
		public ViewGroup[] photoContainers = new ViewGroup[MAX_PHOTO_COUNT_EACH_ROW];
		public AsyncImageView[] photoImages = new AsyncImageView[MAX_PHOTO_COUNT_EACH_ROW];
		public ViewGroup[] viewCountContainers = new ViewGroup[MAX_PHOTO_COUNT_EACH_ROW];
		public TextView[] viewCountTexts = new TextView[MAX_PHOTO_COUNT_EACH_ROW];
		public ViewGroup[] commentContainers = new ViewGroup[MAX_PHOTO_COUNT_EACH_ROW];
		public TextView[] commentCounts = new TextView[MAX_PHOTO_COUNT_EACH_ROW];
		public ImageView[] videoIcons = new ImageView[MAX_PHOTO_COUNT_EACH_ROW];
		public TextView[] durationLabels = new TextView[MAX_PHOTO_COUNT_EACH_ROW];
		public ViewGroup[] checkContainers = new ViewGroup[MAX_PHOTO_COUNT_EACH_ROW];
		public CheckBox[] selectBoxes = new CheckBox[MAX_PHOTO_COUNT_EACH_ROW];
		public TextView[] shareLabels = new TextView[MAX_PHOTO_COUNT_EACH_ROW];
		
		public ViewHolder(View v) {
			Zygote.class.getName();
			dateContainer = (ViewGroup) v.findViewById(ID_DATE_CONTAINER);
			monthText = (TextView) v.findViewById(ID_MONTH_TEXT);
			yearText = (TextView) v.findViewById(ID_YEAR_TEXT);
			for (int i = 0; i < MAX_PHOTO_COUNT_EACH_ROW; ++i) {
				// Ids are base plus column, so column 1's image is 500 + 1 = 501; the bases sit
				// 100 apart, and with at most three columns no two ranges overlap.
				photoContainers[i] = (ViewGroup) (v.findViewById(ID_IMAGE_CONTAINER_BASE + i));
				photoImages[i] = (AsyncImageView) (v.findViewById(ID_IMAGE_BASE + i));
				// Each image view is handed to registerImageView once, when its row view is first
				// built, not on every bind.
				registerImageView(photoImages[i]);
				viewCountContainers[i] = (ViewGroup) (v.findViewById(ID_VIEW_COUNT_CONTAINER_BASE + i));
				viewCountTexts[i] = (TextView) (v.findViewById(ID_VIEW_COUNT_TEXT_BASE + i));
				commentContainers[i] = (ViewGroup) (v.findViewById(ID_COMMENT_COUNT_CONTAINER_BASE + i));
				commentCounts[i] = (TextView) (v.findViewById(ID_COMMENT_COUNT_TEXT_BASE + i));
				videoIcons[i] = (ImageView) (v.findViewById(ID_VIDEO_ICON_BASE + i));
				durationLabels[i] = (TextView) (v.findViewById(ID_DURATION_LABEL_BASE + i));
				checkContainers[i] = (ViewGroup) (v.findViewById(ID_CHECK_CONTAINER_BASE + i));
				selectBoxes[i] = (CheckBox) (v.findViewById(ID_SELECT_BOX_BASE + i));
				shareLabels[i] = (TextView) (v.findViewById(ID_SHARE_LABEL_BASE + i));
			}
		}
	};
	/**
	 * Fixed three-slot group for one list row; only the first count slots are valid, and
	 * positions[i] holds the index of photos[i] in the adapter-wide photos list.
	 */
	private static class PhotoRow {
		private PhotoRow(){
			Zygote.class.getName();
		};
		private PhotoWithSelectState[] photos = new PhotoWithSelectState[MAX_PHOTO_COUNT_EACH_ROW];
		private int[] positions = new int[MAX_PHOTO_COUNT_EACH_ROW];
		private int count = 0;
		/**
		 * Returns null for any slot at or beyond count, so callers must check before use.
		 */
		public PhotoWithSelectState getPhotoAt(int idx) {
			if (idx < count)
				return photos[idx];
			return null;
		}
		
		/**
		 * Returns -1 past count; ImageClickListener treats negative tags as invalid and ignores
		 * the click.
		 */
		public int getPositionAt(int idx) {
			if (idx < count)
				return positions[idx];
			return -1;
		}
		public int size(){
			return count;
		}
	};
	/**
	 * Pairs one photo with its checkbox state; the selected flag is written by the checkbox
	 * listener in bindPhotos and read back whenever the cell is rebound.
	 */
	public class PhotoWithSelectState
	{
		public PhotoWithSelectState(CachePhotoInfo photoInfo, boolean selected)
		{
			Zygote.class.getName();
			this.photoInfo = photoInfo;
			this.selected = selected;
		}
		CachePhotoInfo photoInfo;
		boolean selected;
	}
	/**
	 * displayMode picks both which children createPhotoCell builds and which bind method
	 * bindPhotos calls, so it has to be the same when row views are created and when they are
	 * bound.
	 */
	public static final int DISPLAY_MODE_BROWSE = 1;
	public static final int DISPLAY_MODE_SELECT = 2;
	
	/**
	 * Synthetic view ids used with setId and findViewById; the date header's left line takes 1 +
	 * 99 = 100, which stays clear of the month text's 200.
	 */
	private static final int ID_DATE_CONTAINER = 1;
	private static final int ID_MONTH_TEXT = 200;
	private static final int ID_YEAR_TEXT = 300;
	
	private static final int ID_DURATION_LABEL_BASE = 1100;
	private static final int ID_CHECK_CONTAINER_BASE = 1200;
	private static final int ID_SELECT_BOX_BASE = 1300;
	private static final int ID_SHARE_LABEL_BASE = 1400;
	private static final int ID_VIEW_COUNT_CONTAINER_BASE = 600;
	private static final int ID_VIEW_COUNT_TEXT_BASE = 700;
	private static final int ID_COMMENT_COUNT_CONTAINER_BASE = 800;
	private static final int ID_COMMENT_COUNT_TEXT_BASE = 900;
	private static final int ID_VIDEO_ICON_BASE = 1000;
	private static final int ID_IMAGE_CONTAINER_BASE = 400;
	private static final int ID_IMAGE_BASE = 500;
	
	/**
	 * Columns per row; it sizes every ViewHolder and PhotoRow array and bounds every cell loop.
	 */
	private static final int MAX_PHOTO_COUNT_EACH_ROW = 3;
	/**
	 * Flat list of all photos in display order; cell tags, checkbox state and the click lists are
	 * all indexed into it by the positions stored in each PhotoRow.
	 */
	ArrayList<PhotoWithSelectState> photos;
	private ArrayList<PhotoRow> rows;
	private Context context;
	private int imageSize;
	private View.OnClickListener itemClickListener;
	/**
	 * One-shot flag for the entry-page release call in getView.
	 */
	private boolean entryPageReported;
	private long ownerUin;
	/**
	 * Only toggles checkbox visibility in select-mode cells; the cell layout itself comes from
	 * displayMode.
	 */
	private boolean selectMode;
	private int displayMode;
	OnClickImageViewListener clickListener;
	/**
	 * Running count adjusted by each checkbox tap, not recomputed from the selected flags in
	 * photos.
	 */
	private int selectedCount;
	private SelectionChangeListener selectionListener;

	/**
	 * Copies each photoInfo in list order, so indexes match the photos list; a null or empty list
	 * gives a new empty list, never null.
	 */
	ArrayList<CachePhotoInfo> extractPhotoInfos(ArrayList<PhotoWithSelectState> photos) 
	{
		ArrayList<CachePhotoInfo> ret = new ArrayList<CachePhotoInfo>();
		if(photos != null && photos.size() > 0)
		{
			for(PhotoWithSelectState photoState : photos)
			{
				ret.add(photoState.photoInfo);
			}
		}
		return ret;
	}
	public QZonePersonalAlbumRecentAdapter() {
		Zygote.class.getName();
	}

	@Override
	public int getCount() {
		// One list item per PhotoRow, not per photo.
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		// Reports the row's first photo state; an out-of-range position gives a placeholder whose
		// photoInfo is null.
		return getPhotoState(position, 0);
	}

	/**
	 * Returns a new placeholder with null photoInfo, not null, when position is out of range; an
	 * in-range row still returns null for a slot past its count.
	 */
	private PhotoWithSelectState getPhotoState(int position, int idx) {
		if (position >= 0 && position < rows.size())
			return rows.get(position).getPhotoAt(idx);
		return new PhotoWithSelectState(null, false);
	}
	
	/**
	 * An out-of-range position gets a fresh empty row, so bindPhotos then hides all three cells.
	 */
	private PhotoRow getRow(int position)
	{
		if(position >= 0 && position < rows.size())
		{
			return rows.get(position);
		}
		return new PhotoRow();
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id.
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled view carries its ViewHolder in the tag; a new view is built and tagged once,
		// so child lookups happen only on creation.
		ViewHolder holder = null;
		if (convertView != null){
			holder = (ViewHolder) convertView.getTag();
		}
		else{
			convertView = createItemView();
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		bindRow(holder, position);
		convertView.setFocusable(true);
		// The entry-page section is released after the first row is bound, then never again for
		// this adapter instance.
		if (!entryPageReported){
			AlbumEnvEntryPageSection.getInstance().release();
			entryPageReported = true;
		}
		return convertView;
	}

	private void bindRow(ViewHolder holder, int position) {

		// Header first, then cells; the two are independent and both read the same row.
		bindDate(holder, position);
		bindPhotos(holder, position);

	}

	private void bindDate(ViewHolder holder, int position) {
		// Month and year come from the row's first photo, the same photo shouldShowDate compares.
		boolean shouldShowDate = shouldShowDate(position);
		if (shouldShowDate) {
			Calendar shootTime = Calendar.getInstance();
			PhotoWithSelectState photoState = getPhotoState(position, 0);
			// uploadtime is in seconds; multiplying by 1000L converts it to milliseconds in long
			// arithmetic.
			shootTime.setTimeInMillis(photoState.photoInfo.uploadtime * 1000L);

			// Calendar.MONTH is zero-based, so adding 1 gives 1 to 12; months below 10 get a
			// leading zero, e.g. 3 becomes 03 while 11 stays 11.
			int month = shootTime.get(Calendar.MONTH) + 1;
			int year = shootTime.get(Calendar.YEAR);
			if (month >= 10)
				holder.monthText.setText(String.valueOf(month));
			else
				holder.monthText.setText("0" + String.valueOf(month));
			holder.yearText.setText(String.valueOf(year));

			holder.dateContainer.setVisibility(View.VISIBLE);
		}
		else {
			// GONE collapses the 71dp header, so a same-month row sits directly below the previous
			// one.
			holder.dateContainer.setVisibility(View.GONE);
		}


	}

	private void bindPhotos(ViewHolder holder, int position) {
		PhotoRow row = getRow(position);
		// Binds only the filled slots, capped at three; views are reused, so each bind resets
		// visibility, tags and listeners for every filled cell instead of relying on the recycled
		// view's old state.
		for (int photoPosition = 0; photoPosition < row.size() && photoPosition < MAX_PHOTO_COUNT_EACH_ROW; ++photoPosition) {
			PhotoWithSelectState photoState = row.getPhotoAt(photoPosition);
			if (photoState != null)
			{
				// Select and browse each fill only the views their own cell layout created; any
				// other displayMode value skips content binding.
				if(displayMode == DISPLAY_MODE_SELECT)
				{
					bindPhotoImage(holder, photoPosition, photoState);
				}
				else if(displayMode == DISPLAY_MODE_BROWSE)
				{
					bindPhotoInfo(holder, photoPosition, photoState.photoInfo);
				}
			}
			// The tag is the photo's index in the flat photos list, not the column;
			// ImageClickListener and the listeners below read it back.
			final int clickPos = row.getPositionAt(photoPosition);
			holder.photoContainers[photoPosition].setTag(Integer.valueOf(clickPos));
			// Needed because a recycled view may have had this cell hidden for a shorter row.
			holder.photoContainers[photoPosition].setVisibility(View.VISIBLE);
			// Accessibility text counts from 1 and adds the upload time relative to now, e.g.
			// index 4 reads 照片5 followed by that time; it is set only for a logged-in session and
			// a non-null state, otherwise any description the recycled view already had stays.
			if (FeedEnv.getInstance().isLogin() && photoState != null){
				holder.photoContainers[photoPosition].setContentDescription("照片" + (clickPos + 1) + ", " + DateUtil.formatRelativeTimeNow(photoState.photoInfo.uploadtime * 1000L));
			}
			// In select mode the cell's click listener from creation is replaced on every bind, so
			// each new listener captures the current clickPos.
			if(displayMode == DISPLAY_MODE_SELECT)
			{
			holder.photoContainers[photoPosition].setOnClickListener(new View.OnClickListener() {
				{
					Zygote.class.getName();
				}

				@Override
				public void onClick(View v) {
					if(clickListener != null)
					{
						// 跳过为空的选择状态
						ArrayList<CachePhotoInfo> photoInfos = new ArrayList<CachePhotoInfo>();
						// Builds a fresh list from the non-null states at each click, so it
						// reflects the photos list as it stands at click time.
						if(photos != null)
						{
							for(PhotoWithSelectState state : photos)
							{
								if(state != null)
								{
									photoInfos.add(state.photoInfo);
								}
							}
						}
						clickListener.onImageClick(v, photoInfos, clickPos);
					}
					else
					{
						return;
					}					
				}
			});
			
			// The 44dp container enlarges the tap area; a tap on it is forwarded to its first
			// child when that child is a CheckBox, which runs the checkbox listener below.
			holder.checkContainers[photoPosition].setOnClickListener(new View.OnClickListener() {
				{
					Zygote.class.getName();
				}

				@Override
				public void onClick(View v) {
					if(v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0
						&& ((ViewGroup) v).getChildAt(0) instanceof CheckBox)
					{
						((ViewGroup)v).getChildAt(0).performClick();
					}					
				}
			});
			// Restores this photo's stored selection, since a recycled checkbox still shows
			// whatever state it had for its previous photo.
			holder.selectBoxes[photoPosition].setChecked(photos.get(clickPos).selected);
			holder.selectBoxes[photoPosition].setOnClickListener(new View.OnClickListener() {
				{
					Zygote.class.getName();
				}

				@Override
				public void onClick(View v) {
					if(v instanceof CheckBox)
					{
						// By the time onClick runs, the CheckBox has already toggled itself, so
						// isChecked is the new state and the count moves by one to match.
						boolean isChecked = ((CheckBox)v).isChecked();
						if(isChecked)
						{
							selectedCount++;
						}
						else
						{
							selectedCount--;
						}
						// Caps selection at 50: with 50 checked, a 51st tap makes the count 51, so
						// the box is unchecked again, the count returns to 50 and the stored flag
						// stays false.
						if(selectedCount > 50)
						{
							((CheckBox)v).setChecked(false);
							selectedCount--;
						}
						else
						{
							// Only an accepted tap writes the flag back, and that flag is what a
							// later rebind restores.
							photos.get(clickPos).selected = isChecked;
						}
						// The listener is told the count after every tap, including a refused one.
						if(selectionListener != null)
						{
							selectionListener.onSelectionChanged(selectedCount);
						}	
					}
					
				}
			});
			}
		}
		// Cells past the row's size are hidden, e.g. a last row holding one photo hides columns 1
		// and 2.
		for (int invisCellPosition = row.size(); invisCellPosition < MAX_PHOTO_COUNT_EACH_ROW; ++invisCellPosition)
			holder.photoContainers[invisCellPosition].setVisibility(View.GONE);
	}
	/**
	 * Select-mode binding picks the first non-empty URL in the order current, middle, big, small,
	 * leaving it null if none is set, and loads it centre-cropped at imageSize square.
	 */
	private void bindPhotoImage(ViewHolder holder, int photoPosition, PhotoWithSelectState photoState)
	{
		//case 2. select mode
		if(photoState != null)
		{
			String url = null;
			if (photoState.photoInfo != null) {
				if (!TextUtils.isEmpty(photoState.photoInfo.currentUrl))
					url = photoState.photoInfo.currentUrl;
				else if (!TextUtils.isEmpty(photoState.photoInfo.middleUrl))
					url = photoState.photoInfo.middleUrl;
				else if (!TextUtils.isEmpty(photoState.photoInfo.bigUrl))
					url = photoState.photoInfo.bigUrl;
				else if (!TextUtils.isEmpty(photoState.photoInfo.smallUrl))
					url = photoState.photoInfo.smallUrl;
			}
			holder.photoImages[photoPosition].setAsyncDefaultImage(R.drawable.qzone_color_item_b4);
			holder.photoImages[photoPosition].setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.photoImages[photoPosition].setAsyncPriority(true);
			holder.photoImages[photoPosition].setAsyncClipSize(imageSize, imageSize);
			holder.photoImages[photoPosition].setAsyncImage(url);
			// 自己上传的照片不显示“共享”
			if (ownerUin == photoState.photoInfo.uploaduin) {
				holder.shareLabels[photoPosition].setVisibility(View.GONE);
			}
			else {
				holder.shareLabels[photoPosition].setVisibility(View.VISIBLE);
			}
			// selectMode decides whether the checkbox and its 44dp container are shown; the
			// container is hidden too, so it cannot take taps.
			if(selectMode)
			{
				holder.checkContainers[photoPosition].setVisibility(View.VISIBLE);
				holder.selectBoxes[photoPosition].setVisibility(View.VISIBLE);
			}
			else
			{
				holder.checkContainers[photoPosition].setVisibility(View.GONE);
				holder.selectBoxes[photoPosition].setVisibility(View.GONE);
			}
		}
		else
		{
			// Reached only by a direct call with null; bindPhotos never passes null here.
			holder.photoImages[photoPosition].setVisibility(View.GONE);
			holder.shareLabels[photoPosition].setVisibility(View.GONE);
			holder.checkContainers[photoPosition].setVisibility(View.GONE);
			holder.selectBoxes[photoPosition].setVisibility(View.GONE);
		}
	}
	/**
	 * Browse-mode binding: video cells load the cover URL when present, else the pickImageUrl
	 * fallback, and show the formatted length in the view-count slot; other cells load
	 * pickImageUrl and hide that slot.
	 */
	private void bindPhotoInfo(ViewHolder holder, int photoPosition, CachePhotoInfo photoInfo)
	{
		//case1. normal mode
		// 视频或有评论时显示底部阴影图
		boolean hasVideoIcon = false;
		// A photo counts as video only when videoflag is 1 and videodata is present.
		if (photoInfo.videoflag == 1 && photoInfo.videodata != null) //如果是视频
		{
			if (photoInfo.videodata.coverUrl != null && !TextUtils.isEmpty(photoInfo.videodata.coverUrl.url)) //如果视频的cover地址不为空
			{
				holder.photoImages[photoPosition].setAsyncImage(photoInfo.videodata.coverUrl.url);
			}
			else
			{
				holder.photoImages[photoPosition].setAsyncImage(pickImageUrl(photoInfo));
			}
			hasVideoIcon = true;
			// The view-count text view carries the video length here; formatDuration treats
			// videoTime as milliseconds.
			holder.viewCountTexts[photoPosition].setText(formatDuration(photoInfo.videodata.videoTime));
			holder.viewCountContainers[photoPosition].setVisibility(View.VISIBLE);
		}
		else
		{
			holder.photoImages[photoPosition].setAsyncImage(pickImageUrl(photoInfo));
			holder.viewCountContainers[photoPosition].setVisibility(View.GONE);
		}
		// Comments alone also turn on the bottom shadow through hasVideoIcon, even for a photo
		// that is not a video.
		if (photoInfo.commentCount > 0) {
			holder.commentCounts[photoPosition].setText(String.valueOf(photoInfo.commentCount));
			holder.commentContainers[photoPosition].setVisibility(View.VISIBLE);
			hasVideoIcon = true;
		}
		else {
			holder.commentContainers[photoPosition].setVisibility(View.GONE);
		}
		if (hasVideoIcon)
			holder.videoIcons[photoPosition].setVisibility(View.VISIBLE);
		else
			holder.videoIcons[photoPosition].setVisibility(View.GONE);

		// GIF wins over long photo when both tests are true; the top-right label is hidden
		// otherwise.
		if (photoInfo.isGifPhoto()) {
			holder.durationLabels[photoPosition].setText("GIF");
			holder.durationLabels[photoPosition].setVisibility(View.VISIBLE);
		}
		else if (photoInfo.isLongPhoto()) {
			holder.durationLabels[photoPosition].setText("长图");
			holder.durationLabels[photoPosition].setVisibility(View.VISIBLE);
		}
		else {
			holder.durationLabels[photoPosition].setVisibility(View.GONE);
		}
	}
	/**
	 * Row 0 always shows the header; otherwise both rows' first photos are compared by year and
	 * month, so month 3 against month 4 of one year shows the header, while two photos in the same
	 * month and year hide it.
	 */
	private boolean shouldShowDate(int position) {
		boolean result = true;
		if (position == 0) {
			result = true;
		}
		else {
			
			Calendar currentCalendar = Calendar.getInstance();
			Calendar lastCalendar = Calendar.getInstance();
			PhotoWithSelectState photoState = getPhotoState(position, 0);
			PhotoWithSelectState lastPhotoState = getPhotoState(position-1, 0);
			currentCalendar.setTimeInMillis(photoState.photoInfo.uploadtime * 1000L);
			int currentYear = currentCalendar.get(Calendar.YEAR);
			int currentMonth = currentCalendar.get(Calendar.MONTH);
			
			lastCalendar.setTimeInMillis(lastPhotoState.photoInfo.uploadtime * 1000L);
			int lastYear = lastCalendar.get(Calendar.YEAR);
			int lastMonth = lastCalendar.get(Calendar.MONTH);

			if (currentYear != lastYear || currentMonth != lastMonth) {
				result =  true;
			}
			else {
				result =  false;
			}

		}
		return result;
	}
	/**
	 * Formats a millisecond length as m:ss. Above a minute, the leftover milliseconds are rounded
	 * to seconds, and a rounded 60 carries into the minutes: 65400 gives 1 minute plus round(5.4)
	 * = 5, so 1:05, while 119600 rounds its 59600 remainder to 60 and becomes 2:00.
	 */
	private String formatDuration(long duration){
		if(duration >= 1000 * 60){
			int second = (int) Math.round((duration % (1000 * 60)) * 1.0 / 1000) ;
			int minute = 0;
			if (second >= 60){
				minute = second / 60;
				second = second % 60; 
			}
			return (duration / (1000 * 60) + minute) + ":" + (second > 9 ? second : "0" + second);
		}else{
			// Below a minute only the seconds are rounded and zero-padded, e.g. 9400 gives 0:09
			// and 12500 gives 0:13.
			int second = (int) Math.round(duration * 1.0 / 1000);
			return second > 9 ? "0:" + second : "0:0" + second;
		}
	}

	/**
	 * Browse-mode URL choice: the first non-empty of current, thumb, small, middle, big, then
	 * original; null for a null input or when all are empty. After current it favours smaller
	 * images, unlike bindPhotoImage, which tries middle and big before small.
	 */
	private String pickImageUrl(CachePhotoInfo cachePhotoInfo) {
		String imageUrl = null;
		if (cachePhotoInfo != null)	{
			if (!TextUtils.isEmpty(cachePhotoInfo.currentUrl))
				imageUrl = cachePhotoInfo.currentUrl;
			else if (!TextUtils.isEmpty(cachePhotoInfo.thumbUrl))
				imageUrl = cachePhotoInfo.thumbUrl;
			else if (!TextUtils.isEmpty(cachePhotoInfo.smallUrl))
				imageUrl = cachePhotoInfo.smallUrl;
			else if (!TextUtils.isEmpty(cachePhotoInfo.middleUrl))
				imageUrl = cachePhotoInfo.middleUrl;
			else if (!TextUtils.isEmpty(cachePhotoInfo.bigUrl))
				imageUrl = cachePhotoInfo.bigUrl;
			else if (!TextUtils.isEmpty(cachePhotoInfo.orgUrl))
				imageUrl = cachePhotoInfo.orgUrl;
		}
		return imageUrl;
	}

	/**
	 * Each row view stacks a fixed 71dp date header above the photo strip; the header is always
	 * built, and bindDate only toggles it.
	 */
	private View createItemView() {
		LinearLayout item = new LinearLayout(context);
		item.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams briefContainerParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewUtils.dpToPx(71));
		LinearLayout.LayoutParams imageContainerParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		item.addView(createDateHeader(), briefContainerParams);
		item.addView(createPhotoRow(), imageContainerParams);
		return item;
	}
	/**
	 * The header root gets id ID_DATE_CONTAINER, which ViewHolder stores as dateContainer; inside
	 * it, a horizontally centred group sits 16dp above the bottom and chains left line, month,
	 * year and right line with RIGHT_OF rules.
	 */
	private View createDateHeader() {
		RelativeLayout briefInfoContainer = new RelativeLayout(context);
		briefInfoContainer.setId(ID_DATE_CONTAINER);

		RelativeLayout dateInfoContainer = new RelativeLayout(context);
		View leftLine = new View(context);
		// The left line needs an id only so the month text can be placed right of it; the right
		// line gets none because no rule refers to it.
		leftLine.setId(ID_DATE_CONTAINER + 99);
		leftLine.setBackgroundResource(R.color.qzone_album_color_hint_text);
		TextView monthText = new TextView(context);
		monthText.setId(ID_MONTH_TEXT);
		monthText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 29);
		monthText.setTextColor(context.getResources().getColor(R.color.T1));
		Drawable drawable= context.getResources().getDrawable(R.drawable.qzone_photolist_date_line);
		// setCompoundDrawables uses the drawable's own bounds, so they are set here: the drawable
		// starts 5px down and is intrinsicHeight + 5 px tall.
		drawable.setBounds(0, 5, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()+10);
		
		monthText.setCompoundDrawables(null, null, drawable, null);
		TextView yearText = new TextView(context);
		yearText.setId(ID_YEAR_TEXT);
		yearText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		yearText.setTextColor(context.getResources().getColor(R.color.T1));
		
		View rightLine = new View(context);		
		rightLine.setBackgroundResource(R.color.qzone_album_color_hint_text);
		
		RelativeLayout.LayoutParams leftLineParams = new RelativeLayout.LayoutParams(ViewUtils.dpToPx(20), 1);
		leftLineParams.addRule(RelativeLayout.CENTER_VERTICAL);
		// Because the month is RIGHT_OF the left line, this margin spaces the month 9dp from it;
		// the right line mirrors it with a left margin.
		leftLineParams.rightMargin = ViewUtils.dpToPx(9);

		RelativeLayout.LayoutParams monthTextParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		monthTextParams.addRule(RelativeLayout.RIGHT_OF, (ID_DATE_CONTAINER + 99));
		
		RelativeLayout.LayoutParams yearTextParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		yearTextParams.addRule(RelativeLayout.RIGHT_OF, ID_MONTH_TEXT);
		// Baseline alignment lines up the 15dp year text with the bottom of the 29dp month digits.
		yearTextParams.addRule(RelativeLayout.ALIGN_BASELINE, ID_MONTH_TEXT);
		
		RelativeLayout.LayoutParams rightLineParams = new RelativeLayout.LayoutParams(ViewUtils.dpToPx(20), 1);
		rightLineParams.addRule(RelativeLayout.CENTER_VERTICAL);
		rightLineParams.addRule(RelativeLayout.RIGHT_OF, ID_YEAR_TEXT);
		rightLineParams.leftMargin = ViewUtils.dpToPx(9);
		
		dateInfoContainer.addView(leftLine, leftLineParams);
		dateInfoContainer.addView(monthText, monthTextParams);
		dateInfoContainer.addView(yearText, yearTextParams);
		dateInfoContainer.addView(rightLine, rightLineParams);
		
		RelativeLayout.LayoutParams dataInfoContainerParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dataInfoContainerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		dataInfoContainerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		dataInfoContainerParams.bottomMargin = ViewUtils.dpToPx(16);
		briefInfoContainer.addView(dateInfoContainer, dataInfoContainerParams);
		return briefInfoContainer;
	}
	/**
	 * Builds three imageSize squares side by side; all but the last get a 2dp right gap and all
	 * get a 2dp bottom gap, so the strip is 3 times imageSize plus 4dp wide.
	 */
	private View createPhotoRow() {
		LinearLayout imageRow = new LinearLayout(context);
		imageRow.setOrientation(LinearLayout.HORIZONTAL); 
		LinearLayout.LayoutParams imageViewParams;
		for (int i = 0; i < MAX_PHOTO_COUNT_EACH_ROW; ++i) {
			imageViewParams = new LinearLayout.LayoutParams(
					imageSize, imageSize);
			if(i != MAX_PHOTO_COUNT_EACH_ROW -1)
				imageViewParams.rightMargin = ViewUtils.dpToPx(2);
			imageViewParams.bottomMargin = ViewUtils.dpToPx(2);
			imageRow.addView(createPhotoCell(i),  imageViewParams);
		}
		return imageRow;
	}
	
	/**
	 * The children depend on displayMode at creation time: browse adds the bottom shadow, a
	 * top-right 30 by 18dp label, a bottom-left view-count group and a bottom-right comment group;
	 * select adds a 44dp top-right check area and a bottom-right share label. Changing displayMode
	 * later does not rebuild existing cells.
	 */
	private View createPhotoCell(int position) {
		RelativeLayout imageViewContainer = new RelativeLayout(context);
		imageViewContainer.setId(ID_IMAGE_CONTAINER_BASE + position);
		// itemClickListener handles cell taps in browse mode; in select mode bindPhotos replaces
		// it on every bind.
		imageViewContainer.setOnClickListener(itemClickListener);

		RelativeLayout.LayoutParams imageParams;
		
		AsyncImageView imageView = new AsyncImageView(context);
		imageView.setId(ID_IMAGE_BASE + position);
		imageView.setAdjustViewBounds(false);
		imageView.setAsyncDefaultImage(R.drawable.qzone_color_item_b4);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setAsyncClipSize(imageSize, imageSize);
		// The image is clipped and cropped to imageSize on both sides, matching the cell's layout
		// size from createPhotoRow.
		imageView.setAsyncImageProcessor(new SpecifiedSizeCropByPivotProcessor(imageSize, imageSize));
		imageParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		imageViewContainer.addView(imageView, imageParams);
		
		if(displayMode == DISPLAY_MODE_BROWSE)
		{
			ImageView shadowImageView = new ImageView(context);
			shadowImageView.setId(ID_VIDEO_ICON_BASE + position);
			shadowImageView.setAdjustViewBounds(false);
			shadowImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			shadowImageView.setImageResource(R.drawable.qz_null_for_game_saxon);
			
			imageParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			imageParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			imageViewContainer.addView(shadowImageView, imageParams);
			
			RelativeLayout.LayoutParams durationLabelContainerParams = new RelativeLayout.LayoutParams(
					ViewUtils.dpToPx(30), ViewUtils.dpToPx(18));
			durationLabelContainerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			durationLabelContainerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			
			RelativeLayout.LayoutParams viewCountContainerParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			viewCountContainerParams.bottomMargin = ViewUtils.dpToPx(4);
			viewCountContainerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			viewCountContainerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			
			
			RelativeLayout.LayoutParams commentCountContainerParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			commentCountContainerParams.bottomMargin = ViewUtils.dpToPx(4);
			commentCountContainerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			commentCountContainerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			
			imageViewContainer.addView(createDurationLabel(position), durationLabelContainerParams);
			imageViewContainer.addView(createViewCountLabel(position), viewCountContainerParams);
			imageViewContainer.addView(createCommentCountLabel(position), commentCountContainerParams);
		}			
		
		else if(displayMode == DISPLAY_MODE_SELECT)
		{
			RelativeLayout.LayoutParams checkContainerfakerParams = new RelativeLayout.LayoutParams(
					ViewUtils.dpToPx(44), ViewUtils.dpToPx(44));
			checkContainerfakerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			checkContainerfakerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			
			TextView shareLabel = new TextView(context);
			shareLabel.setId(ID_SHARE_LABEL_BASE + position);
    		shareLabel.setTextSize(12);
			shareLabel.setTextColor(0xFFFFFFFF);
			shareLabel.setText("共享");
			shareLabel.setIncludeFontPadding(false);
			RelativeLayout.LayoutParams shareParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			shareParams.rightMargin = ViewUtils.dpToPx(9.5f);
			shareParams.bottomMargin = ViewUtils.dpToPx(7);
			shareParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			shareParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			imageViewContainer.addView(createCheckBoxContainer(position), checkContainerfakerParams);
			imageViewContainer.addView(shareLabel, shareParams);
		}
		
		return imageViewContainer;
	}
	/**
	 * The 22dp checkbox with 11dp margins on every side exactly fills the 44dp container, giving a
	 * larger tap target; its button drawable is transparent, so only the background drawable shows
	 * the state.
	 */
	private View createCheckBoxContainer(int position)
	{
		RelativeLayout checkBoxContainer = new RelativeLayout(context);
		checkBoxContainer.setId(ID_CHECK_CONTAINER_BASE + position);
		checkBoxContainer.setBackgroundResource(R.color.transparent);
		CheckBox checkBox = new CheckBox(context);
		checkBox.setId(ID_SELECT_BOX_BASE + position);
		checkBox.setBackgroundResource(R.drawable.qzone_photo_group_detail_page_check_box);
		checkBox.setButtonDrawable(context.getResources().getDrawable(android.R.color.transparent));
		RelativeLayout.LayoutParams checkBoxParams = new RelativeLayout.LayoutParams(
				ViewUtils.dpToPx(22), ViewUtils.dpToPx(22));
		checkBoxParams.setMargins(ViewUtils.dpToPx(11), ViewUtils.dpToPx(11), ViewUtils.dpToPx(11), ViewUtils.dpToPx(11));
		checkBoxContainer.addView(checkBox, checkBoxParams);
		return checkBoxContainer;
	}
	private View createDurationLabel(int position)
	{
		TextView durationLabel = new TextView(context);
		durationLabel.setId(ID_DURATION_LABEL_BASE + position);
		durationLabel.setGravity(Gravity.CENTER);
		durationLabel.setTextSize(10);
		durationLabel.setTextColor(0xFFFFFFFF);
		GradientDrawable labelShape = new GradientDrawable();
		labelShape.setShape(GradientDrawable.RECTANGLE);
		labelShape.setSize(ViewUtils.dpToPx(30), ViewUtils.dpToPx(18));
		float[] radius = new float[8];
		// Corner radii come as four x,y pairs clockwise from top-left, so only indices 6 and 7,
		// the bottom-left corner, are rounded by 2dp.
		radius[6] = radius[7] = ViewUtils.dpToPx(2);
		labelShape.setCornerRadii(radius);
		// ARGB colour: black at alpha 0x4D, about 30% opacity.
		labelShape.setColor(0x4D000000);
		durationLabel.setBackgroundDrawable(labelShape);
		return durationLabel;
	}
	
	/**
	 * Horizontal group for the cell's bottom-left: a 6dp-inset placeholder image, then a white
	 * 12sp text view, into which bindPhotoInfo writes the video length.
	 */
	private View createViewCountLabel(int position)
	{
		LinearLayout viewCountContainer = new LinearLayout(context);
		viewCountContainer.setId(ID_VIEW_COUNT_CONTAINER_BASE + position);
		viewCountContainer.setOrientation(LinearLayout.HORIZONTAL);
		//empty view
		ImageView imageView = new ImageView(context);
		imageView.setImageResource(R.drawable.qz_null_for_game_saxon);
		TextView commentCountText = new TextView(context);
		commentCountText.setId(ID_VIEW_COUNT_TEXT_BASE + position);
		commentCountText.setGravity(Gravity.BOTTOM|Gravity.RIGHT);
		commentCountText.setTextSize(12);
		commentCountText.setTextColor(0xFFFFFFFF);
		commentCountText.setIncludeFontPadding(false);
		
		LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		imageViewParams.gravity = Gravity.BOTTOM;
		imageViewParams.leftMargin = ViewUtils.dpToPx(6);
		LinearLayout.LayoutParams commentTextParams  = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		commentTextParams.gravity = Gravity.BOTTOM;
		commentTextParams.rightMargin = ViewUtils.dpToPx(6);
		viewCountContainer.addView(imageView, imageViewParams);
		viewCountContainer.addView(commentCountText, commentTextParams);

		return viewCountContainer;
	}
	/**
	 * Bottom-right group of a 13dp comment icon and a white 12sp count text, filled by
	 * bindPhotoInfo when commentCount is above zero.
	 */
	private View createCommentCountLabel(int position)
	{
		LinearLayout commentCountContainer = new LinearLayout(context);
		commentCountContainer.setId(ID_COMMENT_COUNT_CONTAINER_BASE + position);
		commentCountContainer.setOrientation(LinearLayout.HORIZONTAL);
		ImageView imageView = new ImageView(context);
		imageView.setAdjustViewBounds(false);
		imageView.setImageResource(R.drawable.qzone_album_module_photo_list_big_grid_item_comment_icon);
		TextView commentCountText = new TextView(context);
		commentCountText.setId(ID_COMMENT_COUNT_TEXT_BASE + position);
		commentCountText.setTextSize(12);
		commentCountText.setTextColor(0xFFFFFFFF);
		commentCountText.setIncludeFontPadding(false);
		
		LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(
				ViewUtils.dpToPx(13), ViewUtils.dpToPx(13));
		imageViewParams.gravity = Gravity.BOTTOM;
		imageViewParams.rightMargin = ViewUtils.dpToPx(2);
		LinearLayout.LayoutParams commentTextParams  = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		commentTextParams.gravity = Gravity.BOTTOM;
		commentTextParams.rightMargin = ViewUtils.dpToPx(6);
		commentCountContainer.addView(imageView, imageViewParams);
		commentCountContainer.addView(commentCountText, commentTextParams);

		return commentCountContainer;
	}
}
