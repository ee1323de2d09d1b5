/*
 * Binds rows of up to columnCount photos to reusable row views, with a date header above each row
 * whose first photo is marked timevisible. getView inflates a row once, keeps its views in a
 * QZPhotoHolder through the view tag, then rebinds that holder for every position. Click and
 * select listeners come from the PhotoListHelper. Selection per date lives in SameDayPhoto groups
 * keyed by upload time in sameDayPhotos, and select mode recomputes a group's all-selected flag on
 * each bind.
 */
package com.syteria.commoncode.module.photo.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syteria.R;
import com.syteria.adapter.feedcomponent.FeedEnv;
import com.syteria.proxy.albumcomponent.model.PhotoPoiArea;
import com.syteria.commoncode.module.photo.ui.PhotoListHelper;
import com.syteria.commoncode.module.photo.ui.QZoneAlbumUtil;
import com.syteria.proxy.feedcomponent.model.PictureUrl;
import com.syteria.proxy.feedcomponent.ui.FeedDate;
import com.syteria.proxy.albumcomponent.model.PhotoCacheData;
import com.jalnovik.utils.DateUtil;
import com.jalnovik.widget.FeedImageView;
import com.tencent.component.commonadapter.adapter.QZlog.QZlogAdapter;
import com.tencent.component.commonadapter.manager.CommonAdapterManager;
import com.tencent.component.media.image.processor.SpecifiedSizeCropByPivotProcessor;

import dalvik.system.Zygote;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class PhotoListAdapter extends BaseAdapter {
    public static long timeThreshold = 4294938100000L;
    protected PhotoListHelper helper;
    protected View.OnClickListener imageClickListener;
    protected int imageHeight;
    protected int imageWidth;
    /**
     * One entry per list row; a null list counts as zero rows, and a shorter entry leaves its
     * trailing cells hidden.
     */
    protected List<PhotoCacheData[]> photoRows;
    protected boolean selectMode;
    /**
     * Keyed by the upload time of each group's first photo; must be set before a row with a
     * visible date is bound, as getSameDayPhoto reads it unchecked.
     */
    public HashMap<Long, SameDayPhoto> sameDayPhotos;
    protected int columnCount;
    /**
     * Read by index up to columnCount, so it and selectViewIds must hold at least that many view
     * ids.
     */
    protected int[] photoViewIds;
    protected int[] selectViewIds;

    public PhotoListAdapter() {
        Zygote.class.getName();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.photoRows == null ? 0 : this.photoRows.size();
    }

    /**
     * A null result tells bindHolder there is nothing to bind for this position.
     */
    @Override
    public Object getItem(int position) {
        return (this.photoRows == null || position >= getCount()) ? null : this.photoRows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QZPhotoHolder photoHolder;
        View itemView;
        // A recycled view already carries its holder in its tag, so only a newly inflated view is
        // looked up and sized.
        if (convertView == null) {
            itemView = this.helper.getInflater().inflate(R.layout.qz_item_photo_photolist, null);
            photoHolder = new QZPhotoHolder();
            if (photoHolder.imageViews == null) {
                photoHolder.imageViews = new FeedImageView[this.columnCount];
            }
            if (photoHolder.checkViews == null) {
                photoHolder.checkViews = new ImageView[this.columnCount];
            }
            initHolder(photoHolder, itemView);
            itemView.setTag(photoHolder);
        } else {
            itemView = convertView;
            photoHolder = (QZPhotoHolder) convertView.getTag();
        }
        // An OutOfMemoryError while binding is only logged, and the view is returned with whatever
        // was bound before it.
        try {
            bindHolder(photoHolder, itemView, position);
        } catch (OutOfMemoryError e) {
            QZlogAdapter.g.getInterface().i("PhotoListAdapter", e.toString() + " position= " + position);
        }
        return itemView;
    }

    /**
     * Hides the fourth photo layout unless there are four columns, and gives every image cell the
     * configured width and height.
     */
    private void initHolder(QZPhotoHolder holder, View convertView) {
        try {
            holder.dateView = (FeedDate) convertView.findViewById(R.id.timeData);
            holder.dateView.setSpanEnabled(false);
            holder.dateArea = (LinearLayout) convertView.findViewById(R.id.photolist_date_area);
            holder.allSelectBtn = (ImageView) convertView.findViewById(R.id.photolist_date_all_select_btn);
        } catch (Exception e) {
            // failures here leave the date header views unset
        }
        if (this.columnCount != 4) {
            convertView.findViewById(R.id.photoLayout4).setVisibility(View.GONE);
        }
        for (int i = 0; i < this.columnCount; i++) {
            holder.imageViews[i] = ((FeedImageView) convertView.findViewById(this.photoViewIds[i]));
            holder.checkViews[i] = ((ImageView) convertView.findViewById(this.selectViewIds[i]));
            ViewGroup.LayoutParams layoutParams = holder.imageViews[i].getLayoutParams();
            layoutParams.width = this.imageWidth;
            layoutParams.height = this.imageHeight;
            holder.imageViews[i].setLayoutParams(layoutParams);
            holder.imageViews[i].setAsyncPriority(true);
        }
    }

    /**
     * A null or empty row leaves the view as it was last bound.
     */
    private void bindHolder(QZPhotoHolder holder, View convertView, int position) {
        if (getItem(position) != null) {
            PhotoCacheData[] row = (PhotoCacheData[]) getItem(position);
            if (row != null && row.length != 0) {
                // Only a row whose first photo is timevisible starts a date group and shows the
                // header.
                if (row[0] == null || !row[0].timevisible) {
                    holder.dateView.setVisibility(View.GONE);
                    holder.dateArea.setVisibility(View.GONE);
                } else {
                    holder.dateArea.setVisibility(View.VISIBLE);
                    holder.dateView.setVisibility(View.VISIBLE);
                    // uploadtime is in seconds, so it is scaled to milliseconds; Calendar.MONTH
                    // counts from zero, hence the plus one.
                    long time = row[0].uploadtime * 1000;
                    Calendar c = Calendar.getInstance();
                    c.setTimeInMillis(time);
                    holder.dateView.setText(QZoneAlbumUtil.buildDateText(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)));
                    if (this.selectMode) {
                        holder.allSelectBtn.setVisibility(View.VISIBLE);
                    } else {
                        holder.allSelectBtn.setVisibility(View.GONE);
                    }
                    if (CommonAdapterManager.isMQ()) {
                        holder.allSelectBtn.setTag(row[0]);
                    }
                }
                // Becomes the global index of the first photo in this row's date group, used to
                // number photos in the content descriptions.
                int photoIndex = 0;
                if (FeedEnv.getInstance().isLogin()) {
                    // walk back to the row that starts this date group
                    int groupRow = position;
                    // If no earlier row starts a group, groupRow ends at -1 and photoIndex becomes
                    // -columnCount.
                    while (true) {
                        if (groupRow < 0) {
                            break;
                        }
                        PhotoCacheData[] rowPhotos = (PhotoCacheData[]) getItem(groupRow);
                        if (rowPhotos != null && rowPhotos.length > 0 && rowPhotos[0] != null && rowPhotos[0].timevisible) {
                            break;
                        }
                        groupRow--;
                    }
                    photoIndex = groupRow * this.columnCount;
                }
                // A row that does not start a group gets a new empty SameDayPhoto; a group start
                // gets null if the map has no entry for its time.
                SameDayPhoto sameDayPhoto = getSameDayPhoto(row[0]);
                for (int column = 0; column < this.columnCount; column++) {
                    int globalIndex = this.columnCount * position + column;
                    // The tag holds the global index, so row 3, column 1 with 4 columns is tagged
                    // 13.
                    holder.imageViews[column].setTag(Integer.valueOf(this.columnCount * position + column));
                    // Missing cells keep their space (INVISIBLE) while their check marks are
                    // removed (GONE).
                    PhotoCacheData data = row.length > column ? row[column] : null;
                    if (data == null) {
                        holder.imageViews[column].setVisibility(View.INVISIBLE);
                        holder.checkViews[column].setVisibility(View.GONE);
                    } else {
                        if (data.type == 2) {
                            holder.imageViews[column].setImageType(FeedImageView.ImageType.IMAGE_GIF);
                        } else {
                            holder.imageViews[column].setImageType(FeedImageView.ImageType.NORMAL);
                        }
                        holder.imageViews[column].setVisibility(View.VISIBLE);
                        // The old drawable is cleared because the view may be recycled from
                        // another row.
                        holder.imageViews[column].setImageDrawable(null);
                        holder.imageViews[column].setBackgroundResource(R.drawable.b4);
                        holder.imageViews[column].setAsyncClipSize(this.imageWidth, this.imageHeight);
                        if (FeedEnv.getInstance().isLogin()) {
                            // Photos are numbered from 1 within their group: with 4 columns and
                            // the group starting at row 2, row 3, column 1 gives 13 minus 8 plus
                            // 1, photo 6.
                            holder.imageViews[column].setContentDescription("照片" + ((globalIndex - photoIndex) + 1) + ", " + DateUtil.formatRelativeTime(row[0].uploadtime * 1000));
                        }
                        PictureUrl pictureUrl = null;
                        if (data.picItem != null) {
                            pictureUrl = data.picItem.currentUrl;
                        }
                        holder.imageViews[column].setScaleType(ImageView.ScaleType.CENTER_CROP);
                        if (pictureUrl != null) {
                            // A pivot crop processor is set only when at least one pivot rate is
                            // non-zero.
                            if (!(data.picItem.pivotXRate == 0.0f && data.picItem.pivotYRate == 0.0f)) {
                                holder.imageViews[column].setAsyncImageProcessor(new SpecifiedSizeCropByPivotProcessor(this.imageWidth, this.imageHeight, data.picItem.pivotXRate, data.picItem.pivotYRate));
                            }
                            holder.imageViews[column].setAsyncImage(pictureUrl.url);
                            if (CommonAdapterManager.isQZ()) {
                                holder.imageViews[column].setProgressGraghVisibility(false);
                            }
                        } else {
                            holder.imageViews[column].setImageDrawable(null);
                        }
                        // In select mode each cell gets its own listener from the helper, and the
                        // check mark follows isChecked; otherwise all cells share
                        // imageClickListener.
                        if (this.selectMode) {
                            holder.checkViews[column].setVisibility(data.isChecked ? View.VISIBLE : View.GONE);
                            holder.imageViews[column].setClickable(false);
                            holder.imageViews[column].setOnClickListener(this.helper.createClickListener(this.columnCount * position + column, data.fakeType, data.lloc, data, sameDayPhoto));
                        } else {
                            holder.imageViews[column].setOnClickListener(this.imageClickListener);
                            holder.imageViews[column].setClickable(true);
                            holder.checkViews[column].setVisibility(View.GONE);
                        }
                    }
                }
                if (!(row == null || row[0] == null)) {
                    // The all-select button shows the first photo's allSelectedStatus after the
                    // group is recomputed.
                    if (this.helper != null && this.selectMode) {
                        updateAllSelectedStatus(sameDayPhoto);
                        if (row[0].allSelectedStatus) {
                            holder.allSelectBtn.setSelected(true);
                        } else {
                            holder.allSelectBtn.setSelected(false);
                        }
                        holder.allSelectBtn.setOnClickListener(this.helper.createSelectListener(sameDayPhoto));
                    }
                }
            }
        }
    }

    /**
     * Writes the flag on the group's first photo: true if every non-null photo is checked, false
     * if none are, unchanged if only some are, so 2 of 3 checked keeps the old value. If every
     * entry is null, both checks pass and false is written last.
     */
    protected void updateAllSelectedStatus(SameDayPhoto sameDayPhoto) {
        if (!(sameDayPhoto == null || sameDayPhoto.photos == null || sameDayPhoto.photos.size() <= 0)) {
            int size = sameDayPhoto.photos.size();
            boolean noneSelected = true;
            boolean allSelected = true;
            for (int i = 0; i < size; i++) {
                if (sameDayPhoto.photos.get(i) != null) {
                    if (sameDayPhoto.photos.get(i).isChecked) {
                        noneSelected = false;
                    } else {
                        allSelected = false;
                    }
                }
            }
            if (sameDayPhoto.photos.get(0) != null) {
                if (allSelected) {
                    sameDayPhoto.photos.get(0).allSelectedStatus = true;
                }
                if (noneSelected) {
                    sameDayPhoto.photos.get(0).allSelectedStatus = false;
                }
            }
        }
    }

    /**
     * Rows without a visible date get an empty group instead of null, so its lists can be read.
     */
    protected SameDayPhoto getSameDayPhoto(PhotoCacheData photoCacheData) {
        SameDayPhoto sameDayPhoto = new SameDayPhoto();
        if (photoCacheData == null || !photoCacheData.timevisible) {
            return sameDayPhoto;
        }
        return this.sameDayPhotos.get(Long.valueOf(photoCacheData.uploadtime));
    }

    public class QZPhotoHolder {
        public ImageView allSelectBtn;
        public ImageView[] checkViews;
        public LinearLayout dateArea;
        public FeedDate dateView;
        public FeedImageView[] imageViews;

        public QZPhotoHolder() {
            Zygote.class.getName();
        }
    }

    public static class ImageViewTag {
        public ImageViewTag() {
            Zygote.class.getName();
        }
    }

    public static interface OnClickImageViewListener {
    }

    public static class SameDayPhoto {
        public long time;
        public ArrayList<Integer> positions;
        public ArrayList<PhotoCacheData> photos;
        public PhotoPoiArea poiArea;

        /**
         * Lists and area start empty rather than null.
         */
        public SameDayPhoto() {
            Zygote.class.getName();
            this.time = 0;
            this.positions = new ArrayList<>();
            this.photos = new ArrayList<>();
            this.poiArea = new PhotoPoiArea();
        }
    }
}
