/*
 * Shows a full-screen preview of local photos and videos for the album picker, either as a
 * swipeable pager with a select badge on each page or, in single mode, as one AsyncImageView fed
 * every image path. The host LocalAlbumActivity owns the selection: this fragment asks it whether
 * an image is selected, selects or deselects on badge taps, and mirrors the result in
 * selectedIndexes, the counter button and the OK button. The setters for the image list, start
 * position and modes take effect only if called before onCreateView, because initViews reads them
 * once to build the adapter and choose the layout path. PhotoPagerAdapter builds pages, tracks the
 * current page and the video button, and reuses up to five detached page views.
 */
package com.jalnovik.module.localalbum.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.syteria.R;
import com.syteria.adapter.album.entrypage.AlbumEnvEntryPageSection;
import com.syteria.widget.AsyncImageView;
import com.syteria.widget.AsyncMultiTransformImageView;
import com.jalnovik.component.report.click.ClickReport;
import com.jalnovik.module.localalbum.perview.ShortVideoUtil;
import com.jalnovik.utils.ImageUtil;
import com.tencent.component.media.LocalMediaInfo;
import com.tencent.component.utils.image.LocalImageInfo;
import com.tencent.component.widget.pictureflow.MultiTransformImgPositionController;
import com.tencent.component.widget.pictureflow.ViewPager;
import com.tencent.component.widget.statusbar.StatusBarView;

import dalvik.system.Zygote;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class LocalPhotoPreviewFragment extends BaseLocalAlbumFragment
{
  private ViewPager viewPager;
  private PhotoPagerAdapter pagerAdapter;
  private Button okButton;
  private Button backButton;
  private StatusBarView statusBar;
  /**
   * Page on screen; initViews opens on it, the OK handler selects it when nothing is selected, and
   * onPageSelected keeps it current.
   */
  private int currentPosition;
  private ArrayList<LocalImageInfo> imageList;
  private int screenWidth;
  private int screenHeight;
  private LayoutInflater inflater;
  private View.OnClickListener itemClickListener;
  private ImageView videoPreviewButton;
  /**
   * Media of the current page when it is a video, otherwise null; started by the video preview
   * button.
   */
  private LocalMediaInfo videoMedia;
  private Button numButton;
  private Button selectNumButton;
  private final String reportId = "603";

  private final String okActionCode = "1";

  private final String selectActionCode = "2";

  private final String backActionCode = "5";
  /**
   * Positions in imageList that the activity reports as selected, filled in initViews and kept in
   * step as pages are built; handed back as the activity result when returnSelected is set.
   */
  private ArrayList<Integer> selectedIndexes;
  /**
   * When true, OK finishes after optionally reopening the multi album, counters show 1, and
   * initViews uses the single viewer instead of the pager.
   */
  private boolean singleMode;
  /**
   * Only read in single mode, where it skips reopening the multi album before finishing.
   */
  private boolean directReturn;
  /**
   * Only read in multi mode, where OK returns selectedIndexes as the result instead of reporting
   * and finishing with the activity's selection.
   */
  private boolean returnSelected;
  private AsyncImageView gifViewer;

  public LocalPhotoPreviewFragment()
  {
    Zygote.class.getName();
    this.selectedIndexes = new ArrayList();
    this.singleMode = false;
    this.directReturn = false;
  }

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(getLayoutResId(), container, false);
    initViews(view);
    return view;
  }

  public ArrayList<Integer> getSelectedIndexes()
  {
    return this.selectedIndexes;
  }

  public void setCurrentPosition(int position)
  {
    this.currentPosition = position;
  }

  public void setModes(boolean singleMode, boolean directReturn)
  {
    this.singleMode = singleMode;
    this.directReturn = directReturn;
  }

  public void setReturnSelected(boolean returnSelected)
  {
    this.returnSelected = returnSelected;
  }

  public void setImageList(ArrayList<LocalImageInfo> imageList, boolean copy)
  {
    // A null list becomes empty so getCount and the loops see zero items; with copy set the pager
    // keeps its own list, otherwise it shares the caller's.
    if (imageList == null)
      this.imageList = new ArrayList();
    else if (copy)
      this.imageList = new ArrayList(imageList);
    else
      this.imageList = imageList;
  }

  private ArrayList<String> getImagePaths()
  {
    // Paths follow imageList order; the result is empty when the list is null.
    ArrayList paths = new ArrayList();
    if (this.imageList != null)
    {
      Iterator iterator = this.imageList.iterator();
      while (iterator.hasNext())
      {
        LocalImageInfo imageInfo = (LocalImageInfo)iterator.next();
        paths.add(imageInfo.getPath());
      }
    }
    return paths;
  }

  protected int getLayoutResId()
  {
    return R.layout.qz_fragment_local_photo_preview;
  }

  public void initViews(View rootView)
  {
    this.inflater = getActivity().getLayoutInflater();
    // Screen size is the default clip size whenever an image cannot be measured or is small
    // enough.
    this.screenWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
    this.screenHeight = getActivity().getResources().getDisplayMetrics().heightPixels;
    this.viewPager = ((ViewPager)rootView.findViewById(R.id.image_ViewPager));
    this.gifViewer = ((AsyncImageView)rootView.findViewById(R.id.local_photo_gif_viewer));
    this.numButton = ((Button)rootView.findViewById(R.id.viewer_btm_num_btn));
    this.selectNumButton = ((Button)rootView.findViewById(R.id.local_photo_select_num));
    this.okButton = ((Button)rootView.findViewById(R.id.local_photo_ok));
    this.okButton.setOnClickListener(new View.OnClickListener()
    {
      {
        Zygote.class.getName();
      }

      public void onClick(View view)
      {
        LocalAlbumActivity activity = (LocalAlbumActivity)LocalPhotoPreviewFragment.this.getActivity();
        if (activity != null)
        {
          // Single mode: unless directReturn, reopens the multi-photo album with every path of
          // this preview, then finishes.
          if (LocalPhotoPreviewFragment.this.singleMode)
          {
            if (!LocalPhotoPreviewFragment.this.directReturn)
              AlbumEnvEntryPageSection.getInstance().openAlbumMulti(LocalPhotoPreviewFragment.this.getActivity(), LocalPhotoPreviewFragment.this.getImagePaths(), true);
            activity.finish();
          }
          else
          {
            if (LocalPhotoPreviewFragment.this.returnSelected)
            {
              // The selection goes back on the activity's own intent, so the caller reads it from
              // the result under that key.
              Intent intent = activity.getIntent();
              intent.putIntegerArrayListExtra("PhotoConst.SELECTED_INDEXS", LocalPhotoPreviewFragment.this.selectedIndexes);
              activity.setResult(Activity.RESULT_OK, intent);
              activity.finish();
              return;
            }
            ClickReport.getInstance().reportToDefaultUrl("603", "1", "", activity.getReportExtra(), false);
            // With nothing selected, OK tries to select the page on screen and redraws its cached
            // badge if that page view is still alive, then finishes.
            if (activity.getSelectedImages().size() == 0)
            {
              LocalImageInfo imageInfo = LocalPhotoPreviewFragment.this.pagerAdapter.getImageInfo(LocalPhotoPreviewFragment.this.currentPosition);
              activity.selectImage(imageInfo);
              ImageView imageView = LocalPhotoPreviewFragment.this.pagerAdapter.getCachedImageView(LocalPhotoPreviewFragment.this.currentPosition);
              if (imageView != null)
                imageView.setImageDrawable(LocalPhotoPreviewFragment.this.getSelectedDrawable(imageInfo));
            }
            activity.finishWithSelectionFlag(false);
          }
        }
      }
    });
    this.backButton = ((Button)rootView.findViewById(R.id.prev_back));
    this.backButton.setOnClickListener(new View.OnClickListener()
    {
      {
        Zygote.class.getName();
      }

      public void onClick(View view)
      {
        LocalAlbumActivity activity = (LocalAlbumActivity)LocalPhotoPreviewFragment.this.getActivity();
        if (activity != null)
        {
          // Reports after delegating to the activity's back handling.
          activity.onBackPressed();
          ClickReport.getInstance().reportToDefaultUrl("603", "5", "", activity.getReportExtra(), false);
        }
      }
    });
    this.statusBar = ((StatusBarView)rootView.findViewById(R.id.status_bar_view));
    if (this.statusBar != null)
    {
      this.statusBar.setVisibility(View.VISIBLE);
      this.statusBar.setBackgroundColor(-16777216);
      this.statusBar.setStatusBarAlpha(20);
    }
    this.videoPreviewButton = ((ImageView)rootView.findViewById(R.id.video_preview_btn));
    this.videoPreviewButton.setOnClickListener(new View.OnClickListener()
    {
      {
        Zygote.class.getName();
      }

      public void onClick(View view)
      {
        ShortVideoUtil.startShortVideo(LocalPhotoPreviewFragment.this.getActivity(), LocalPhotoPreviewFragment.this.videoMedia);
      }
    });
    this.viewPager.setPageMargin(96);
    this.pagerAdapter = new PhotoPagerAdapter();
    this.viewPager.setAdapter(this.pagerAdapter);
    this.viewPager.setOnPageChangeListener(this.pagerAdapter);
    // Opens on the position given by setCurrentPosition before the view was created.
    this.viewPager.setCurrentItem(this.currentPosition);
    this.itemClickListener = new View.OnClickListener()
    {
      {
        Zygote.class.getName();
      }

      public void onClick(View view)
      {
        // The tag is the LocalImageInfo that instantiateItem stores on each select button.
        LocalImageInfo imageInfo = (LocalImageInfo)view.getTag();
        if (imageInfo != null)
        {
          LocalAlbumActivity activity = (LocalAlbumActivity)LocalPhotoPreviewFragment.this.getActivity();
          if (activity != null)
          {
            // A video page starts playback instead of toggling selection.
            if (imageInfo.isVideo())
            {
              ShortVideoUtil.startShortVideo(LocalPhotoPreviewFragment.this.getActivity(), imageInfo.getLocalMediaInfo());
            }
            else
            {
              ClickReport.getInstance().reportToDefaultUrl("603", "2", "", activity.getReportExtra(), false);
              // Toggles the badge: a selected image is cleared and deselected; an unselected one
              // gets its numbered drawable only if the activity accepts the selection.
              if (LocalPhotoPreviewFragment.this.isSelected(imageInfo))
              {
                ((ImageView)view).setImageResource(R.drawable.qz_null_for_game_saxon);
                activity.deselectImage(imageInfo);
              }
              else if (activity.selectImage(imageInfo))
              {
                ((ImageView)view).setImageDrawable(LocalPhotoPreviewFragment.this.getSelectedDrawable(imageInfo));
              }
              // Rebinds pages and the counter after the selection count has changed.
              LocalPhotoPreviewFragment.this.pagerAdapter.notifyDataSetChanged();
              LocalPhotoPreviewFragment.this.refreshSelectionUi();
            }
          }
        }
      }
    };
    // Single mode needs at least one image; with an empty list the counter and selectedIndexes are
    // left untouched. The clip size comes from the first image while the viewer gets all paths.
    if (this.singleMode)
    {
      if ((this.imageList == null) || (this.imageList.size() == 0))
        return;
      applyClipSize(this.imageList.get(0));
      this.gifViewer.setAsyncImages(getImagePaths(), AlbumEnvEntryPageSection.getInstance().getEntryType());
    }
    else
    {
      this.viewPager.setVisibility(View.VISIBLE);
    }
    refreshSelectionUi();
    // Records each already selected position; pages built later add or drop their own position
    // too.
    if (this.imageList != null)
      for (int i = 0; i < this.imageList.size(); i++)
        if (isSelected(this.imageList.get(i)))
          this.selectedIndexes.add(Integer.valueOf(i));
  }

  /**
   * Sizes the single viewer's decode from the image bounds, falling back to screen size when the
   * file cannot be opened.
   */
  private void applyClipSize(LocalImageInfo imageInfo)
  {
    int i = this.screenWidth;
    int j = this.screenHeight;
    FileInputStream inputStream = null;
    try
    {
      inputStream = new FileInputStream(imageInfo.getPath());
    }
    catch (FileNotFoundException e)
    {
    }
    if (inputStream != null)
    {
      BitmapFactory.Options options = ImageUtil.decodeBitmapOptions(inputStream);
      try
      {
        inputStream.close();
      }
      catch (IOException e)
      {
      }
      // scale the clip size down for images larger than 2048 pixels on a side
      if ((options.outHeight > 2048) || (options.outWidth > 2048))
      {
        // For a 5000x3000 image, 5000/2048 is 2, plus 2 gives 4, so the clip is 1250x750; a
        // 2049x100 image gives divisor 3 and 683x33.
        int k = Math.max(options.outHeight, options.outWidth) / 2048 + 2;
        i = options.outWidth / k;
        j = options.outHeight / k;
      }
    }
    this.gifViewer.setVisibility(View.VISIBLE);
    this.gifViewer.getAsyncOptions().setClipSize(i, j);
  }

  public void onDetach()
  {
    super.onDetach();
  }

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
  }

  public void onResume()
  {
    super.onResume();
  }

  public void onDestroy()
  {
    super.onDestroy();
  }

  /**
   * False when the fragment is detached.
   */
  private boolean isSelected(LocalImageInfo imageInfo)
  {
    LocalAlbumActivity activity = (LocalAlbumActivity)getActivity();
    return activity != null ? activity.isSelected(imageInfo) : false;
  }

  /**
   * Null when the fragment is detached; callers pass it straight to setImageDrawable.
   */
  private LayerDrawable getSelectedDrawable(LocalImageInfo imageInfo)
  {
    LocalAlbumActivity activity = (LocalAlbumActivity)getActivity();
    return activity != null ? activity.createNumberDrawable(imageInfo) : null;
  }

  /**
   * With 3 images selected in multi mode the counter shows 3, and single mode always shows 1. With
   * none selected the counter hides, but the OK text is not put back.
   */
  private void refreshSelectionUi()
  {
    LocalAlbumActivity activity = (LocalAlbumActivity)getActivity();
    if (activity != null)
    {
      int i = activity.getSelectedImages().size();
      if (i > 0)
      {
        if (this.singleMode)
          this.selectNumButton.setText("1");
        else
          this.selectNumButton.setText(String.valueOf(i));
        this.selectNumButton.setVisibility(View.VISIBLE);
        String str = getResources().getString(R.string.qz_local_album_finish);
        this.okButton.setText(str);
      }
      else
      {
        this.selectNumButton.setVisibility(View.GONE);
      }
    }
  }

  private void updateVideoButton(LocalImageInfo imageInfo)
  {
    // Does nothing when the image, its media info or the button is missing, so the button keeps
    // its last state.
    if ((imageInfo != null) && (imageInfo.getLocalMediaInfo() != null) && (this.videoPreviewButton != null))
      if (imageInfo.isVideo())
      {
        this.videoMedia = imageInfo.getLocalMediaInfo();
        this.videoPreviewButton.setVisibility(View.VISIBLE);
      }
      else
      {
        this.videoPreviewButton.setVisibility(View.GONE);
        this.videoMedia = null;
      }
  }

  /**
   * Serves pages from imageList, listens to page changes to keep the counter and video button
   * current, and takes photo gestures so a confirmed single tap leaves the preview.
   */
  class PhotoPagerAdapter extends ViewPager.PagerAdapter
    implements MultiTransformImgPositionController.OnDoubleTapListener, MultiTransformImgPositionController.OnGestureListener, ViewPager.OnPageChangeListener
  {
    /**
     * Select button per position, held weakly so the cache does not keep destroyed pages alive; a
     * rebuilt position overwrites its entry and destroyItem leaves entries in place.
     */
    private SparseArray<WeakReference<ImageView>> imageViewCache = new SparseArray();
    private LocalPhotoPreviewFragment.PhotoPagerAdapter.ViewRecycler viewRecycler = new ViewRecycler();
    /**
     * Last scroll state reported by the pager.
     */
    private int scrollState = 0;

    PhotoPagerAdapter()
    {
      Zygote.class.getName();
    }

    public int getCount()
    {
      return LocalPhotoPreviewFragment.this.imageList == null ? 0 : LocalPhotoPreviewFragment.this.imageList.size();
    }

    public int getItemPosition(Object object)
    {
      return -2;
    }

    public void startUpdate(View container)
    {
    }

    public Object instantiateItem(View container, int position)
    {
      View view;
      // Reuses a pooled page before inflating a new one.
      if ((view = this.viewRecycler.obtain()) == null)
        view = LocalPhotoPreviewFragment.this.inflater.inflate(R.layout.qz_item_local_photoviewer, null);
      // Position tag lets onPageScrollStateChanged tell the current page from its neighbours.
      view.setTag(Integer.valueOf(position));
      AsyncMultiTransformImageView photoView = (AsyncMultiTransformImageView)view.findViewById(R.id.ImgViewPhoto);
      photoView.setViewPager(LocalPhotoPreviewFragment.this.viewPager);
      ((ViewGroup)container).addView(view);
      photoView.setOnGestureListener(this);
      photoView.setOnDoubleTapListener(this);
      photoView.setIsLongpressEnabled(true);
      photoView.setTransformEnabled(true);
      ImageView selectButton = (ImageView)view.findViewById(R.id.selectButton);
      LocalImageInfo imageInfo = getImageInfo(position);
      if (imageInfo.mIsVideo)
        selectButton.setVisibility(View.GONE);
      else
        selectButton.setVisibility(View.VISIBLE);
      if (imageInfo != null)
      {
        // Same clip-size rule as applyClipSize: screen size unless a side exceeds 2048, then both
        // sides divided by max/2048 + 2.
        int i = LocalPhotoPreviewFragment.this.screenWidth;
        int j = LocalPhotoPreviewFragment.this.screenHeight;
        FileInputStream inputStream = null;
        try
        {
          inputStream = new FileInputStream(imageInfo.getPath());
        }
        catch (FileNotFoundException e)
        {
        }
        if (inputStream != null)
        {
          BitmapFactory.Options options = ImageUtil.decodeBitmapOptions(inputStream);
          try
          {
            inputStream.close();
          }
          catch (IOException e)
          {
          }
          if ((options.outHeight > 2048) || (options.outWidth > 2048))
          {
            int k = Math.max(options.outHeight, options.outWidth) / 2048 + 2;
            i = options.outWidth / k;
            j = options.outHeight / k;
          }
        }
        photoView.getAsyncOptions().setClipSize(i, j);
        photoView.setAsyncImage(imageInfo.getPath());
        // Keeps selectedIndexes in step with the activity each time a page is built, adding a
        // newly selected position once and removing one that is no longer selected.
        if (LocalPhotoPreviewFragment.this.isSelected(imageInfo))
        {
          selectButton.setImageDrawable(LocalPhotoPreviewFragment.this.getSelectedDrawable(imageInfo));
          if (!LocalPhotoPreviewFragment.this.selectedIndexes.contains(Integer.valueOf(position)))
            LocalPhotoPreviewFragment.this.selectedIndexes.add(Integer.valueOf(position));
          selectButton.setContentDescription(LocalPhotoPreviewFragment.this.getResources().getString(R.string.qzone_selected));
        }
        else
        {
          selectButton.setImageResource(R.drawable.qz_null_for_game_saxon);
          if (LocalPhotoPreviewFragment.this.selectedIndexes.contains(Integer.valueOf(position)))
          {
            int m = LocalPhotoPreviewFragment.this.selectedIndexes.indexOf(Integer.valueOf(position));
            if (m >= 0)
              LocalPhotoPreviewFragment.this.selectedIndexes.remove(m);
          }
          selectButton.setContentDescription(LocalPhotoPreviewFragment.this.getResources().getString(R.string.qzone_select));
        }
        selectButton.setOnClickListener(LocalPhotoPreviewFragment.this.itemClickListener);
      }
      selectButton.setTag(imageInfo);
      // Lets the OK handler reach this page's badge later by position.
      this.imageViewCache.put(position, new WeakReference(selectButton));
      return view;
    }

    public void destroyItem(View container, int position, Object object)
    {
      ((ViewGroup)container).removeView((View)object);
      // The removed page goes to the recycler for a later instantiateItem.
      this.viewRecycler.recycle((View)object);
    }

    public void finishUpdate(View container)
    {
    }

    public boolean isViewFromObject(View view, Object object)
    {
      // instantiateItem returns the page view itself as its key.
      return view == object;
    }

    public Parcelable saveState()
    {
      // Nothing is saved; pages are rebuilt from imageList.
      return null;
    }

    public void restoreState(Parcelable state, ClassLoader loader)
    {
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
      // The position passed is the page being scrolled from, so the video button follows it during
      // a drag; unlike updateVideoButton there is no media-info check.
      LocalImageInfo imageInfo = getImageInfo(position);
      if (imageInfo != null)
      {
        if (imageInfo.isVideo())
        {
          LocalPhotoPreviewFragment.this.videoMedia = imageInfo.getLocalMediaInfo();
          LocalPhotoPreviewFragment.this.videoPreviewButton.setVisibility(View.VISIBLE);
        }
        else
        {
          LocalPhotoPreviewFragment.this.videoPreviewButton.setVisibility(View.GONE);
          LocalPhotoPreviewFragment.this.videoMedia = null;
        }
      }
    }

    public void onPageSelected(int position)
    {
      LocalImageInfo imageInfo = getImageInfo(position);
      LocalPhotoPreviewFragment.this.currentPosition = position;
      LocalPhotoPreviewFragment.this.updateVideoButton(imageInfo);
      // Counter is 1-based: position 2 of 10 pages shows 3 / 10.
      int i = position + 1;
      if (LocalPhotoPreviewFragment.this.singleMode)
        LocalPhotoPreviewFragment.this.numButton.setText("1 / 1");
      else
        LocalPhotoPreviewFragment.this.numButton.setText(i + " / " + getCount());
    }

    public void onPageScrollStateChanged(int state)
    {
      this.scrollState = state;
      // Once scrolling stops at state 0, every page except the current one has its zoom and pan
      // reset, skipping pages with no drawable.
      if (state == 0)
      {
        int i = LocalPhotoPreviewFragment.this.viewPager.getChildCount();
        int j = LocalPhotoPreviewFragment.this.viewPager.getCurrentItem();
        for (int k = 0; k < i; k++)
        {
          View child = LocalPhotoPreviewFragment.this.viewPager.getChildAt(k);
          if (((Integer)child.getTag()).intValue() == j)
            continue;
          AsyncMultiTransformImageView photoView = (AsyncMultiTransformImageView)child.findViewById(R.id.ImgViewPhoto);
          if ((photoView == null) || (photoView.getDrawable() == null))
            continue;
          photoView.resetTransformMatrix();
        }
      }
    }

    public boolean onSingleTapUp(MotionEvent event)
    {
      return false;
    }

    public boolean onLongPress(MotionEvent event)
    {
      return false;
    }

    /**
     * A confirmed single tap on a photo acts as back; the other gestures return false so the view
     * handles them itself.
     */
    public boolean onSingleTapConfirmed(MotionEvent event)
    {
      LocalAlbumActivity activity = (LocalAlbumActivity)LocalPhotoPreviewFragment.this.getActivity();
      if (activity == null)
        return false;
      activity.onBackPressed();
      return true;
    }

    public boolean onDoubleTap(MotionEvent event)
    {
      return false;
    }

    public boolean onDoubleTapEvent(MotionEvent event)
    {
      return false;
    }

    public boolean onDown(MotionEvent event)
    {
      return false;
    }

    public boolean onUp(MotionEvent event)
    {
      return false;
    }

    public LocalImageInfo getImageInfo(int position)
    {
      // ArrayList.get throws for a position outside the list.
      return LocalPhotoPreviewFragment.this.imageList != null ? LocalPhotoPreviewFragment.this.imageList.get(position) : null;
    }

    public ImageView getCachedImageView(int position)
    {
      // Null when the position was never built or its button has been collected.
      if (this.imageViewCache != null)
      {
        WeakReference reference = (WeakReference)this.imageViewCache.get(position);
        if (reference != null)
          return (ImageView)reference.get();
      }
      return null;
    }

    /**
     * Pool of detached page views, capped at five.
     */
    class ViewRecycler
    {
      private ArrayList<View> recycledViews = new ArrayList();

      ViewRecycler()
      {
        Zygote.class.getName();
      }

      public void recycle(View view)
      {
        AsyncMultiTransformImageView photoView = (AsyncMultiTransformImageView)view.findViewById(R.id.ImgViewPhoto);
        // The drawable is always cleared so a discarded page releases its image, even when the
        // pool is full and the view is dropped.
        photoView.setImageDrawable(null);
        if (this.recycledViews.size() < 5)
        {
          // Zero bounds before reuse.
          view.layout(0, 0, 0, 0);
          this.recycledViews.add(view);
        }
      }

      public View obtain()
      {
        // Hands out the oldest pooled view first, or null so the caller inflates a new one.
        if (this.recycledViews.size() > 0)
          return this.recycledViews.remove(0);
        return null;
      }
    }
  }
}
