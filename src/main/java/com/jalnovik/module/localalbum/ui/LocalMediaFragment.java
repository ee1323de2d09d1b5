/*
 * Shows the device's local photos and videos as a multi-select grid inside LocalAlbumActivity. The
 * grid is either one flat grid or split into time-and-location clusters, each with a header row.
 * LoadMediaTask loads the media in the background and groups it with TimeLocationClustering; the
 * source is a bucket query, an album query capped at a photo limit, or a preset recent list.
 * applyResult then stores the clusters, the flat image list and the first row of each cluster, and
 * attaches or refreshes the adapter that matches viewMode. Taps, long presses, drag gestures and
 * per-cluster select-all buttons read and change selection only through the activity, so the
 * fragment itself just redraws. When the capture cell is on, slot 0 of the flat grid and of the
 * first cluster is that cell, so every index mapping subtracts one there.
 */
package com.jalnovik.module.localalbum.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syteria.R;
import com.syteria.widget.AsyncMarkImageView;
import com.jalnovik.component.preference.QzoneConfig;
import com.jalnovik.component.report.click.ClickReport;
import com.jalnovik.module.localalbum.perview.ShortVideoUtil;
import com.jalnovik.proxy.localalbum.business.Cluster;
import com.jalnovik.proxy.localalbum.business.PhotoCheckManager;
import com.jalnovik.proxy.localalbum.business.TimeLocationClustering;
import com.jalnovik.utils.DateUtil;
import com.jalnovik.utils.DialogUtils;
import com.jalnovik.utils.PhotoUploadUtil;
import com.jalnovik.utils.log.QZLog;
import com.jalnovik.widget.GestureSelectListView;
import com.jalnovik.widget.QZoneEmptyView;
import com.tencent.afc.component.lbs.callback.BatchGeoResultCallback;
import com.tencent.afc.component.lbs.entity.GeoInfoObj;
import com.tencent.afc.component.lbs.entity.GpsInfoObj;
import com.tencent.afc.component.lbs.result.BatchGeoLbsResult;
import com.tencent.component.media.AlbumUtil;
import com.tencent.component.media.LocalMediaInfo;
import com.tencent.component.media.MediaFileFilter;
import com.tencent.component.media.image.processor.NormalFeedImageProcessor;
import com.tencent.component.thread.AsyncTask;
import com.tencent.component.utils.ToastUtils;
import com.tencent.component.utils.image.BucketInfo;
import com.tencent.component.utils.image.GpsInfo;
import com.tencent.component.utils.image.LocalImageInfo;
import com.tencent.component.utils.image.MediaStoreUtils;
import com.tencent.component.utils.preference.PreferenceManager;
import com.tencent.component.widget.SafeTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalMediaFragment extends BaseLocalAlbumFragment
{
  private static final String TAG = LocalMediaFragment.class.getSimpleName();
  /**
   * Load type handed to LoadMediaTask. 0 queries the bucket through MediaStoreUtils, 2 queries
   * through AlbumUtil with a count limit, and any other value reuses presetImages. setupViews also
   * adds the footer when it is 1.
   */
  private int mode = 0;
  /**
   * Read from config in initCellSize. With 0, a cell is split into a top-right toggle area and a
   * preview area; any other value makes every release a toggle (see touchListener).
   */
  private int bottomClickAction;
  private BucketInfo bucket;
  /**
   * Drawn as the foreground of selected cells by both adapters, and cleared for unselected ones.
   */
  private Drawable selectedForeground = new ColorDrawable(1728053247);
  /**
   * Filled from the activity's recent images in setupViews, but only when mode is 1; LoadMediaTask
   * uses it for load types other than 0 and 2.
   */
  private ArrayList<LocalImageInfo> presetImages;
  private boolean loaded = false;
  private GestureSelectListView listView;
  private LinearLayout footerView;
  private TimeLocationClustering clustering;
  /**
   * Flat list of all loaded images. Gesture selection indexes it with getImageIndex, which counts
   * images cluster by cluster, so this list and the clusters are expected to share one order.
   */
  private ArrayList<LocalImageInfo> images = null;
  private ArrayList<Cluster> clusters;
  private SectionAdapter sectionAdapter;
  private PhotoClusterAdapter photoAdapter;
  /**
   * Cells per row. photoIds, videoAreaIds and videoTimeIds hold four ids each, so it can be at
   * most 4; a value below 4 hides the fourth cell layout in both adapters.
   */
  private int columns = 4; 
  /**
   * Computed once in initCellSize from the screen width; cellHeight is set equal to it, so cells
   * are square.
   */
  private int cellWidth; 
  private int cellHeight; 
  /**
   * Total rows of the cluster view, summed from each cluster's page count in layoutClusters;
   * SectionAdapter reports it as its item count.
   */
  private int rowCount = 0;

  /**
   * First cluster-view row of each cluster, in ascending order, so getClusterIndex can
   * binary-search a row back to its cluster. Example: clusters of 6 and 3 images with 4 columns
   * give {0, 2} and rowCount 4.
   */
  private int[] clusterOffsets;

  private LayoutInflater inflater;

  /**
   * Copied from the activity's multi-select mode in setupViews; it turns on drag gestures and the
   * per-cluster select-all buttons.
   */
  private boolean selectAllEnabled = true;

  /**
   * Defaults only: setupViews overwrites all four clustering parameters from the activity before
   * the first load starts.
   */
  private int clusterTimeGap = 5 * 60; private int clusterMaxSpan = 60 * 60;
  private int clusterDistance = 5000; private int clusterMinCount = 2;

  /**
   * 1 shows clusters through SectionAdapter, 0 the flat grid through PhotoClusterAdapter; refresh
   * and applyResult choose the adapter from it.
   */
  private int viewMode = 0;
  /**
   * When true, slot 0 of the flat grid and of the first cluster is a capture cell, and image
   * indices there are shifted down by one.
   */
  private boolean showCapture;
  /**
   * Path of the last capture whose file exists. It is kept until the next load, where
   * applyCapturedImage selects the matching image and clears it.
   */
  private String capturePath;
  protected boolean allowVideo = true;
  protected boolean singlePick = false;
  protected String launchFrom;
  private boolean ready = true;

  /**
   * Filter passed to AlbumUtil.getAlbumMedias for load type 2.
   */
  MediaFileFilter mediaFilter = MediaFileFilter.MEDIA_FILTER_DEFAULT;
  /**
   * Set through setPosition and applied with setSelection only the first time an adapter is
   * attached, and only when it is nonzero.
   */
  private int scrollPosition;
  private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener()
  {
    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState)
    {
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
    }
  };

  /**
   * Row views moved to the scrap heap get null passed to setAsyncImage on each photo cell, so a
   * recycled row starts without the previous image source. Only holders that have a photos array
   * are touched.
   */
  private AbsListView.RecyclerListener recycleListener = new AbsListView.RecyclerListener()
  {
    @Override
    public void onMovedToScrapHeap(View view)
    {
      Object tag = view.getTag();
      if ((tag instanceof LocalMediaFragment.ViewHolder))
      {
        LocalMediaFragment.ViewHolder holder = (LocalMediaFragment.ViewHolder)tag;
        if (holder.photos != null)
          for (int i = 0; i < holder.photos.length; i++)
            holder.photos[i].setAsyncImage(null);
      }
    }
  };

  DialogUtils.LoadingDialog loadingDialog = null;

  /**
   * Drag selection for the cluster view. A touch is resolved to a cluster, a row inside it and a
   * column, then turned into a flat image index. The listener tracks the start cell, the last cell
   * and the farthest indices reached in each direction, so cells left behind when a drag reverses
   * get their old state back.
   */
  private GestureSelectListView.OnSelectListener photoSelectListener = new GestureSelectListView.OnSelectListener()
  {
    boolean startSelected = false;
    boolean started = false;

    // startChild and lastChild are columns; after the capture shift they can be -1, and lastOffset
    // -1 marks a touch on a header.
    int startCluster = 0; int startOffset = 0; int startChild = -1;
    int lastCluster = -1; int lastOffset = -1; int lastChild = -1;
    // Start at the int extremes, so the restore loops in selectRange run zero times until the drag
    // has gone past the start in that direction.
    int maxIndex = -2147483648; int minIndex = 2147483647;

    int startPosition = 0;
    LocalImageInfo startImage = null;

    // Accepts a drag only when it begins on a real image cell. The footer, row child 0, the
    // capture cell, empty slots past a cluster's last image and, when videos are not allowed,
    // videos all return false.
    @Override
    public boolean onSelectStart(MotionEvent ev)
    {
      float x = ev.getX();
      float y = ev.getY();

      int position = LocalMediaFragment.this.listView.pointToPosition((int)x, (int)y);
      if (position == -1) {
        return false;
      }
      // pointToPosition returns an adapter position, while getChildAt needs an index among the
      // visible children, hence the subtraction of the first visible position.
      int firstVisibleChild = position - LocalMediaFragment.this.listView.getFirstVisiblePosition();
      ViewGroup rowView = (ViewGroup)LocalMediaFragment.this.listView.getChildAt(firstVisibleChild);
      if (rowView == LocalMediaFragment.this.footerView)
      {
        return false;
      }
      int child = LocalMediaFragment.this.findChildIndex(rowView, (int)x, (int)y);
      if ((child == -1) || (child == 0))
      {
        return false;
      }
      // The row child under the finger is hit-tested again, so the column is the index of the cell
      // inside that child.
      ViewGroup cellLayout = (ViewGroup)rowView.getChildAt(child);
      this.startChild = LocalMediaFragment.this.findChildIndex(cellLayout, (int)x, (int)y);

      this.startCluster = LocalMediaFragment.this.getClusterIndex(position);
      // Row inside the cluster. Example: offsets {0, 2} and position 3 give cluster 1 and offset
      // 1.
      this.startOffset = (position - LocalMediaFragment.this.clusterOffsets[this.startCluster]);
      if ((LocalMediaFragment.this.showCapture) && (this.startCluster == 0) && (this.startOffset == 0) && (this.startChild == 0))
      {
        return false;
      }

      // In the first cluster, the capture cell takes column 0 of row 0, so all columns shift left
      // by one. Example: row 1, column 2 becomes column 1, and getImageAt reads index 4*1+1 = 5,
      // which is slot 6 minus the capture slot.
      if ((LocalMediaFragment.this.showCapture) && (this.startCluster == 0))
      {
        this.startChild -= 1;
      }

      LocalImageInfo image = LocalMediaFragment.this.getImageAt(this.startCluster, this.startOffset, this.startChild);
      this.startImage = image;
      if (image == null)
      {
        return false;
      }
      if ((!LocalMediaFragment.this.allowVideo) && (image != null) && (image.isVideo()))
      {
        return false;
      }
      return true;
    }

    @Override
    public void onSelectMove(MotionEvent ev)
    {
      // onSelectStart stores null when it rejects a touch, so later moves of that gesture are
      // ignored.
      if (this.startImage == null) {
        return;
      }
      LocalAlbumActivity activity = (LocalAlbumActivity)LocalMediaFragment.this.getActivity();
      if (activity == null) {
        return;
      }
      // The first move of a gesture toggles the start image and fixes the anchor. Later moves only
      // extend or shrink the range from that anchor.
      if (!this.started)
      {
        this.started = true;
        this.startSelected = LocalMediaFragment.this.isImageSelected(this.startImage);
        boolean datasetChanged = false;
        if (!this.startSelected)
          datasetChanged = activity.selectImage(this.startImage);
        else {
          datasetChanged = activity.deselectImage(this.startImage);
        }
        if (datasetChanged) {
          LocalMediaFragment.this.listView.invalidateViews();
        }

        // Flat index of the start image across all clusters. It is the fixed end of every range
        // passed to selectRange.
        this.startPosition = LocalMediaFragment.this.getImageIndex(this.startCluster, this.startOffset, this.startChild);
        this.lastCluster = this.startCluster;
        this.lastOffset = this.startOffset;
        this.lastChild = this.startChild;

        // Reported once per gesture, with a different result code depending on whether the drag
        // began by selecting or by deselecting.
        String resultStr = this.startSelected ? "100000" : "10000";
        String sourceStr = activity.isSingleAlbumMode ? "getActiveFeeds" : "getPhotoList";
        ClickReport.getInstance().report("339", "1", resultStr, 0, sourceStr);
      }

      float x = ev.getX();
      float y = ev.getY();

      int position = LocalMediaFragment.this.listView.pointToPosition((int)x, (int)y);
      if (position != -1) {
        ViewGroup rowView = (ViewGroup)LocalMediaFragment.this.listView.getChildAt(position - LocalMediaFragment.this.listView.getFirstVisiblePosition());
        if (rowView == LocalMediaFragment.this.footerView)
        {
          return;
        }
        int child = LocalMediaFragment.this.findChildIndex(rowView, (int)x, (int)y);
        if (child == -1) {
          return;
        }

        int cluster = -1;
        int offset = -1;
        int childIndex = -1;
        // A touch on row child 0 leaves offset and column at -1. getImageIndex treats row -1 as
        // the cluster's first image.
        if (child == 0) {
          cluster = LocalMediaFragment.this.getClusterIndex(position);
        } else {
          ViewGroup cellLayout = (ViewGroup)rowView.getChildAt(child);
          childIndex = LocalMediaFragment.this.findChildIndex(cellLayout, (int)x, (int)y);

          cluster = LocalMediaFragment.this.getClusterIndex(position);
          offset = position - LocalMediaFragment.this.clusterOffsets[cluster];
        }
        // A move is applied only while it stays in the same cluster row as the last recorded cell.
        // Moves onto another row change nothing.
        if ((this.lastCluster == cluster) && (this.lastOffset == offset))
        {
          if ((LocalMediaFragment.this.showCapture) && (cluster == 0) && (offset == 0) && (childIndex == 0))
          {
            return;
          }

          if ((LocalMediaFragment.this.showCapture) && (cluster == 0)) {
            childIndex--;
          }

          if ((this.lastCluster != cluster) || (this.lastOffset != offset) || (this.lastChild != childIndex)) {
            this.lastCluster = cluster;
            this.lastOffset = offset;
            this.lastChild = childIndex;
            int position2 = LocalMediaFragment.this.getImageIndex(this.lastCluster, this.lastOffset, this.lastChild);
            selectRange(this.startPosition, position2);
          }
        }
      }
    }

    // Cells between the two bounds get the opposite of the start image's original state. Cells
    // between the current range and the farthest index reached earlier, on either side, get their
    // original state back. Example: a drag from 5 to 8 marks 5..8 and raises maxIndex to 8; moving
    // back to 6 marks 5..6 and restores 7..8.
    public void selectRange(int start, int end)
    {
      if (end < start) {
        if (this.minIndex > end) {
          this.minIndex = end;
        }
      } else {
        if (this.maxIndex < end) {
          this.maxIndex = end;
        }
        int tmp = start;
        start = end;
        end = tmp;
      }
      // from here on, end holds the lower bound and start the upper bound

      LocalAlbumActivity activity = (LocalAlbumActivity)LocalMediaFragment.this.getActivity();
      if (activity == null) {
        return;
      }
      for (int i = end; i <= start; i++) {
        applySelection(activity, i, !this.startSelected);
      }
      for (int i = start + 1; i <= this.maxIndex; i++) {
        applySelection(activity, i, this.startSelected);
      }
      for (int i = this.minIndex; i < end; i++) {
        applySelection(activity, i, this.startSelected);
      }
      LocalMediaFragment.this.listView.invalidateViews();
    }

    // Null entries are skipped, and so are videos when they are not allowed, so a range passes
    // over them without changing them. The result of selectImage is not checked here.
    private void applySelection(LocalAlbumActivity activity, int index, boolean selected)
    {
      LocalImageInfo image = LocalMediaFragment.this.images.get(index);
      if (image == null) {
        return;
      }
      if ((!LocalMediaFragment.this.allowVideo) && (image.isVideo())) {
        return;
      }
      if (selected)
        activity.selectImage(image);
      else
        activity.deselectImage(image);
    }

    @Override
    public void onSelectEnd()
    {
      reset();
    }

    // Clears all per-gesture state when the finger lifts, so the next drag starts with no anchor
    // and empty restore ranges.
    protected void reset() {
      this.startCluster = 0;
      this.startOffset = 0;
      this.startChild = -1;
      this.lastCluster = -1;
      this.lastOffset = -1;
      this.lastChild = -1;
      this.started = false;
      this.startImage = null;
      this.maxIndex = -2147483648;
      this.minIndex = 2147483647;
    }
  };

  /**
   * Drag selection for the flat grid. A cell's slot is row*columns+column, and moves are followed
   * only while the finger stays on the list row where the drag began; otherwise it uses the same
   * range and restore rules as the cluster-view listener.
   */
  private GestureSelectListView.OnSelectListener sectionSelectListener = new GestureSelectListView.OnSelectListener()
  {
    boolean startSelected = false;
    boolean started = false;

    int maxIndex = -2147483648; int minIndex = 2147483647;
    int startIndex = -1; int lastIndex = -1;

    int startRow = -1;
    LocalImageInfo startImage = null;

    @Override
    public boolean onSelectStart(MotionEvent ev)
    {
      // Nothing to select before the first load has filled images.
      if (LocalMediaFragment.this.images == null) {
        return false;
      }
      float x = ev.getX();
      float y = ev.getY();

      int position = LocalMediaFragment.this.listView.pointToPosition((int)x, (int)y);
      if (position == -1) {
        return false;
      }
      int first = LocalMediaFragment.this.listView.getFirstVisiblePosition();
      ViewGroup rowView = (ViewGroup)LocalMediaFragment.this.listView.getChildAt(position - first);
      if (rowView == LocalMediaFragment.this.footerView)
      {
        return false;
      }
      int child = LocalMediaFragment.this.findChildIndex(rowView, (int)x, (int)y);
      if ((child == -1) || (child == 0))
      {
        return false;
      }
      ViewGroup cellLayout = (ViewGroup)rowView.getChildAt(child);
      child = LocalMediaFragment.this.findChildIndex(cellLayout, (int)x, (int)y);

      // Example with 4 columns: list row 2, cell 3 gives slot 11; with the capture cell on, that
      // is image 10.
      this.startIndex = (position * LocalMediaFragment.this.columns + child);
      if (this.startIndex >= LocalMediaFragment.this.images.size())
      {
        return false;
      }
      if ((LocalMediaFragment.this.showCapture) && (this.startIndex == 0))
      {
        return false;
      }

      if (LocalMediaFragment.this.showCapture) {
        this.startIndex -= 1;
      }

      LocalImageInfo image = LocalMediaFragment.this.images.get(this.startIndex);
      this.startImage = image;
      if (image == null)
      {
        return false;
      }
      if ((!LocalMediaFragment.this.allowVideo) && (image.isVideo()))
      {
        return false;
      }
      // Remembered so onSelectMove can ignore moves onto any other list row.
      this.startRow = position;
      return true;
    }

    @Override
    public void onSelectMove(MotionEvent ev)
    {
      LocalAlbumActivity activity = (LocalAlbumActivity)LocalMediaFragment.this.getActivity();
      if (activity == null) {
        return;
      }
      if (!this.started)
      {
        this.started = true;
        // The start image's state before the drag decides the direction: a selected start image
        // turns the drag into a deselecting one.
        this.startSelected = LocalMediaFragment.this.isImageSelected(this.startImage);
        boolean datasetChanged = false;
        if (!this.startSelected)
          datasetChanged = activity.selectImage(this.startImage);
        else {
          datasetChanged = activity.deselectImage(this.startImage);
        }
        if (datasetChanged) {
          LocalMediaFragment.this.listView.invalidateViews();
        }
        this.lastIndex = this.startIndex;

        String resultStr = this.startSelected ? "100000" : "10000";
        String sourceStr = activity.isSingleAlbumMode ? "getActiveFeeds" : "getPhotoList";
        ClickReport.getInstance().report("339", "1", resultStr, 0, sourceStr);
      }

      float x = ev.getX();
      float y = ev.getY();

      int position = LocalMediaFragment.this.listView.pointToPosition((int)x, (int)y);
      if (position == -1) {
        return;
      }
      // Moves off the starting row are ignored, so a flat-grid drag selects within one row only.
      if (this.startRow != position) {
        return;
      }

      ViewGroup rowView = (ViewGroup)LocalMediaFragment.this.listView.getChildAt(position - LocalMediaFragment.this.listView.getFirstVisiblePosition());
      if (rowView == LocalMediaFragment.this.footerView)
      {
        return;
      }
      int child = LocalMediaFragment.this.findChildIndex(rowView, (int)x, (int)y);
      if ((child == -1) || (child == 0))
      {
        return;
      }
      ViewGroup cellLayout = (ViewGroup)rowView.getChildAt(child);
      // Same slot formula as in onSelectStart: the list row times columns plus the cell hit inside
      // the row.
      int newIndex = LocalMediaFragment.this.columns * position + LocalMediaFragment.this.findChildIndex(cellLayout, (int)x, (int)y);

      if (newIndex >= LocalMediaFragment.this.images.size())
      {
        return;
      }

      if ((LocalMediaFragment.this.showCapture) && (newIndex == 0))
      {
        return;
      }

      if (LocalMediaFragment.this.showCapture) {
        newIndex--;
      }
      // No work while the finger stays on the last handled cell, so selectRange does not run on
      // every move event.
      if (newIndex == this.lastIndex) {
        return;
      }
      this.lastIndex = newIndex;
      selectRange(this.startIndex, this.lastIndex);
    }

    public void selectRange(int start, int end)
    {
      if (end < start) {
        if (this.minIndex > end) {
          this.minIndex = end;
        }
      } else {
        if (this.maxIndex < end) {
          this.maxIndex = end;
        }
        int tmp = start;
        start = end;
        end = tmp;
      }
      // from here on, end holds the lower bound and start the upper bound

      LocalAlbumActivity activity = (LocalAlbumActivity)LocalMediaFragment.this.getActivity();
      if (activity == null) {
        return;
      }
      for (int i = end; i <= start; i++) {
        applySelection(activity, i, !this.startSelected);
      }
      for (int i = start + 1; i <= this.maxIndex; i++) {
        applySelection(activity, i, this.startSelected);
      }
      for (int i = this.minIndex; i < end; i++) {
        applySelection(activity, i, this.startSelected);
      }
      LocalMediaFragment.this.listView.invalidateViews();
    }

    private void applySelection(LocalAlbumActivity activity, int index, boolean selected)
    {
      LocalImageInfo image = LocalMediaFragment.this.images.get(index);
      if (image == null) {
        return;
      }
      if ((!LocalMediaFragment.this.allowVideo) && (image.isVideo())) {
        return;
      }
      if (selected)
        activity.selectImage(image);
      else
        activity.deselectImage(image);
    }

    @Override
    public void onSelectEnd()
    {
      reset();
    }

    protected void reset() {
      this.startIndex = -1;
      this.lastIndex = -1;
      this.started = false;
      this.startImage = null;
      this.startRow = -1;
      this.maxIndex = -2147483648;
      this.minIndex = 2147483647;
    }
  };

  private boolean longPressed = false;

  private View.OnClickListener captureClickListener = new View.OnClickListener()
  {
    @Override
    public void onClick(View v) {
    }
  };

  /**
   * Receives the capture result. On success, with an existing file and a live activity, the path
   * is kept in capturePath and the file is handed to MediaScannerConnection. Once the scan returns
   * a uri, the media is reloaded so that applyCapturedImage can select the new picture. Two
   * reports follow whether or not the capture succeeded.
   */
  private OnFinishPictureCaptureListener captureListener = new OnFinishPictureCaptureListener()
  {
    @Override
    public void onCaptureFinished(int resultCode, String path) {
      String actionType = "2";
      if ((resultCode == Activity.RESULT_OK) && (!TextUtils.isEmpty(path)))
      {
        File capture = new File(path);
        LocalAlbumActivity activity = (LocalAlbumActivity)LocalMediaFragment.this.getActivity();
        if ((capture.exists()) && (activity != null) && (!activity.isFinishing()))
        {
          actionType = "1";

          LocalMediaFragment.this.capturePath = path;

          MediaScannerConnection.scanFile(activity, new String[] { path }, null, new MediaScannerConnection.OnScanCompletedListener()
          {
            @Override
            public void onScanCompleted(String path, Uri uri) {
              // A null uri means the scan did not add the file, so no reload happens and
              // capturePath stays set until some later load.
              if (uri == null)
                QZLog.e(LocalMediaFragment.TAG, "fail to add file to the media database (file=" + path + ")");
              else {
                QZLog.i(LocalMediaFragment.TAG, "success to add file to the media database (file=" + path + ")");
                LocalMediaFragment.this.loadMedia(LocalMediaFragment.this.mode);
              }
            }
          });
        }
      }

      ClickReport.getInstance().report("439", "2", actionType);
      // consumeFlag is true on the first call for this key and false after that, so the second
      // report tells a first capture from later ones.
      actionType = consumeFlag(LocalMediaFragment.this.getActivity(), "Camera_ImageCapture") ? "3" : "4";
      ClickReport.getInstance().report("439", "2", actionType);
    }

    // Reads the flag with a default of true, then writes false. It therefore returns true only
    // until the first write is stored. A null context or an empty key returns false without
    // touching preferences.
    private boolean consumeFlag(Context context, String key)
    {
      if ((context == null) || (TextUtils.isEmpty(key)))
        return false;
      SharedPreferences pref = getPreferences(context);
      boolean fistPress = pref.getBoolean(key, true);

      pref.edit().putBoolean(key, false).apply();

      return fistPress;
    }

    private SharedPreferences getPreferences(Context context)
    {
      return PreferenceManager.getGlobalPreference(context, "OnFinishPictureCaptureListener_5.6");
    }
  };
  /**
   * Decides on ACTION_UP using the cell's measured size. With bottomClickAction 0, a release in
   * the top-right quarter (x past half the width, y above half the height) toggles selection; any
   * other release opens the preview, unless a long press already did. Example: in a 200x200 cell,
   * a release at (150, 40) toggles and one at (50, 150) previews. It returns false so the view's
   * own long-click handling still runs.
   */
  private View.OnTouchListener touchListener = new View.OnTouchListener()
  {
    @Override
    public boolean onTouch(View view, MotionEvent event) {
      float x = event.getX();
      float y = event.getY();

      int width = view.getMeasuredWidth();
      int height = view.getMeasuredHeight();

      float halfWidth = width * 0.5F;
      float halfHeight = height * 0.5F;

      if (event.getAction() == MotionEvent.ACTION_UP) {
        if (LocalMediaFragment.this.bottomClickAction == 0) {
          if ((x > halfWidth) && (y < halfHeight)) {
            LocalMediaFragment.this.onItemClick(view);
          } else {
            // The long-click listener has already opened the preview for this press; clearing the
            // flag here stops this release from opening it a second time.
            if (LocalMediaFragment.this.longPressed) {
              LocalMediaFragment.this.longPressed = false;
              return true;
            }
            LocalMediaFragment.this.onItemLongClick(view);
          }
        }
        else {
          LocalMediaFragment.this.onItemClick(view);
        }
      }
      return false;
    }
  };

  /**
   * Opens the preview and sets longPressed, so touchListener skips its own preview on the release
   * that follows. Returning true consumes the long click.
   */
  private View.OnLongClickListener longClickListener = new View.OnLongClickListener()
  {
    @Override
    public boolean onLongClick(View view) {
      LocalMediaFragment.this.onItemLongClick(view);
      LocalMediaFragment.this.longPressed = true;
      return true;
    }
  };

  /**
   * The button's current text decides the action: the text that deselectCluster sets back means
   * select, and anything else means deselect. The text switches only when selectCluster selected
   * every eligible image; after deselecting it is always reset. The cluster comes from the tag set
   * in bindSection.
   */
  private View.OnClickListener selectAllListener = new View.OnClickListener()
  {
    @Override
    public void onClick(View v)
    {
      LocalAlbumActivity activity = (LocalAlbumActivity)LocalMediaFragment.this.getActivity();
      Cluster cluster = (Cluster)v.getTag();
      TextView button = (TextView)v;
      String actionType = "1000";
      String source = "";
      if (button.getText().toString().equals("全选")) {
        actionType = "100";
        if (!LocalMediaFragment.this.canSelectAll(cluster)) {
          return;
        }
        if (activity != null) {
          source = activity.isSingleAlbumMode ? "getActiveFeeds" : "getPhotoList";
        }
        if (LocalMediaFragment.this.selectCluster(cluster))
          button.setText("取消全选");
      }
      else {
        if (activity != null) {
          source = activity.isSingleAlbumMode ? "getActiveFeeds" : "getPhotoList";
        }
        LocalMediaFragment.this.deselectCluster(cluster);
        button.setText("全选");
      }
      // The report is sent even when the select path returns early only through canSelectAll; the
      // early return above skips it.
      ClickReport.getInstance().report("339", "1", actionType, 0, source);
      // Redraws every visible row so markers and foregrounds follow the new selection.
      LocalMediaFragment.this.listView.invalidateViews();
    }
  };

  /**
   * Indexed by column in both adapters. Each array has four entries, which caps columns at 4.
   */
  private int[] photoIds = new int[] { R.id.photo1, R.id.photo2, R.id.photo3, R.id.photo4 };
  private int[] videoAreaIds = new int[] { R.id.video_area1, R.id.video_area2, R.id.video_area3, R.id.video_area4 };
  private int[] videoTimeIds = new int[] { R.id.video_time_text1, R.id.video_time_text2, R.id.video_time_text3, R.id.video_time_text4 };

  /**
   * Keeps mode 0, so the first load queries the bucket through MediaStoreUtils.
   */
  public LocalMediaFragment()
  {
  }

  /**
   * The mode must be set before onCreateView, because setupViews passes it to the first
   * LoadMediaTask.
   */
  public LocalMediaFragment(int mode)
  {
    this.mode = mode;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // bindListView must run before setupViews, which attaches the gesture listener and footer to
    // listView and starts the first load.
    View rootView = inflater.inflate(getLayoutId(), container, false);
    bindListView(rootView);
    setupViews();
    return rootView;
  }

  protected int getLayoutId()
  {
    return R.layout.qz_fragment_local_cluster_photo_list;
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    // Cell size is fixed here, before any adapter binds rows that read cellWidth and cellHeight.
    initCellSize();
  }

  private void initCellSize() {
    int gridWidth = getResources().getDisplayMetrics().widthPixels;

    int leftSpacing = getResources().getDimensionPixelSize(R.dimen.local_photo_list_edge_padding);
    int interSpacing = getResources().getDimensionPixelSize(R.dimen.local_photo_list_horizontal_spacing);
    // Screen width minus both edge paddings and the gaps between cells, split evenly with integer
    // division. Example: 1080 px wide, 12 px padding and 6 px spacing with 4 columns give
    // (1080-24-18)/4 = 259.
    this.cellWidth = ((gridWidth - leftSpacing * 2 - interSpacing * (this.columns - 1)) / this.columns);
    this.cellHeight = this.cellWidth;

    // Defaults to 0, the split top-right toggle and preview behavior, when the config holds no
    // value.
    this.bottomClickAction = QzoneConfig.getInstance().getConfig("PhotoView", "PhotoBottomAreaClickAction", 0);
  }

  @Override
  public void setPosition(int position)
  {
    // Only stored; it takes effect when applyResult first attaches an adapter.
    this.scrollPosition = position;
  }

  @Override
  public int getFirstVisiblePosition()
  {
    // Needs listView, so it is valid only after onCreateView has run.
    return this.listView.getFirstVisiblePosition();
  }

  @Override
  public BucketInfo getBucketInfo() {
    return this.bucket;
  }

  public void setMode(int mode) {
    this.mode = mode;
  }

  public void setShowCapture(boolean single) {
    // Read by layoutClusters and both adapters when placing the capture cell. Changing it after a
    // load without reloading leaves clusterOffsets and rowCount computed for the old value.
    this.showCapture = single;
  }

  public void setAllowVideo(boolean single) {
    this.allowVideo = single;
  }

  public void setLaunchFrom(String from) {
    this.launchFrom = from;
  }

  @Override
  public void onStart()
  {
    super.onStart();
  }

  @Override
  public void onResume()
  {
    super.onResume();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  private void bindListView(View rootView) {
    // The layout's list must be a GestureSelectListView; the cast fails for any other view type.
    this.listView = ((GestureSelectListView)rootView.findViewById(R.id.album_select_list));
    this.listView.setOnScrollListener(this.scrollListener);
    this.listView.setRecyclerListener(this.recycleListener);
  }

  @Override
  public void refresh()
  {
    // Notifies the adapter matching viewMode. Both adapters are created in setupViews, before the
    // first load can finish.
    if (this.viewMode == 1)
      this.sectionAdapter.notifyDataSetChanged();
    else
      this.photoAdapter.notifyDataSetChanged();
  }

  private void setupViews()
  {
    this.sectionAdapter = new SectionAdapter();
    this.photoAdapter = new PhotoClusterAdapter();
    // Assumes the host is a LocalAlbumActivity that is already attached. The inflater, selection
    // mode, clustering parameters and display mode all come from it.
    LocalAlbumActivity activity = (LocalAlbumActivity)getActivity();
    this.inflater = activity.getLayoutInflater();
    this.selectAllEnabled = activity.isMultiSelectMode();

    // Copied before loadMedia so the background task clusters with the activity's values and not
    // the field defaults.
    this.clusterTimeGap = activity.groupTimeMin;
    this.clusterMaxSpan = activity.groupTimeMax;
    this.clusterDistance = activity.groupDistanceMax;
    this.clusterMinCount = activity.groupMergeCount;

    // Drag gestures exist only in multi-select mode; in single-pick mode the list scrolls
    // normally.
    if (this.selectAllEnabled) {
      this.listView.setGestureEnabled(true);
      this.listView.setSelectChangedListener(this.photoSelectListener);
    } else {
      this.listView.setGestureEnabled(false);
    }

    if (this.mode == 1) {
      this.presetImages = activity.getRecentImages();
      this.footerView = createFooterView();
      this.listView.addFooterView(this.footerView);
    }
    // Display mode is read after the footer is added and before the load, so applyResult attaches
    // the matching adapter.
    this.viewMode = activity.getDisplayMode();
    loadMedia(this.mode);
  }

  /**
   * Switches between the flat grid and the cluster view. The first visible row is converted
   * between the two layouts, so roughly the same images stay on top. Until images have loaded, it
   * changes nothing and returns the current mode.
   */
  public int toggleViewMode()
  {
    if (this.images == null) {
      return this.viewMode;
    }
    if (this.viewMode == 0) {
      this.viewMode = 1;

      int row = getPositionForRow(this.listView.getFirstVisiblePosition());
      this.listView.setAdapter(this.sectionAdapter);
      this.listView.setSelectChangedListener(this.photoSelectListener);
      this.listView.setSelection(row);
    } else {
      this.viewMode = 0;

      int position = getRowForPosition(this.listView.getFirstVisiblePosition());
      this.listView.setAdapter(this.photoAdapter);
      this.listView.setSelectChangedListener(this.sectionSelectListener);
      this.listView.setSelection(position);
    }
    return this.viewMode;
  }

  /**
   * Maps a cluster-view row to the flat-grid row that holds that row's first image: the image
   * count of earlier clusters plus offset*columns, divided by columns. Example: clusters of 6 and
   * 3 with 4 columns and offsets {0, 2}; row 2 is cluster 1, offset 0, so 6 earlier images give
   * flat row 1.
   */
  private int getRowForPosition(int position)
  {
    if (position == 0) {
      return 0;
    }
    int clusterIndex = getClusterIndex(position);
    int clusterOffset = position - this.clusterOffsets[clusterIndex];
    int scanCount = 0;
    for (int i = 0; i < clusterIndex; i++) {
      scanCount += this.clusters.get(i).getImageCount();
    }
    int imageIndex = scanCount + clusterOffset * this.columns;
    return imageIndex / this.columns;
  }

  /**
   * Maps the other way. Flat row r starts at image r*columns; the loop finds the cluster
   * containing that image and its row inside the cluster. Example with the same clusters: flat row
   * 1 is image 4, at index 4 of cluster 0, which is row 1, giving cluster-view row 0+1 = 1. An
   * image past every cluster maps to row clusterOffsets[0].
   */
  private int getPositionForRow(int firstVisibleChild)
  {
    if (firstVisibleChild == 0) {
      return 0;
    }
    int imageIndex = firstVisibleChild * this.columns;
    int clusterIndex = 0;
    int clusterOffset = 0;
    int scanCount = 0;
    for (int i = 0; i < this.clusters.size(); i++) {
      Cluster cluster = this.clusters.get(i);
      int clusterCount = cluster.getImageCount();
      scanCount += clusterCount;
      if (imageIndex < scanCount) {
        clusterIndex = i;
        clusterOffset = imageIndex - (scanCount - clusterCount);
        break;
      }
    }
    clusterOffset /= this.columns;
    return this.clusterOffsets[clusterIndex] + clusterOffset;
  }

  private LinearLayout createFooterView() {
    return null;
  }

  private void loadMedia(int mode) {
    // Each call starts its own LoadMediaTask with the given load type.
    new LoadMediaTask(mode).execute();
  }

  /**
   * The work is wrapped in a Runnable for postToUiThread because LoadMediaTask calls this from
   * loadInBackground. The dialog is created once, made non-cancelable, shown only if it is not
   * already showing, and skipped entirely once the activity is gone or finishing.
   */
  private void showLoadingDialog() {
    postToUiThread(new Runnable()
    {
      @Override
      public void run() {
        if ((LocalMediaFragment.this.getActivity() != null) && (!LocalMediaFragment.this.getActivity().isFinishing()))
        {
          if (LocalMediaFragment.this.loadingDialog == null) {
            LocalMediaFragment.this.loadingDialog = new DialogUtils.LoadingDialog(LocalMediaFragment.this.getActivity());
          }
          LocalMediaFragment.this.loadingDialog.setTitleText("图片加载中...");
          LocalMediaFragment.this.loadingDialog.setCancelable(false);
          if (!LocalMediaFragment.this.loadingDialog.isShowing())
            LocalMediaFragment.this.loadingDialog.show();
        }
      }
    });
  }

  /**
   * Posted the same way as showLoadingDialog. It dismisses only a dialog that exists and is
   * showing, so calling it after a load that never showed one has no effect.
   */
  private void dismissLoadingDialog()
  {
    postToUiThread(new Runnable() {
      @Override
      public void run() {
        if ((LocalMediaFragment.this.loadingDialog != null) && (LocalMediaFragment.this.loadingDialog.isShowing()))
          LocalMediaFragment.this.loadingDialog.dismiss();
      }
    });
  }

  /**
   * Runs after each successful load and selects the first image whose path equals capturePath.
   * capturePath is then cleared whether or not a match was found, so a capture is selected at most
   * once.
   */
  private void applyCapturedImage()
  {
    if (this.capturePath != null) {
      for (LocalImageInfo image : this.images) {
        if ((image != null) && (image.getPath() != null) && (image.getPath().equals(this.capturePath)))
        {
          LocalAlbumActivity activity = (LocalAlbumActivity)getActivity();
          if (activity != null) {
            activity.selectImage(image);
          }
          break;
        }
      }
      this.capturePath = null;
    }
  }

  /**
   * For each cluster, it records the first row in the cluster view, computes its page count and
   * copies a GPS fix from the first image that has one. When the capture cell is on, cluster 0 is
   * paged through computePagesWithOffset with an offset of 1; the other clusters use computePages.
   */
  private void layoutClusters()
  {
    if (this.clusters.size() > 0) this.clusterOffsets = new int[this.clusters.size()];
    this.rowCount = 0;
    for (int i = 0; i < this.clusters.size(); i++) {
      this.clusterOffsets[i] = this.rowCount;
      Cluster cluster = this.clusters.get(i);
      if ((this.showCapture) && (i == 0))
        cluster.computePagesWithOffset(this.columns, 1);
      else {
        cluster.computePages(this.columns);
      }
      ArrayList images = cluster.getImages();
      for (int j = 0; j < images.size(); j++) {
        LocalImageInfo image = (LocalImageInfo)images.get(j);
        GpsInfo gpsInfo = image.getGpsInfo();
        if (gpsInfo != null) {
          cluster.setGpsInfo(PhotoCheckManager.toGpsInfoObj(gpsInfo));
          break;
        }
      }
      // Rows accumulate in cluster order, so clusterOffsets stays ascending, as binarySearch
      // requires.
      this.rowCount += cluster.getPageCount();
    }
  }

  /**
   * Selection lives in the activity; a detached fragment reports every image as unselected.
   */
  public boolean isImageSelected(LocalImageInfo image)
  {
    LocalAlbumActivity activity = (LocalAlbumActivity)getActivity();
    if (activity != null) {
      return activity.isSelected(image);
    }
    return false;
  }

  /**
   * The numbered marker comes from the activity; null is returned while the fragment is detached.
   */
  public LayerDrawable getSelectedMarker(LocalImageInfo selected)
  {
    LocalAlbumActivity activity = (LocalAlbumActivity)getActivity();
    if (activity != null) {
      return activity.createNumberDrawable(selected);
    }
    return null;
  }

  /**
   * Returns the image at a row and column inside one cluster. It returns null for a cluster index
   * past the end, or for a slot past the cluster's last image, such as the empty tail of a partly
   * filled last row. Example: with 4 columns and 6 images, row 1 column 2 is index 6 and gives
   * null.
   */
  private LocalImageInfo getImageAt(int cluster, int row, int column)
  {
    if (cluster >= this.clusters.size())
      return null;
    Cluster clusterObj = this.clusters.get(cluster);
    int index = this.columns * row + column;
    if (index >= clusterObj.getImageCount()) {
      return null;
    }

    ArrayList list = clusterObj.getImages();
    return (LocalImageInfo)list.get(index);
  }

  /**
   * Flat index across all clusters: the image counts of earlier clusters plus columns*row+column,
   * clamped to the cluster's last image. Row -1 gives the cluster's first image. Example: clusters
   * of 6 and 3 with 4 columns; cluster 1, row 0, column 3 is 6+3 = 9, clamped to 6+2 = 8.
   */
  private int getImageIndex(int cluster, int row, int column)
  {
    int result = 0;
    for (int i = 0; i <= cluster - 1; i++) {
      Cluster clusterItem = this.clusters.get(i);
      result += clusterItem.getImageCount();
    }

    if (row == -1) {
      return result;
    }
    int count = this.clusters.get(cluster).getImageCount();
    int index = this.columns * row + column;
    if (index >= count) {
      index = count - 1;
    }
    return result + index;
  }

  /**
   * Hit-tests list-view coordinates against a group's visible children. The group's left and top
   * are summed up its parent chain until the list view, and each child's bounds are shifted by
   * that sum. It returns the first child containing the point, with right and bottom edges
   * excluded, or -1.
   */
  private int findChildIndex(ViewGroup parent, int x, int y)
  {
    int tx = 0; int ty = 0;
    // offset of the group relative to the list view
    int offsetX = 0; int offsetY = 0;
    for (ViewParent pv = parent; (pv instanceof View); ) {
      View view = (View)pv;
      offsetX += view.getLeft();
      offsetY += view.getTop();
      pv = view.getParent();
      if ((pv instanceof ListView)) {
        break;
      }
    }
    for (int i = 0; i < parent.getChildCount(); i++) {
      View child = parent.getChildAt(i);
      if (child.getVisibility() != View.VISIBLE) {
        continue;
      }
      tx = child.getLeft() + offsetX;
      ty = child.getTop() + offsetY;
      if ((x >= tx) && (x < child.getRight() + offsetX) && (y >= ty) && (y < child.getBottom() + offsetY))
      {
        return i;
      }
    }
    return -1;
  }

  private void onItemClick(View view)
  {
    // The view tag is the cell's image, set by the adapters. Capture cells carry no touch
    // listener, so they never reach this.
    LocalAlbumActivity activity = (LocalAlbumActivity)getActivity();
    if (activity != null) {
      LocalImageInfo image = (LocalImageInfo)view.getTag();
      String sourceStr = activity.isSingleAlbumMode ? "getActiveFeeds" : "getPhotoList";
      // Toggles unless the cell is a video that handleVideoSelection consumed. That handler is
      // tried only when videos are not allowed and the image is a video.
      if ((this.allowVideo) || (!image.isVideo()) || (!handleVideoSelection(image))) {
        if (!isImageSelected(image)) {
          ClickReport.getInstance().report("339", "1", "1", 0, sourceStr);
          activity.selectImage(image);
        }
        else {
          ClickReport.getInstance().report("339", "1", "10", 0, sourceStr);
          activity.deselectImage(image);
        }
        this.listView.invalidateViews();
      }
    }
  }

  /**
   * Opens the tapped item. In mode 2 a video goes to ShortVideoUtil; anything else opens the
   * activity's preview at the image's position in images. The same video gate as onItemClick runs
   * first, and nothing opens when the image is not found in images.
   */
  private void onItemLongClick(View view)
  {
    LocalImageInfo image = (LocalImageInfo)view.getTag();
    LocalAlbumActivity activity = (LocalAlbumActivity)getActivity();
    if (((this.allowVideo) || (!image.isVideo()) || (!handleVideoSelection(image))) && 
      (image != null)) {
      int pos = this.images.indexOf(image);
      if (pos != -1) {
        if ((this.mode == 2) && (this.images.get(pos) != null) && (this.images.get(pos).isVideo())) {
          LocalMediaInfo mediaInfo = this.images.get(pos).getLocalMediaInfo();
          ShortVideoUtil.startShortVideo(getActivity(), mediaInfo);
        }
        else
        {
          LocalAlbumActivity.PreviewData data = buildPreviewData(this.images, pos);
          if ((activity == null) || (activity.isFinishing()))
            return;
          activity.showPreviewData(data);
        }
      }
    }
  }

  /**
   * With the launchFrom value tested by isFromShuoshuo and videos not allowed, videos are dropped
   * from the preview list and the start position is remapped by path. Otherwise the full images
   * list is used with the given index. Example: [photo A, video, photo B] with index 2 gives [A,
   * B] at position 1. Null data or a negative index returns null.
   */
  private LocalAlbumActivity.PreviewData buildPreviewData(ArrayList<LocalImageInfo> data, int index)
  {
    LocalAlbumActivity.PreviewData previewData = null;
    int newPos = 0;
    if ((data == null) || (index < 0)) {
      return previewData;
    }

    if ((isFromShuoshuo()) && (!this.allowVideo))
    {
      ArrayList imageList = new ArrayList();
      LocalImageInfo selectedPhoto = data.get(index);
      for (int i = 0; i < data.size(); i++) {
        if ((data.get(i) != null) && (!data.get(i).isVideo())) {
          imageList.add((LocalImageInfo)data.get(i));
        }
        if ((selectedPhoto != null) && (selectedPhoto.getPath() != null) && (selectedPhoto.getPath().equalsIgnoreCase(data.get(i).getPath())))
        {
          newPos = imageList.size() - 1;
        }

      }

      previewData = new LocalAlbumActivity.PreviewData(imageList, newPos);
    }
    else
    {
      previewData = new LocalAlbumActivity.PreviewData(this.images, index);
    }
    return previewData;
  }

  /**
   * Returns true when it has handled the video, so the caller must not toggle it. This happens
   * only for the launchFrom value checked here: the video is refused with a toast if anything is
   * already selected, dropped if the activity says it is invalid, and otherwise passed to
   * handleVideoSelect. Non-videos, a missing or finishing activity, and other launch sources
   * return false.
   */
  private boolean handleVideoSelection(LocalImageInfo info)
  {
    if ((info == null) || (!info.isVideo())) {
      return false;
    }
    LocalAlbumActivity activity = (LocalAlbumActivity)getActivity();
    if ((activity == null) || (activity.isFinishing()))
      return false;
    if ((this.launchFrom != null) && (this.launchFrom.equalsIgnoreCase("launch_from_shuoshuo"))) {
      if (activity.getSelectedImages().size() > 0) {
        ToastUtils.show(activity, QzoneConfig.getInstance().getConfig("MiniVideo", "ShuoShuoNotSupportMixSelect", "不能同时选择照片和视频"));
        return true;
      }

      if (!activity.isValidVideo(info.mMediaInfo)) {
        return true;
      }
      activity.handleVideoSelect(info.mMediaInfo);
      return true;
    }
    return false;
  }

  private boolean isFromShuoshuo()
  {
    // Case-insensitive comparison against the same launchFrom value that handleVideoSelection
    // checks.
    return (this.launchFrom != null) && (this.launchFrom.equalsIgnoreCase("launch_from_shuoshuo"));
  }

  /**
   * A null cluster returns false. For the launchFrom value checked by isFromShuoshuo with videos
   * not allowed, one video in the cluster blocks select-all and shows a toast; every other case
   * returns true.
   */
  private boolean canSelectAll(Cluster cluster) {
    if (cluster == null) {
      return false;
    }
    if (isFromShuoshuo())
    {
      if (this.allowVideo) {
        return true;
      }
      for (LocalImageInfo i : cluster.getImages()) {
        if (i.isVideo()) {
          ToastUtils.show(getActivity(), "该分组包含视频，不支持全选");
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Selects each image of the cluster that is not yet selected, skipping videos when they are not
   * allowed. It returns false as soon as selectImage returns false, leaving earlier images
   * selected, and also returns false with no activity. true means every eligible image was
   * handled.
   */
  private boolean selectCluster(Cluster cluster) {
    LocalAlbumActivity activity = (LocalAlbumActivity)getActivity();
    if (activity != null) {
      int count = cluster.getImageCount();
      for (int i = 0; i < count; i++) {
        LocalImageInfo image = cluster.getImages().get(i);
        if (isImageSelected(image))
          continue;
        if ((!this.allowVideo) && (image != null) && (image.isVideo())) {
          continue;
        }
        if (!activity.selectImage(image)) {
          return false;
        }
      }
      return true;
    }
    return false;
  }

  /**
   * Deselects only the images that are currently selected. It returns false only when there is no
   * activity.
   */
  private boolean deselectCluster(Cluster cluster) {
    LocalAlbumActivity activity = (LocalAlbumActivity)getActivity();
    if (activity == null) {
      return false;
    }
    int count = cluster.getImageCount();
    for (int i = 0; i < count; i++) {
      LocalImageInfo image = cluster.getImages().get(i);
      if (isImageSelected(image)) {
        activity.deselectImage(image);
      }
    }
    return true;
  }

  int getClusterIndex(int position) {
    // A miss yields the complement of the insertion point, and one less than that point is the
    // last cluster starting at or before the row. Example: offsets {0, 3, 5} and row 4 give -3,
    // then ~(-3)-1 = 1; row 3 is an exact hit and returns 1.
    int rc = binarySearch(this.clusterOffsets, 0, this.clusterOffsets.length, position);
    if (rc < 0)
      rc = ~rc - 1;
    return rc;
  }

  // Returns the index of value, or the bitwise complement of its insertion point.
  private static int binarySearch(int[] array, int start, int length, int value)
  {
    // low and high start one position outside the range on each side. The loop keeps array[low] <
    // value <= array[high] until they are adjacent, so high ends at the first element not below
    // value. Example: {0, 3, 5} searched for 4 ends with high 2, and since 5 != 4 it returns ~2 =
    // -3.
    int low = start - 1;
    int high = start + length;
    while (high - low > 1) {
      int guess = (high + low) / 2;
      if (array[guess] < value)
        low = guess;
      else {
        high = guess;
      }
    }
    if (high == start + length)
      high = ~(start + length);
    else if (array[high] != value) {
      high = ~high;
    }
    return high;
  }

  /**
   * True only for the first row of some cluster, which is where bindSection shows that cluster's
   * header.
   */
  boolean isClusterStart(int position) {
    int rc = binarySearch(this.clusterOffsets, 0, this.clusterOffsets.length, position);
    return rc >= 0;
  }

  /**
   * An empty cluster counts as all selected because the loop never runs. An index past the cluster
   * list, or no activity, gives false.
   */
  boolean isClusterAllSelected(int clusterIndex) {
    LocalAlbumActivity activity = (LocalAlbumActivity)getActivity();
    if ((activity != null) && (clusterIndex < this.clusters.size())) {
      Cluster cluster = this.clusters.get(clusterIndex);
      ArrayList images = cluster.getImages();
      for (int i = 0; i < images.size(); i++) {
        LocalImageInfo image = (LocalImageInfo)images.get(i);
        if (!activity.isSelected(image)) {
          return false;
        }
      }

      return true;
    }
    return false;
  }

  /**
   * Formats milliseconds as m:ss, or h:mm:ss from one hour up; anything under a second shows as
   * one second. Example: 3725000 ms is 3725 s, which is 1 hour, 2 minutes and 5 seconds, so
   * "1:02:05"; 500 ms becomes "0:01". A negative duration returns an empty string.
   */
  private String formatDuration(long duration) {
    if (duration < 0L) {
      return "";
    }
    long second = (long)Math.floor((float)duration / 1000.0F);
    if (second < 1L) {
      second = 1L;
    }
    long minute = second / 60L;
    second %= 60L;
    long hour = minute / 60L;
    minute %= 60L;

    return hour > 0L ? String.format("%d" + (minute >= 10L ? ":%d" : ":0%d") + (second >= 10L ? ":%d" : ":0%d"), new Object[] { Long.valueOf(hour), Long.valueOf(minute), Long.valueOf(second) }) : String.format("%d" + (second >= 10L ? ":%d" : ":0%d"), new Object[] { Long.valueOf(minute), Long.valueOf(second) });
  }

  /**
   * Flat-grid adapter. Each list row shows columns consecutive slots, with slot 0 as the capture
   * cell when it is on. Images are read from images by slot index, not through getItem.
   */
  private class PhotoClusterAdapter extends BaseAdapter
  {
    public PhotoClusterAdapter()
    {
    }

    @Override
    public int getCount()
    {
      // Rounds up so a partly filled last row still gets a list row. Example: 9 slots in 4 columns
      // give (9+3)/4 = 3 rows.
      return (getPhotoCount() + LocalMediaFragment.this.columns - 1) / LocalMediaFragment.this.columns;
    }

    @Override
    public Object getItem(int position)
    {
      return null;
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      LocalMediaFragment.ViewHolder holder = null;
      if (convertView == null) {
        // Holder arrays are sized by columns and filled once per inflated row; recycled rows reuse
        // them through the tag.
        convertView = LocalMediaFragment.this.inflater.inflate(R.layout.qz_item_local_photocluster, null);
        holder = new LocalMediaFragment.ViewHolder();
        if (holder.photos == null) {
          holder.photos = new AsyncMarkImageView[LocalMediaFragment.this.columns];
        }if (holder.videoAreas == null) {
          holder.videoAreas = new RelativeLayout[LocalMediaFragment.this.columns];
        }if (holder.videoTimes == null) {
          holder.videoTimes = new SafeTextView[LocalMediaFragment.this.columns];
        }
        initHolder(holder, convertView);
        convertView.setTag(holder);
      } else {
        holder = (LocalMediaFragment.ViewHolder)convertView.getTag();
      }
      bindItem(holder, convertView, position);
      return convertView;
    }

    private void initHolder(LocalMediaFragment.ViewHolder holder, View view) {
      holder.sectionLayout = ((LinearLayout)view.findViewById(R.id.section_layout));
      // The row layout has four cell slots, so with fewer columns the fourth one is removed from
      // layout.
      if (LocalMediaFragment.this.columns != 4)
      {
        View photoLayout4 = view.findViewById(R.id.photoLayout4);
        photoLayout4.setVisibility(View.GONE);
      }

      for (int i = 0; i < LocalMediaFragment.this.columns; i++) {
        holder.photos[i] = ((AsyncMarkImageView)view.findViewById(LocalMediaFragment.this.photoIds[i]));

        ViewGroup.LayoutParams params = holder.photos[i].getLayoutParams();
        // Cells get the square size from initCellSize whether or not the layout already supplied
        // params.
        if (params == null)
          params = new FrameLayout.LayoutParams(LocalMediaFragment.this.cellWidth, LocalMediaFragment.this.cellHeight);
        else {
          params.width = LocalMediaFragment.this.cellWidth;
          params.height = LocalMediaFragment.this.cellHeight;
        }

        holder.photos[i].setLayoutParams(params);
        holder.videoAreas[i] = ((RelativeLayout)view.findViewById(LocalMediaFragment.this.videoAreaIds[i]));
        holder.videoTimes[i] = ((SafeTextView)view.findViewById(LocalMediaFragment.this.videoTimeIds[i]));
      }
    }

    private void bindItem(LocalMediaFragment.ViewHolder holder, View view, int position)
    {
      // Rows of this adapter never show a cluster header.
      holder.sectionLayout.setVisibility(View.GONE);
      int count = getCount();
      // Example: 9 slots in 4 columns give 3 rows and remains 1, so on row 2 only cell 0 is bound
      // and cells 1 to 3 are hidden; every other row shows all 4.
      int remains = getPhotoCount() % LocalMediaFragment.this.columns;
      // only the last row may be partly filled
      if ((remains == 0) || (position != --count)) {
        remains = LocalMediaFragment.this.columns;
      }
      // Unused cells are set INVISIBLE rather than GONE, so the bound cells keep their column
      // positions.
      for (int i = remains; i < LocalMediaFragment.this.columns; i++) {
        holder.photos[i].setVisibility(View.INVISIBLE);
      }
      for (int i = 0; i < remains; i++) {
        int index = LocalMediaFragment.this.columns * position + i;
        if (index >= getPhotoCount()) {
          break;
        }
        // The capture cell drops the image tag and the touch and long-click listeners, so a
        // recycled cell cannot act on an old image; its click goes to captureClickListener
        // instead.
        if ((LocalMediaFragment.this.showCapture) && (index == 0))
        {
          AsyncMarkImageView photo = holder.photos[i];
          photo.setVisibility(View.VISIBLE);
          photo.setAdjustViewBounds(false);
          photo.setForeground(null);
          photo.setMarker(null);
          photo.setMarkerVisible(false);
          photo.setTag(null);
          photo.setOnTouchListener(null);
          photo.setOnLongClickListener(null);
          photo.setOnClickListener(LocalMediaFragment.this.captureClickListener);
          photo.setContentDescription("点击拍照");
          photo.setImageResource(R.drawable.qz_selector_local_album_picture_capture);
          if (holder.videoAreas[i] != null) {
            holder.videoAreas[i].setVisibility(View.GONE);
          }
        }
        else
        {
          // Later slots map to images one earlier, because the capture cell occupies slot 0.
          if (LocalMediaFragment.this.showCapture)
            index--;
          LocalImageInfo image = LocalMediaFragment.this.images.get(index);
          boolean selected = LocalMediaFragment.this.isImageSelected(image);
          AsyncMarkImageView photo = holder.photos[i];
          photo.setVisibility(View.VISIBLE);
          photo.setAdjustViewBounds(false);
          photo.setForeground(selected ? LocalMediaFragment.this.selectedForeground : null);
          // The marker is updated only while isAdded() is true, because the unselected marker is
          // loaded from getResources.
          if (LocalMediaFragment.this.isAdded())
          {
            photo.setMarker(selected ? LocalMediaFragment.this.getSelectedMarker(image) : LocalMediaFragment.this.getResources().getDrawable(R.drawable.local_album_select));
          }
          photo.setMarkerVisible(true);
          photo.setTag(image);
          photo.setOnTouchListener(LocalMediaFragment.this.touchListener);
          photo.setOnLongClickListener(LocalMediaFragment.this.longClickListener);
          photo.setOnClickListener(null);
          if (image != null) {
            // Video cells show the duration overlay. A video whose LocalMediaInfo is null is left
            // with whatever overlay and image the recycled cell had.
            if (image.isVideo()) {
              LocalMediaInfo info = image.getLocalMediaInfo();
              if (info != null) {
                holder.videoAreas[i].setVisibility(View.VISIBLE);
                holder.videoTimes[i].setText(LocalMediaFragment.this.formatDuration(info.mDuration));

                photo.getAsyncOptions().setClipSize(LocalMediaFragment.this.cellWidth, LocalMediaFragment.this.cellHeight);
                photo.getAsyncOptions().setDefaultImage(R.drawable.qz_selector_skin_icon_feed_load);
                photo.getAsyncOptions().setJustMemoryCache(false);
                photo.setAsyncImage(image.getPath());
                photo.getAsyncOptions().setImageProcessor(new NormalFeedImageProcessor(LocalMediaFragment.this.cellWidth, LocalMediaFragment.this.cellHeight, 0.0F, 0.0F));
                // Turns the zero-based index into the one-based number used in the content
                // description.
                index++;
                photo.setContentDescription("照片" + index + ", " + DateUtil.formatRelativeTime(image.getDate()));
                // When videos are not allowed, the marker is removed, so the cell shows no
                // selection control.
                if (!LocalMediaFragment.this.allowVideo) {
                  photo.setMarker(null);
                }
              }
            } else {
              // Hides the video overlay a recycled cell may still show from a previous video.
              holder.videoAreas[i].setVisibility(View.GONE);
              photo.getAsyncOptions().setClipSize(LocalMediaFragment.this.cellWidth, LocalMediaFragment.this.cellHeight);
              photo.getAsyncOptions().setDefaultImage(R.drawable.qz_selector_skin_icon_feed_load);
              photo.getAsyncOptions().setJustMemoryCache(false);
              photo.setAsyncImage(image.getPath());
              photo.getAsyncOptions().setImageProcessor(new NormalFeedImageProcessor(LocalMediaFragment.this.cellWidth, LocalMediaFragment.this.cellHeight, 0.0F, 0.0F));
              index++;
              photo.setContentDescription("照片" + index + ", " + DateUtil.formatRelativeTime(image.getDate()));
            }
          }
          else photo.setImageResource(R.drawable.qz_selector_skin_icon_feed_load);
        }
      }
    }
    private int getPhotoCount() {
      // The image count plus one for the capture cell. Before any load, this is 1 with the capture
      // cell on and 0 without.
      int count = LocalMediaFragment.this.showCapture ? LocalMediaFragment.this.images != null ? LocalMediaFragment.this.images.size() + 1 : 1 : LocalMediaFragment.this.images != null ? LocalMediaFragment.this.images.size() : 0;

      return count;
    }
  }

  /**
   * Cluster-view adapter. Row count and cluster lookup come from layoutClusters, the first row of
   * each cluster also shows its header, and cells index into that cluster's own image list.
   */
  private class SectionAdapter extends BaseAdapter
  {
    public SectionAdapter()
    {
    }

    @Override
    public int getCount()
    {
      return LocalMediaFragment.this.rowCount;
    }

    @Override
    public Object getItem(int position)
    {
      return null;
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      LocalMediaFragment.ViewHolder holder = null;
      if (convertView == null) {
        convertView = LocalMediaFragment.this.inflater.inflate(R.layout.qz_item_local_photocluster, null);
        holder = new LocalMediaFragment.ViewHolder();
        // Only photos is allocated here; this adapter never touches videoAreas or videoTimes.
        if (holder.photos == null)
          holder.photos = new AsyncMarkImageView[LocalMediaFragment.this.columns];
        initHolder(holder, convertView);
        convertView.setTag(holder);
      } else {
        holder = (LocalMediaFragment.ViewHolder)convertView.getTag();
      }
      bindSection(holder, convertView, position);
      return convertView;
    }

    private void initHolder(LocalMediaFragment.ViewHolder holder, View view) {
      holder.timeText = ((TextView)view.findViewById(R.id.timeData));
      holder.sectionLayout = ((LinearLayout)view.findViewById(R.id.section_layout));
      holder.selectButton = ((TextView)view.findViewById(R.id.selectButton));
      holder.geoText = ((TextView)view.findViewById(R.id.geo_info));
      if (LocalMediaFragment.this.columns != 4)
      {
        View photoLayout4 = view.findViewById(R.id.photoLayout4);
        photoLayout4.setVisibility(View.GONE);
      }
      for (int i = 0; i < LocalMediaFragment.this.columns; i++) {
        holder.photos[i] = ((AsyncMarkImageView)view.findViewById(LocalMediaFragment.this.photoIds[i]));

        ViewGroup.LayoutParams params = holder.photos[i].getLayoutParams();
        params.width = LocalMediaFragment.this.cellWidth;
        params.height = LocalMediaFragment.this.cellHeight;
        holder.photos[i].setLayoutParams(params);
      }
    }

    private void bindSection(LocalMediaFragment.ViewHolder holder, View view, int position) {
      // The cluster is final because the geocoding callback below writes the resolved name into
      // it.
      int clusterIndex = LocalMediaFragment.this.getClusterIndex(position);
      final Cluster cluster = LocalMediaFragment.this.clusters.get(clusterIndex);
      ArrayList images = cluster.getImages();
      int lastLimit = cluster.getPageCount();
      int rowOffset = position - LocalMediaFragment.this.clusterOffsets[clusterIndex];
      int remains = images.size();
      if ((LocalMediaFragment.this.showCapture) && (clusterIndex == 0))
        remains++;
      // Example: a first cluster of 6 images with the capture cell has 7 slots, so remains is 3.
      // Its last row (rowOffset 1) shows 3 cells and hides the fourth.
      remains = remains % LocalMediaFragment.this.columns;
      // only the last row of a cluster may be partly filled
      if ((remains == 0) || (rowOffset != --lastLimit)) {
        remains = LocalMediaFragment.this.columns;
      }

      for (int i = remains; i < LocalMediaFragment.this.columns; i++) {
        holder.photos[i].setVisibility(View.INVISIBLE);
      }
      if (LocalMediaFragment.this.isClusterStart(position)) {
        holder.sectionLayout.setVisibility(View.VISIBLE);
        // The header text is computed once and cached in the cluster's address. It is a single
        // relative time when cluster.isSelected() is true, otherwise a range from the last image's
        // date to the first image's.
        if (cluster.getAddress() == null)
          if (cluster.isSelected())
          {
            cluster.setAddress(DateUtil.formatRelativeTime(((LocalImageInfo)images.get(0)).getDate()));
          }
          else {
            cluster.setAddress(DateUtil.formatTimeRange(((LocalImageInfo)images.get(images.size() - 1)).getDate(), ((LocalImageInfo)images.get(0)).getDate()));
          }
        holder.timeText.setText(cluster.getAddress());

        // No GPS means no place line. A cached name is shown at once; otherwise a lookup is
        // started and the line stays hidden until a name arrives.
        if (cluster.getGpsInfo() == null) {
          if (holder.geoText != null)
          {
            holder.geoText.setVisibility(View.GONE);
          }
        }
        else if (cluster.getName() != null)
        {
          holder.geoText.setVisibility(View.VISIBLE);
          holder.geoText.setText(cluster.getName());
        } else {
          LocalAlbumActivity activity = (LocalAlbumActivity)LocalMediaFragment.this.getActivity();
          if (activity != null) {
            GpsInfoObj gps = cluster.getGpsInfo();
            if (gps != null) {
              holder.geoText.setVisibility(View.INVISIBLE);
              ArrayList gpsList = new ArrayList();
              gpsList.add(gps);
              // Asynchronous answer. It stores the first result's default name in the cluster and
              // refreshes the adapter, so the header rebinds through the cached-name branch.
              BatchGeoResultCallback callback = new BatchGeoResultCallback()
              {
                @Override
                protected void onBatchGeoBack(BatchGeoLbsResult result)
                {
                  if ((result != null) && (result.isSuccess()) && (result.getGeoList() != null))
                  {
                    ArrayList list = result.getGeoList();
                    if ((list != null) && (list.size() > 0)) {
                      GeoInfoObj info = (GeoInfoObj)list.get(0);
                      cluster.setName(info.strDefaultName);
                      LocalMediaFragment.this.sectionAdapter.notifyDataSetChanged();
                    }
                  }
                }
              };
              // A non-empty list returned directly is shown and cached immediately. Otherwise the
              // text stays INVISIBLE, keeping its space, until the callback sets the name.
              List<GeoInfoObj> results = activity.getLbsService().getBatchGeoDual(100106, gpsList, callback);
              if ((results != null) && (results.size() > 0)) {
                holder.geoText.setVisibility(View.VISIBLE);
                cluster.setName(results.get(0).strDefaultName);
                holder.geoText.setText(cluster.getName());
              } else {
                holder.geoText.setVisibility(View.INVISIBLE);
              }
            }
          }
        }
        // Without multi-select there is no select-all button. Otherwise its text reflects whether
        // every image of the cluster is selected, and its tag gives selectAllListener the cluster.
        if (!LocalMediaFragment.this.selectAllEnabled) {
          holder.selectButton.setVisibility(View.GONE);
        } else {
          holder.selectButton.setTag(cluster);
          if (LocalMediaFragment.this.isClusterAllSelected(clusterIndex))
            holder.selectButton.setText("取消全选");
          else {
            holder.selectButton.setText("全选");
          }
          holder.selectButton.setOnClickListener(LocalMediaFragment.this.selectAllListener);
        }
      } else {
        // Rows after a cluster's first row hide the header, which a recycled row may still show.
        holder.sectionLayout.setVisibility(View.GONE);
      }

      for (int i = 0; i < remains; i++) {
        // Only row 0, column 0 of the first cluster is the capture cell; it is set up the same way
        // as in the flat grid.
        if ((LocalMediaFragment.this.showCapture) && (clusterIndex == 0) && (rowOffset == 0) && (i == 0)) {
          AsyncMarkImageView photo = holder.photos[i];
          photo.setVisibility(View.VISIBLE);
          photo.setAdjustViewBounds(false);
          photo.setForeground(null);
          photo.setMarker(null);
          photo.setMarkerVisible(false);
          photo.setTag(null);
          photo.setOnTouchListener(null);
          photo.setOnLongClickListener(null);
          photo.setOnClickListener(LocalMediaFragment.this.captureClickListener);
          photo.setContentDescription("点击拍照");
          photo.setImageResource(R.drawable.qz_selector_local_album_picture_capture);
        } else {
          // Index into this cluster's list, minus one in the first cluster when the capture cell
          // is on.
          int index = LocalMediaFragment.this.columns * rowOffset + i;
          if ((LocalMediaFragment.this.showCapture) && (clusterIndex == 0)) {
            index--;
          }
          LocalImageInfo image = (LocalImageInfo)images.get(index);
          boolean selected = LocalMediaFragment.this.isImageSelected(image);
          AsyncMarkImageView photo = holder.photos[i];
          photo.setVisibility(View.VISIBLE);
          photo.setAdjustViewBounds(false);
          photo.setForeground(selected ? LocalMediaFragment.this.selectedForeground : null);
          if (LocalMediaFragment.this.isAdded())
          {
            photo.setMarker(selected ? LocalMediaFragment.this.getSelectedMarker(image) : LocalMediaFragment.this.getResources().getDrawable(R.drawable.local_album_select));
          }
          photo.setMarkerVisible(true);
          photo.setTag(image);
          photo.setOnTouchListener(LocalMediaFragment.this.touchListener);
          photo.setOnLongClickListener(LocalMediaFragment.this.longClickListener);
          photo.setOnClickListener(null);
          if (image != null) {
            photo.getAsyncOptions().setClipSize(LocalMediaFragment.this.cellWidth, LocalMediaFragment.this.cellHeight);
            photo.getAsyncOptions().setDefaultImage(R.drawable.qz_selector_skin_icon_feed_load);
            photo.getAsyncOptions().setJustMemoryCache(false);
            photo.getAsyncOptions().setImageProcessor(new NormalFeedImageProcessor(LocalMediaFragment.this.cellWidth, LocalMediaFragment.this.cellHeight, 0.0F, 0.0F));

            photo.setAsyncImage(image.getPath());
            index++;
            photo.setContentDescription("照片" + index + ", " + DateUtil.formatRelativeTime(image.getDate()));
            if ((!LocalMediaFragment.this.allowVideo) && (image.isVideo())) {
              photo.setMarker(null);
            }
          } else {
            photo.setImageResource(R.drawable.qz_selector_skin_icon_feed_load);
          }
        }
      }
    }
  }

  /**
   * Shared by both adapters and stored as the row view's tag; recycleListener reads photos from
   * it.
   */
  static class ViewHolder
  {
    TextView timeText;
    LinearLayout sectionLayout;
    TextView selectButton;
    TextView geoText;
    AsyncMarkImageView[] photos;
    RelativeLayout[] videoAreas;
    SafeTextView[] videoTimes;
  }

  /**
   * Loads the media and clusters it inside loadInBackground, then hands the clustering to
   * applyResult through onPostExecute. A null result still reaches applyResult, which then only
   * attaches or refreshes the adapter.
   */
  class LoadMediaTask extends AsyncTask<Object, Void, TimeLocationClustering>
  {
    private int loadType;

    public LoadMediaTask(int loadType)
    {
      this.loadType = loadType;
    }

    protected TimeLocationClustering loadInBackground(Object[] counts) {
      ArrayList result = null;
      // Default limit, used only by load type 2 when there is no bucket.
      int count = 500;
      if (this.loadType == 0) {
        result = MediaStoreUtils.queryImages(LocalMediaFragment.this.getActivity(), LocalMediaFragment.this.bucket);
      }
      else if (this.loadType == 2) {
        String albumId = null;
        String albumName = null;
        if (LocalMediaFragment.this.bucket != null) {
          albumId = LocalMediaFragment.this.bucket.getId();
          albumName = LocalMediaFragment.this.bucket.getName();
          // Loads the smaller of the bucket's image count and PhotoUploadUtil's maximum. Example:
          // a bucket of 1200 with a maximum of 1000 loads 1000.
          int maxPhoto = PhotoUploadUtil.getMaxPhotoCount();
          long bucketCount = LocalMediaFragment.this.bucket.getImageCount();
          if (bucketCount < maxPhoto)
            count = (int)bucketCount;
          else
            count = maxPhoto;
        }
        else {
          // Without a bucket, the recent album is queried with the default limit.
          albumId = "$RecentAlbumId";
          albumName = "最近照片";
          count = 500;
        }

        // The activity is gone or finishing: nothing is loaded, and applyResult receives null.
        if ((LocalMediaFragment.this.getActivity() == null) || (LocalMediaFragment.this.getActivity().isFinishing()))
        {
          return null;
        }
        // The loading dialog appears only for loads of more than 500 items; it is dismissed below
        // whether or not it was shown.
        if (count > 500)
          LocalMediaFragment.this.showLoadingDialog();
        List<LocalMediaInfo> listData = AlbumUtil.getAlbumMedias(LocalMediaFragment.this.getActivity(), albumId, albumName, count, LocalMediaFragment.this.mediaFilter);
        if (listData != null) {
          result = new ArrayList();
          for (LocalMediaInfo info : listData) {
            // Entries that fail to convert come back null and are left out of the result.
            LocalImageInfo image = LocalImageInfo.convertFromLocalMediaInfo(info);
            if (image != null) {
              result.add(image);
            }
          }
        }
        LocalMediaFragment.this.dismissLoadingDialog();
      } else {
        // Any other load type reuses the recent images taken in setupViews, which are only set
        // when mode is 1.
        result = LocalMediaFragment.this.presetImages;
      }
      TimeLocationClustering clustering = null;
      if (result != null) {
        // The clustering uses the parameters setupViews copied from the activity.
        clustering = new TimeLocationClustering(LocalMediaFragment.this.clusterTimeGap, LocalMediaFragment.this.clusterMaxSpan, LocalMediaFragment.this.clusterDistance, LocalMediaFragment.this.clusterMinCount);
        clustering.cluster(result);
      }
      return clustering;
    }

    /**
     * The order matters. clusters and images must be set before applyCapturedImage searches
     * images, and layoutClusters must fill clusterOffsets and rowCount before any adapter binds
     * rows.
     */
    protected void applyResult(TimeLocationClustering result) {
      if (result != null) {
        LocalMediaFragment.this.clustering = result;
        LocalMediaFragment.this.clusters = LocalMediaFragment.this.clustering.getClusters();
        LocalMediaFragment.this.images = LocalMediaFragment.this.clustering.getImages();

        LocalMediaFragment.this.applyCapturedImage();

        LocalMediaFragment.this.layoutClusters();
      }
      // A later load only notifies the attached adapter. The first load also installs the empty
      // view, the adapter and gesture listener for viewMode, and the saved scroll position.
      if (LocalMediaFragment.this.listView.getAdapter() != null)
      {
        LocalMediaFragment.this.refresh();
      } else {
        QZoneEmptyView emptyView = QZoneEmptyView.wrapWithEmptyView(LocalMediaFragment.this.listView, true);
        if (emptyView != null) {
          emptyView.setMessage(R.string.empty_local_album);
          LocalMediaFragment.this.listView.setEmptyView(emptyView);
        }

        if (LocalMediaFragment.this.viewMode == 1) {
          LocalMediaFragment.this.listView.setAdapter(LocalMediaFragment.this.sectionAdapter);
          LocalMediaFragment.this.listView.setSelectChangedListener(LocalMediaFragment.this.photoSelectListener);
        } else {
          LocalMediaFragment.this.listView.setAdapter(LocalMediaFragment.this.photoAdapter);
          LocalMediaFragment.this.listView.setSelectChangedListener(LocalMediaFragment.this.sectionSelectListener);
        }
        if (LocalMediaFragment.this.scrollPosition != 0)
          LocalMediaFragment.this.listView.setSelection(LocalMediaFragment.this.scrollPosition);
      }
    }

    @Override
    protected void onPostExecute(TimeLocationClustering result)
    {
      applyResult(result);
    }

    @Override
    protected TimeLocationClustering doInBackground(Object[] params)
    {
      return loadInBackground(params);
    }
  }

  /**
   * Receives the capture result code and file path; captureListener is the implementation.
   */
  public static abstract interface OnFinishPictureCaptureListener
  {
    public abstract void onCaptureFinished(int resultCode, String path);
  }
}
