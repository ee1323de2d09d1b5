/*
 * A BaseDynamicGridAdapter for a reorderable grid of LocalImageInfo items from the superclass,
 * with an optional extra "add" cell counted after them when hasAddItem is set. getItemViewType
 * tells photo cells (type 0) from the add cell (type 1, or 2 when allowVideo is set and there are
 * no photos). createItemView inflates a view and wires its holder, and getView rebinds that holder
 * for a position. notifyDataSetChanged resizes the grid in allowVideo mode, notifies the listener,
 * and turns one-shot hint flags into pending events. dispatchViewEvent consumes those events when
 * position 1 is bound with animateEntry set.
 */
package com.jalnovik.module.global.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.syteria.R;
import com.syteria.adapter.album.entrypage.AlbumEnvEntryPageSection;
import com.syteria.widget.AsyncImageView;
import com.jalnovik.utils.DateUtil;
import com.tencent.component.animation.rebound.SpringConfig;
import com.tencent.component.media.image.ImageManager;
import com.tencent.component.media.image.processor.NormalFeedImageProcessor;
import com.tencent.component.utils.image.LocalImageInfo;
import com.tencent.component.widget.ExtendGridView;
import com.tencent.component.widget.dynamicgridview.BaseDynamicGridAdapter;
import com.tencent.component.widget.dynamicgridview.DynamicGridView;

import java.util.ArrayList;

public class DynamicPhotoAdapter extends BaseDynamicGridAdapter
{
  private static final SpringConfig springConfig = SpringConfig.fromOrigamiTensionAndFriction(60.0D, 8.0D);
  private Context context;
  private boolean inSelectionMode;
  private DynamicGridView gridView;
  private boolean hasAddItem;
  /**
   * Side length of a square cell, taken once from the grid's computeItemWidth(3) on the first
   * createItemView; 0 until then.
   */
  private int itemWidth;
  /**
   * A positive value is the cached result of computeColumnWidth; notifyDataSetChanged resets it to
   * -1 so the width is recomputed with the new photo count.
   */
  private int cachedColumnWidth;
  boolean allowVideo;
  private boolean mixedMediaEnabled;
  private boolean mediaLabelEnabled;
  OnPhotoAdapterChangeListener changeListener;
  /**
   * One-shot flags: updateHintFlags turns thirdHintPending or secondHintPending into
   * closeHintPending or moreHintPending, and dispatchViewEvent clears each flag as it fires its
   * callback.
   */
  boolean secondHintPending;
  boolean thirdHintPending;
  boolean lastAnimPending;
  boolean moreHintPending;
  boolean closeHintPending;
  boolean animateEntry;
  private boolean scrollToEndPending;
  /**
   * Value of getCount at the end of the previous notifyDataSetChanged; the grid height is
   * recomputed only when the count differs.
   */
  private int lastCount;
  /**
   * Holders of photo cells, with no duplicates.
   */
  private ArrayList<GridViewAdapterHolder> holders = new ArrayList<GridViewAdapterHolder>();
  /**
   * Shared working field, reassigned on every createItemView and getView call; it holds the holder
   * of the view most recently created or bound.
   */
  GridViewAdapterHolder currentHolder;

  public DynamicPhotoAdapter(Context context)
  {
    super(context);
    this.context = context;
  }

  @Override
  public Object getItem(int position)
  {
    return getPhoto(position);
  }

  public View createItemView(int position, ViewGroup parent)
  {
    // The grid is captured from the first parent that is a DynamicGridView and kept, together with
    // itemWidth, for all later calls.
    if ((this.gridView == null) && (parent instanceof DynamicGridView)) {
      this.gridView = (DynamicGridView)parent;
    }
    if (this.itemWidth == 0) {
      this.itemWidth = this.gridView.computeItemWidth(3);
    }

    View itemView = LayoutInflater.from(this.context).inflate(R.layout.qz_item_operation_mood_photo_grid, null);

    this.currentHolder = new GridViewAdapterHolder(itemView);
    itemView.setTag(this.currentHolder);

    int viewType = getItemViewType(position);
    switch (viewType)
    {
    case 0:
      this.currentHolder.extraTipText.setVisibility(View.GONE);
      this.currentHolder.addContainer.setVisibility(View.GONE);
      // The close button is hidden here; getView shows it in selection mode. A click reads the
      // holder from the button's tag, so it removes the holder's current position as last set by
      // getView.
      this.currentHolder.closeButton.setTag(this.currentHolder);
      this.currentHolder.closeButton.setVisibility(View.GONE);

      this.currentHolder.closeButton.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {
          DynamicPhotoAdapter.GridViewAdapterHolder holder = (DynamicPhotoAdapter.GridViewAdapterHolder)v.getTag();
          if (holder != null) {
            int position = holder.position;
            if (DynamicPhotoAdapter.this.changeListener != null)
              DynamicPhotoAdapter.this.changeListener.onItemRemoveClicked(position);
          }
        }
      });
      if (!this.holders.contains(this.currentHolder)) {
        this.holders.add(this.currentHolder);
      }
      this.currentHolder.selected = false;
      this.currentHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
      this.currentHolder.imageView.setAdjustViewBounds(false);

      this.currentHolder.imageView.setAsyncDefaultImage(R.drawable.qz_selector_skin_icon_feed_load);

      // The image is clipped to the column width minus 10, falling back to 100 when that is not
      // positive. For example, a 1080-pixel grid with 3 columns and no photos gives 360, so the
      // clip is 350x350.
      int tempWidth = computeColumnWidth(this.gridView) - 10;
      tempWidth = tempWidth > 0 ? tempWidth : 100;
      int tempHeight = tempWidth > 0 ? tempWidth : 100;
      this.currentHolder.imageView.setAsyncClipSize(tempWidth, tempHeight);

      break;
    case 1:
    case 2:
      this.currentHolder.extraTipText.setVisibility(View.GONE);
      this.currentHolder.closeButton.setVisibility(View.GONE);
      this.currentHolder.selected = true;
      this.currentHolder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
      this.currentHolder.imageView.setImageDrawable(null);
      this.currentHolder.imageView.setFocusable(true);
      boolean addBlocked = this.changeListener == null ? false : this.changeListener.isAddBlocked();
      // 0 and 8 are View.VISIBLE and View.GONE: the add cell shows only when the listener's
      // isAddBlocked returns true, and stays hidden when there is no listener.
      this.currentHolder.addContainer.setVisibility(addBlocked ? 0 : 8);
      this.currentHolder.imageView.setVisibility(addBlocked ? 0 : 8);
      this.currentHolder.imageView.setContentDescription("添加照片");
      // The label reads "图片/视频" for a shown type-2 cell with mixedMediaEnabled, or whenever
      // mediaLabelEnabled is set; otherwise it reads "图片".
      if ((2 == viewType) && (addBlocked) && (this.mixedMediaEnabled)) {
        this.currentHolder.addText.setText("图片/视频");
      }
      else if (this.mediaLabelEnabled) {
        this.currentHolder.addText.setText("图片/视频");
      }
      else
        this.currentHolder.addText.setText("图片");
      this.currentHolder.imageView.setTag(this.currentHolder);

      // Ignores clicks when there is no grid or the cell is hidden. In selection mode with a
      // listener it calls onAddClicked; in every other case it routes the click through the grid
      // as a normal item click.
      this.currentHolder.imageView.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {
          if (DynamicPhotoAdapter.this.gridView == null) return;
          DynamicPhotoAdapter.GridViewAdapterHolder holder = (DynamicPhotoAdapter.GridViewAdapterHolder)v.getTag();
          if ((holder == null) || (holder.imageView.getVisibility() != View.VISIBLE)) return;
          if (DynamicPhotoAdapter.this.inSelectionMode) {
            if (DynamicPhotoAdapter.this.changeListener != null)
              DynamicPhotoAdapter.this.changeListener.onAddClicked();
            else {
              DynamicPhotoAdapter.this.gridView.performItemClick(holder.rootView, holder.position, DynamicPhotoAdapter.this.getItemId(holder.position));
            }
          }
          else
            DynamicPhotoAdapter.this.gridView.performItemClick(holder.rootView, holder.position, DynamicPhotoAdapter.this.getItemId(holder.position));
        }
      });
    }

    // Both containers share one square layout-params object sized to itemWidth.
    ViewGroup.LayoutParams imageParam = this.currentHolder.imageContainer.getLayoutParams();

    imageParam.width = this.itemWidth;
    imageParam.height = this.itemWidth;
    this.currentHolder.imageContainer.setLayoutParams(imageParam);
    this.currentHolder.addContainer.setLayoutParams(imageParam);
    return itemView;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    boolean repost = false;

    // In optimized mode, a reusable view whose holder already shows this position is returned
    // without any rebinding.
    if ((this.mOptimizedMode) && (canViewReuse(position)) && 
      (convertView != null) && ((convertView.getTag() instanceof GridViewAdapterHolder))) {
      this.currentHolder = ((GridViewAdapterHolder)convertView.getTag());
      if (this.currentHolder.position == position) {
        return convertView;
      }
    }

    if (convertView == null) {
      convertView = createItemView(position, parent);
      // repost marks a newly created view, so that outside optimized mode its default image is set
      // again below.
      repost = true;
    } else {
      this.currentHolder = ((GridViewAdapterHolder)convertView.getTag());
    }

    this.currentHolder.position = position;
    int viewType = getItemViewType(position);

    switch (viewType)
    {
    case 0:
      // A recycled view may carry a close-button scale other than 1, so the scale is reset before
      // the button is shown.
      if (ViewHelper.getScaleX(this.currentHolder.closeButton) != 1.0F) {
        ViewHelper.setScaleX(this.currentHolder.closeButton, 1.0F);
      }
      if (ViewHelper.getScaleY(this.currentHolder.closeButton) != 1.0F) {
        ViewHelper.setScaleY(this.currentHolder.closeButton, 1.0F);
      }
      this.currentHolder.closeButton.setVisibility(this.inSelectionMode ? 0 : 8);
      LocalImageInfo imageInfo = getPhotoInfo(position);
      if (imageInfo != null) {
        if ((!this.mOptimizedMode) && (repost))
        {
          this.currentHolder.imageView.setAsyncDefaultImage(R.drawable.qz_selector_skin_icon_feed_load);
        }
        // The image processor is replaced on every bind and sized to the square cell.
        this.currentHolder.imageView.getAsyncOptions().setImageProcessor(new NormalFeedImageProcessor(this.itemWidth, this.itemWidth, 0.0F, 0.0F));
        if (imageInfo.mIsTempGif)
        {
          // Temporary GIFs load as a list of paths together with the album entry type; other items
          // load their single path. The path is then stored as the image view's tag.
          this.currentHolder.imageView.setAsyncImages(imageInfo.mTempGifPaths, AlbumEnvEntryPageSection.getInstance().getEntryType());
        }
        else this.currentHolder.imageView.setAsyncImage(imageInfo.getPath());

        this.currentHolder.imageView.setTag(imageInfo.getPath());

        if (this.allowVideo) {
          // With video allowed, the accessibility text counts from 1 (position 0 reads
          // "第1张已添加照片"); otherwise it gives the photo number and a relative date.
          this.currentHolder.imageView.setContentDescription("第" + (position + 1) + "张已添加照片");
        }
        else
          this.currentHolder.imageView.setContentDescription("照片" + (position + 1) + ", " + DateUtil.formatRelativeTime(imageInfo.getDate()));

        if (imageInfo.isVideo())
          this.currentHolder.videoIcon.setVisibility(View.VISIBLE);
        else
          this.currentHolder.videoIcon.setVisibility(View.GONE);
      }
      break;
    case 1:
    case 2:
      boolean addBlocked;
      if (this.changeListener == null) {
        addBlocked = false;
      }
      else {
        addBlocked = this.changeListener.isAddBlocked();
      }
      this.currentHolder.imageView.setVisibility(addBlocked ? 0 : 8);
      this.currentHolder.addContainer.setVisibility(addBlocked ? 0 : 8);
      if ((2 == viewType) && (addBlocked) && (this.mixedMediaEnabled)) {
        this.currentHolder.addText.setText("图片/视频");
      }
      else if (this.mediaLabelEnabled) {
        this.currentHolder.addText.setText("图片/视频");
      }
      else {
        this.currentHolder.addText.setText("图片");
      }
    }

    // Only the view at position 1 can fire a hint event, and only while animateEntry is set.
    if ((this.animateEntry) && (position == 1)) {
      dispatchViewEvent(this.currentHolder.imageView);
    }
    return convertView;
  }

  /**
   * In selection mode only lastAnimPending is used. Otherwise closeHintPending takes precedence
   * over moreHintPending. Each flag is cleared before its callback runs, so each event fires at
   * most once per setting.
   */
  private void dispatchViewEvent(View view) {
    if (this.changeListener == null) return;
    if (this.inSelectionMode) {
      if (this.lastAnimPending) {
        this.lastAnimPending = false;
        this.changeListener.onViewDetached(view);
      }
    } else if (this.closeHintPending) {
      this.closeHintPending = false;
      this.changeListener.onViewAttached(view);
    } else if (this.moreHintPending) {
      this.moreHintPending = false;
      this.changeListener.onViewRefreshed(view);
    }
  }

  @Override
  public long getItemId(int position)
  {
    return position;
  }

  public int getPhotoCount() {
    // Clamped at 0 so that an empty list never gives a negative photo count.
    int count = getCount() - getAddItemCount();
    return count < 0 ? 0 : count;
  }

  public int getAddItemCount() {
    return this.hasAddItem ? 1 : 0;
  }

  @Override
  public int getCount()
  {
    // For example, 4 photos plus the add cell give 5.
    return this.hasAddItem ? super.getCount() + 1 : super.getCount();
  }

  public LocalImageInfo getPhoto(int position) {
    if (isPhotoPosition(position)) {
      return (LocalImageInfo)super.getItem(position);
    }
    return null;
  }

  public LocalImageInfo getPhotoInfo(int position) {
    return getPhoto(position);
  }

  @Override
  public int getItemViewType(int position)
  {
    if (isAddItemPosition(position)) {
      // The add cell becomes type 2 only when video is allowed and there are no photos;
      // getViewTypeCount reserves 3 types in that mode and 2 otherwise.
      return (this.allowVideo) && (getPhotoCount() == 0) ? 2 : 1;
    }
    return 0;
  }

  @Override
  public int getViewTypeCount()
  {
    return this.allowVideo ? 3 : 2;
  }

  /**
   * With photos present, only the last position is the add cell. With none, getCount is 1, so the
   * second test can match only position -1 and the add cell is effectively position 0.
   */
  public boolean isAddItemPosition(int position) {
    if (this.hasAddItem) {
      int count = getPhotoCount();
      int dataCount = getCount();
      if (count > 0) {
        return position == dataCount - 1;
      }
      return (position == dataCount - 1) || (position == dataCount - 2);
    }
    return false;
  }

  @Override
  public boolean canReorder(int position)
  {
    return !isAddItemPosition(position);
  }

  public boolean isPhotoPosition(int position) {
    return (position >= 0) && (position < getPhotoCount());
  }

  @Override
  public void removeAt(int position) {
    // Positions outside the photo range, including the add cell, are ignored.
    if (isPhotoPosition(position))
      super.removeAt(position);
  }

  @Override
  public void notifyDataSetChanged()
  {
    super.notifyDataSetChanged();
    int photoCount = getPhotoCount();

    // gridView must already have been captured by createItemView when allowVideo is set. The grid
    // uses 1 column with no photos and 3 otherwise.
    if (this.allowVideo) {
      if (photoCount <= 0)
        this.gridView.setNumColumns(1);
      else {
        this.gridView.setNumColumns(3);
      }

      int count = getCount();
      // The height is recomputed only on a non-stretchable grid whose count changed while at least
      // one of the old and new counts is below 9. Going from 10 to 11 skips it, because 3 columns
      // already cap out at 3 rows from 9 items up.
      if ((!this.gridView.isStretchable()) && 
        (count != this.lastCount) && 
        ((this.lastCount < 9) || (count < 9))) {
        ViewGroup.LayoutParams layoutParams = this.gridView.getLayoutParams();

        layoutParams.height = computeGridHeight(this.gridView, count, false);
        this.gridView.setLayoutParams(layoutParams);
      }
    }

    if (this.changeListener != null) {
      this.changeListener.onDataChanged();
    }
    // Runs after the listener callback, using the photo count read right after the superclass
    // update.
    updateHintFlags(photoCount);
    this.cachedColumnWidth = -1;
    if ((this.scrollToEndPending) && (!this.gridView.isStretchable())) {
      // The scroll to the last cell is posted with a 200 ms delay, and the flag is cleared so it
      // happens once per request.
      this.gridView.postDelayed(new Runnable() {
        public void run() {
          DynamicPhotoAdapter.this.gridView.smoothScrollToPosition(DynamicPhotoAdapter.this.getCount() - 1);
        }
      }
      , 200L);
      this.scrollToEndPending = false;
    }
    this.lastCount = getCount();
  }

  /**
   * The third hint (3 or more photos) takes precedence over the second (more than 1) in the same
   * call. Jumping from 0 to 3 photos with both pending sets only closeHintPending and leaves
   * secondHintPending for a later change.
   */
  private void updateHintFlags(int photoCount) {
    if (!this.animateEntry) {
      return;
    }

    boolean closeShown = false;
    if ((this.thirdHintPending) && (photoCount >= 3)) {
      this.thirdHintPending = false;
      closeShown = true;
      this.closeHintPending = true;
    }

    if ((this.secondHintPending) && (photoCount > 1) && (!closeShown)) {
      this.secondHintPending = false;
      this.moreHintPending = true;
    }
  }

  /**
   * Rows are count divided by columns, rounded up, with at least 1, and capped at 3 unless
   * singleRow is true. For example, 7 items in 3 columns give 3 rows, so the height is 3·itemWidth
   * + 2·spacing + padding. With 0 columns it returns one item height plus padding.
   */
  public int computeGridHeight(DynamicGridView gridView, int count, boolean singleRow) {
    int numColumns = gridView.getNumColumns();
    int rows = 0;

    if (numColumns == 0) {
      return this.itemWidth + gridView.getPaddingTop() + gridView.getPaddingBottom();
    }

    rows = count / numColumns;
    rows = count % numColumns == 0 ? rows : rows + 1;

    if (count < numColumns) {
      rows = 1;
    }

    rows = (singleRow) || (rows <= 3) ? rows : 3;

    int height = this.itemWidth * rows + (rows - 1) * gridView.getVerticalSpacing() + gridView.getPaddingTop() + gridView.getPaddingBottom();

    return height;
  }

  @Override
  public int getColumnCount() {
    return this.gridView.getNumColumns();
  }

  /**
   * The result is cached while positive. The width comes from the grid, or from the display when
   * the grid is not laid out yet, divided by the column count. With photos present it is further
   * capped at sqrt(capacity / photos / 4); for example, a capacity of 4,000,000 with 10 photos
   * caps it at 316.
   */
  private int computeColumnWidth(ExtendGridView gridView)
  {
    if (this.cachedColumnWidth > 0) return this.cachedColumnWidth;

    int minWidth;
    int gridWidth = gridView.getWidth();
    if (gridWidth <= 0) {
      WindowManager wm = (WindowManager)this.context.getSystemService("window");
      gridWidth = wm.getDefaultDisplay().getWidth();
    }
    minWidth = gridWidth / gridView.getNumColumns();

    int photoCount = getPhotoCount();
    if (photoCount <= 0) {
      this.cachedColumnWidth = minWidth;
      return minWidth;
    }
    int maxWidth = (int)Math.sqrt((double)ImageManager.getInstance(this.context.getApplicationContext()).capacity() / photoCount / 4.0D);

    this.cachedColumnWidth = (maxWidth < minWidth ? maxWidth : minWidth);

    return this.cachedColumnWidth;
  }

  /**
   * Looks up each child view once by id. position is reassigned on every getView, and click
   * handlers read it from there.
   */
  public static class GridViewAdapterHolder
  {
    public int position;
    public boolean selected;
    public View rootView;
    public LinearLayout imageContainer;
    public AsyncImageView imageView;
    public TextView extraTipText;
    public ImageView closeButton;
    public ImageView videoIcon;
    public LinearLayout addContainer;
    public TextView addText;
    public ProgressBar progressBar;

    public GridViewAdapterHolder(View rootView)
    {
      this.rootView = rootView;
      this.imageContainer = ((LinearLayout)rootView.findViewById(R.id.photo_post_select_item_image_container));

      this.imageView = ((AsyncImageView)rootView.findViewById(R.id.photo_post_select_item_image));

      this.extraTipText = ((TextView)rootView.findViewById(R.id.extra_tip_text));
      this.closeButton = ((ImageView)rootView.findViewById(R.id.photo_post_select_item_close));

      this.videoIcon = ((ImageView)rootView.findViewById(R.id.photo_post_select_item_video_icon));

      this.addContainer = ((LinearLayout)rootView.findViewById(R.id.qzone_uploadphoto_item_add_container));

      this.addText = ((TextView)rootView.findViewById(R.id.qzone_uploadphoto_item_add_text));

      this.progressBar = ((ProgressBar)rootView.findViewById(R.id.qzone_uploadphoto_item_progressbar));
    }
  }

  /**
   * The defaults do nothing, so subclasses override only what they need. The adapter reads only
   * the return value of isAddBlocked; it ignores the boolean results of the other callbacks.
   */
  public static abstract class OnPhotoAdapterChangeListener
  {
    public void onDataChanged()
    {
    }

    public boolean onItemRemoveClicked(int pos)
    {
      return true;
    }

    public boolean onAddClicked()
    {
      return true;
    }

    public boolean isAddBlocked()
    {
      return false;
    }

    public boolean onViewAttached(View view)
    {
      return true;
    }

    public boolean onViewDetached(View view)
    {
      return true;
    }

    public boolean onViewRefreshed(View view)
    {
      return true;
    }
  }
}
