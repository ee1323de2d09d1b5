package com.jalnovik.module.localalbum.ui;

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
  private int currentPosition;
  private ArrayList<LocalImageInfo> imageList;
  private int screenWidth;
  private int screenHeight;
  private LayoutInflater inflater;
  private View.OnClickListener itemClickListener;
  private ImageView videoPreviewButton;
  private LocalMediaInfo videoMedia;
  private Button numButton;
  private Button selectNumButton;
  private final String reportId = "603";

  private final String okActionCode = "1";

  private final String selectActionCode = "2";

  private final String backActionCode = "5";
  private ArrayList<Integer> selectedIndexes;
  private boolean singleMode;
  private boolean directReturn;
  private boolean returnSelected;
  private AsyncImageView gifViewer;

  public LocalPhotoPreviewFragment()
  {
    Zygote.class.getName();
    this.selectedIndexes = new ArrayList();
    this.singleMode = false;
    this.directReturn = false;
  }

  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    View localView = paramLayoutInflater.inflate(getLayoutResId(), paramViewGroup, false);
    initViews(localView);
    return localView;
  }

  public ArrayList<Integer> getSelectedIndexes()
  {
    return this.selectedIndexes;
  }

  public void setCurrentPosition(int paramInt)
  {
    this.currentPosition = paramInt;
  }

  public void setModes(boolean paramBoolean1, boolean paramBoolean2)
  {
    this.singleMode = paramBoolean1;
    this.directReturn = paramBoolean2;
  }

  public void setReturnSelected(boolean paramBoolean)
  {
    this.returnSelected = paramBoolean;
  }

  /**
   * A null list becomes empty. When the flag is true the list is copied, so later changes by the
   * caller do not reach the pager.
   */
  public void setImageList(ArrayList<LocalImageInfo> paramArrayList, boolean paramBoolean)
  {
    if (paramArrayList == null)
      this.imageList = new ArrayList();
    else if (paramBoolean)
      this.imageList = new ArrayList(paramArrayList);
    else
      this.imageList = paramArrayList;
  }

  private ArrayList<String> getImagePaths()
  {
    ArrayList localArrayList = new ArrayList();
    if (this.imageList != null)
    {
      Iterator localIterator = this.imageList.iterator();
      while (localIterator.hasNext())
      {
        LocalImageInfo localLocalImageInfo = (LocalImageInfo)localIterator.next();
        localArrayList.add(localLocalImageInfo.getPath());
      }
    }
    return localArrayList;
  }

  protected int getLayoutResId()
  {
    return R.layout.qz_fragment_local_photo_preview;
  }

  public void initViews(View paramView)
  {
    this.inflater = getActivity().getLayoutInflater();
    this.screenWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
    this.screenHeight = getActivity().getResources().getDisplayMetrics().heightPixels;
    this.viewPager = ((ViewPager)paramView.findViewById(R.id.image_ViewPager));
    this.gifViewer = ((AsyncImageView)paramView.findViewById(R.id.local_photo_gif_viewer));
    this.numButton = ((Button)paramView.findViewById(R.id.viewer_btm_num_btn));
    this.selectNumButton = ((Button)paramView.findViewById(R.id.local_photo_select_num));
    this.okButton = ((Button)paramView.findViewById(R.id.local_photo_ok));
    this.okButton.setOnClickListener(new View.OnClickListener()
    {
      {
        Zygote.class.getName();
      }

      public void onClick(View paramView)
      {
        LocalAlbumActivity localLocalAlbumActivity = (LocalAlbumActivity)LocalPhotoPreviewFragment.this.getActivity();
        if (localLocalAlbumActivity != null)
        {
          // In single mode OK always finishes the activity; unless directReturn is set, it first
          // opens the multi-album page with every image path.
          if (LocalPhotoPreviewFragment.this.singleMode)
          {
            if (!LocalPhotoPreviewFragment.this.directReturn)
              AlbumEnvEntryPageSection.getInstance().openAlbumMulti(LocalPhotoPreviewFragment.this.getActivity(), LocalPhotoPreviewFragment.this.getImagePaths(), true);
            localLocalAlbumActivity.finish();
          }
          else
          {
            // This path returns the index list to the caller as RESULT_OK without sending the
            // click report.
            if (LocalPhotoPreviewFragment.this.returnSelected)
            {
              Intent localIntent = localLocalAlbumActivity.getIntent();
              localIntent.putIntegerArrayListExtra("PhotoConst.SELECTED_INDEXS", LocalPhotoPreviewFragment.this.selectedIndexes);
              localLocalAlbumActivity.setResult(-1, localIntent);
              localLocalAlbumActivity.finish();
              return;
            }
            ClickReport.getInstance().reportToDefaultUrl("603", "1", "", localLocalAlbumActivity.getReportExtra(), false);
            // When nothing is selected, OK selects the page being shown so the activity still
            // finishes with one image.
            if (localLocalAlbumActivity.getSelectedImages().size() == 0)
            {
              LocalImageInfo localLocalImageInfo = LocalPhotoPreviewFragment.this.pagerAdapter.getImageInfo(LocalPhotoPreviewFragment.this.currentPosition);
              localLocalAlbumActivity.selectImage(localLocalImageInfo);
              ImageView localImageView = LocalPhotoPreviewFragment.this.pagerAdapter.getCachedImageView(LocalPhotoPreviewFragment.this.currentPosition);
              if (localImageView != null)
                localImageView.setImageDrawable(LocalPhotoPreviewFragment.this.getSelectedDrawable(localLocalImageInfo));
            }
            localLocalAlbumActivity.finishWithSelectionFlag(false);
          }
        }
      }
    });
    this.backButton = ((Button)paramView.findViewById(R.id.prev_back));
    this.backButton.setOnClickListener(new View.OnClickListener()
    {
      {
        Zygote.class.getName();
      }

      public void onClick(View paramView)
      {
        LocalAlbumActivity localLocalAlbumActivity = (LocalAlbumActivity)LocalPhotoPreviewFragment.this.getActivity();
        if (localLocalAlbumActivity != null)
        {
          localLocalAlbumActivity.onBackPressed();
          ClickReport.getInstance().reportToDefaultUrl("603", "5", "", localLocalAlbumActivity.getReportExtra(), false);
        }
      }
    });
    this.statusBar = ((StatusBarView)paramView.findViewById(R.id.status_bar_view));
    if (this.statusBar != null)
    {
      this.statusBar.setVisibility(0);
      this.statusBar.setBackgroundColor(-16777216);
      this.statusBar.setStatusBarAlpha(20);
    }
    this.videoPreviewButton = ((ImageView)paramView.findViewById(R.id.video_preview_btn));
    this.videoPreviewButton.setOnClickListener(new View.OnClickListener()
    {
      {
        Zygote.class.getName();
      }

      public void onClick(View paramView)
      {
        ShortVideoUtil.startShortVideo(LocalPhotoPreviewFragment.this.getActivity(), LocalPhotoPreviewFragment.this.videoMedia);
      }
    });
    // The page gap is given in pixels.
    this.viewPager.setPageMargin(96);
    this.pagerAdapter = new PhotoPagerAdapter();
    this.viewPager.setAdapter(this.pagerAdapter);
    this.viewPager.setOnPageChangeListener(this.pagerAdapter);
    this.viewPager.setCurrentItem(this.currentPosition);
    this.itemClickListener = new View.OnClickListener()
    {
      {
        Zygote.class.getName();
      }

      public void onClick(View paramView)
      {
        // The tag is the LocalImageInfo set in instantiateItem.
        LocalImageInfo localLocalImageInfo = (LocalImageInfo)paramView.getTag();
        if (localLocalImageInfo != null)
        {
          LocalAlbumActivity localLocalAlbumActivity = (LocalAlbumActivity)LocalPhotoPreviewFragment.this.getActivity();
          if (localLocalAlbumActivity != null)
          {
            if (localLocalImageInfo.isVideo())
            {
              ShortVideoUtil.startShortVideo(LocalPhotoPreviewFragment.this.getActivity(), localLocalImageInfo.getLocalMediaInfo());
            }
            else
            {
              ClickReport.getInstance().reportToDefaultUrl("603", "2", "", localLocalAlbumActivity.getReportExtra(), false);
              // Toggles selection. A failed selectImage leaves the icon unchanged, and the pages
              // and counter are refreshed in both cases.
              if (LocalPhotoPreviewFragment.this.isSelected(localLocalImageInfo))
              {
                ((ImageView)paramView).setImageResource(R.drawable.qz_null_for_game_saxon);
                localLocalAlbumActivity.deselectImage(localLocalImageInfo);
              }
              else if (localLocalAlbumActivity.selectImage(localLocalImageInfo))
              {
                ((ImageView)paramView).setImageDrawable(LocalPhotoPreviewFragment.this.getSelectedDrawable(localLocalImageInfo));
              }
              LocalPhotoPreviewFragment.this.pagerAdapter.notifyDataSetChanged();
              LocalPhotoPreviewFragment.this.refreshSelectionUi();
            }
          }
        }
      }
    };
    // Single mode shows one image in gifViewer and returns early on an empty list, which skips the
    // selection refresh and the index scan below.
    if (this.singleMode)
    {
      if ((this.imageList == null) || (this.imageList.size() == 0))
        return;
      applyClipSize((LocalImageInfo)this.imageList.get(0));
      this.gifViewer.setAsyncImages(getImagePaths(), AlbumEnvEntryPageSection.getInstance().getEntryType());
    }
    else
    {
      this.viewPager.setVisibility(0);
    }
    refreshSelectionUi();
    // Seeds selectedIndexes with every position the activity already has selected. instantiateItem
    // adds only indexes not yet present, but this loop adds all of them without that check.
    if (this.imageList != null)
      for (int i = 0; i < this.imageList.size(); i++)
        if (isSelected((LocalImageInfo)this.imageList.get(i)))
          this.selectedIndexes.add(Integer.valueOf(i));
  }

  /**
   * Sets the clip size for the single-mode viewer from the first image's bounds, falling back to
   * the screen size.
   */
  private void applyClipSize(LocalImageInfo paramLocalImageInfo)
  {
    int i = this.screenWidth;
    int j = this.screenHeight;
    FileInputStream localFileInputStream = null;
    try
    {
      localFileInputStream = new FileInputStream(paramLocalImageInfo.getPath());
    }
    catch (FileNotFoundException localFileNotFoundException)
    {
    }
    // If the file cannot be opened, the clip stays at the screen size and the viewer is still
    // shown.
    if (localFileInputStream != null)
    {
      BitmapFactory.Options localOptions = ImageUtil.decodeBitmapOptions(localFileInputStream);
      try
      {
        localFileInputStream.close();
      }
      catch (IOException localIOException)
      {
      }
      // scale the clip size down for images larger than 2048 pixels on a side
      if ((localOptions.outHeight > 2048) || (localOptions.outWidth > 2048))
      {
        // Divisor is the number of whole 2048-pixel blocks in the longer side plus 2, so the clip
        // is well under 2048. Example: a 5000x3000 image gives k = 5000/2048 + 2 = 4, a clip of
        // 1250x750. Images up to 2048 on both sides keep the screen size as the clip.
        int k = Math.max(localOptions.outHeight, localOptions.outWidth) / 2048 + 2;
        i = localOptions.outWidth / k;
        j = localOptions.outHeight / k;
      }
    }
    this.gifViewer.setVisibility(0);
    this.gifViewer.getAsyncOptions().setClipSize(i, j);
  }

  public void onDetach()
  {
    super.onDetach();
  }

  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
  }

  public void onResume()
  {
    super.onResume();
  }

  public void onDestroy()
  {
    super.onDestroy();
  }

  private boolean isSelected(LocalImageInfo paramLocalImageInfo)
  {
    LocalAlbumActivity localLocalAlbumActivity = (LocalAlbumActivity)getActivity();
    return localLocalAlbumActivity != null ? localLocalAlbumActivity.isSelected(paramLocalImageInfo) : false;
  }

  private LayerDrawable getSelectedDrawable(LocalImageInfo paramLocalImageInfo)
  {
    LocalAlbumActivity localLocalAlbumActivity = (LocalAlbumActivity)getActivity();
    return localLocalAlbumActivity != null ? localLocalAlbumActivity.createNumberDrawable(paramLocalImageInfo) : null;
  }

  private void refreshSelectionUi()
  {
    LocalAlbumActivity localLocalAlbumActivity = (LocalAlbumActivity)getActivity();
    if (localLocalAlbumActivity != null)
    {
      int i = localLocalAlbumActivity.getSelectedImages().size();
      // In single mode the counter always reads 1, whatever the activity holds.
      if (i > 0)
      {
        if (this.singleMode)
          this.selectNumButton.setText("1");
        else
          this.selectNumButton.setText(String.valueOf(i));
        this.selectNumButton.setVisibility(0);
        String str = getResources().getString(R.string.qz_local_album_finish);
        this.okButton.setText(str);
      }
      else
      {
        // The OK label is not reset here, so it stays at the finish text once any image has been
        // selected.
        this.selectNumButton.setVisibility(8);
      }
    }
  }

  private void updateVideoButton(LocalImageInfo paramLocalImageInfo)
  {
    if ((paramLocalImageInfo != null) && (paramLocalImageInfo.getLocalMediaInfo() != null) && (this.videoPreviewButton != null))
      if (paramLocalImageInfo.isVideo())
      {
        this.videoMedia = paramLocalImageInfo.getLocalMediaInfo();
        this.videoPreviewButton.setVisibility(0);
      }
      else
      {
        this.videoPreviewButton.setVisibility(8);
        this.videoMedia = null;
      }
  }

  class PhotoPagerAdapter extends ViewPager.PagerAdapter
    implements MultiTransformImgPositionController.OnDoubleTapListener, MultiTransformImgPositionController.OnGestureListener, ViewPager.OnPageChangeListener
  {
    private SparseArray<WeakReference<ImageView>> imageViewCache = new SparseArray();
    private LocalPhotoPreviewFragment.PhotoPagerAdapter.ViewRecycler viewRecycler = new ViewRecycler();
    private int scrollState = 0;

    PhotoPagerAdapter()
    {
      Zygote.class.getName();
    }

    public int getCount()
    {
      return LocalPhotoPreviewFragment.this.imageList == null ? 0 : LocalPhotoPreviewFragment.this.imageList.size();
    }

    public int getItemPosition(Object paramObject)
    {
      // Returning POSITION_NONE makes notifyDataSetChanged rebuild every page, so selection icons
      // and selectedIndexes are refreshed after each toggle.
      return -2;
    }

    public void startUpdate(View paramView)
    {
    }

    /**
     * Reuses a recycled page view when there is one. The page's tag is its position, which
     * onPageScrollStateChanged compares with the current item.
     */
    public Object instantiateItem(View paramView, int paramInt)
    {
      View localView;
      if ((localView = this.viewRecycler.obtain()) == null)
        localView = LocalPhotoPreviewFragment.this.inflater.inflate(R.layout.qz_item_local_photoviewer, null);
      localView.setTag(Integer.valueOf(paramInt));
      AsyncMultiTransformImageView localAsyncMultiTransformImageView = (AsyncMultiTransformImageView)localView.findViewById(R.id.ImgViewPhoto);
      localAsyncMultiTransformImageView.setViewPager(LocalPhotoPreviewFragment.this.viewPager);
      ((ViewGroup)paramView).addView(localView);
      localAsyncMultiTransformImageView.setOnGestureListener(this);
      localAsyncMultiTransformImageView.setOnDoubleTapListener(this);
      localAsyncMultiTransformImageView.setIsLongpressEnabled(true);
      localAsyncMultiTransformImageView.setTransformEnabled(true);
      ImageView localImageView = (ImageView)localView.findViewById(R.id.selectButton);
      LocalImageInfo localLocalImageInfo = getImageInfo(paramInt);
      // This dereferences the item before the null check below, so getImageInfo must return
      // non-null for every position the pager asks for.
      if (localLocalImageInfo.mIsVideo)
        localImageView.setVisibility(8);
      else
        localImageView.setVisibility(0);
      if (localLocalImageInfo != null)
      {
        int i = LocalPhotoPreviewFragment.this.screenWidth;
        int j = LocalPhotoPreviewFragment.this.screenHeight;
        FileInputStream localFileInputStream = null;
        try
        {
          localFileInputStream = new FileInputStream(localLocalImageInfo.getPath());
        }
        catch (FileNotFoundException localFileNotFoundException)
        {
        }
        if (localFileInputStream != null)
        {
          BitmapFactory.Options localOptions = ImageUtil.decodeBitmapOptions(localFileInputStream);
          try
          {
            localFileInputStream.close();
          }
          catch (IOException localIOException)
          {
          }
          if ((localOptions.outHeight > 2048) || (localOptions.outWidth > 2048))
          {
            // Same reduction as applyClipSize: a 4096x1000 image gives k = 4096/2048 + 2 = 4, a
            // clip of 1024x250.
            int k = Math.max(localOptions.outHeight, localOptions.outWidth) / 2048 + 2;
            i = localOptions.outWidth / k;
            j = localOptions.outHeight / k;
          }
        }
        localAsyncMultiTransformImageView.getAsyncOptions().setClipSize(i, j);
        localAsyncMultiTransformImageView.setAsyncImage(localLocalImageInfo.getPath());
        if (LocalPhotoPreviewFragment.this.isSelected(localLocalImageInfo))
        {
          localImageView.setImageDrawable(LocalPhotoPreviewFragment.this.getSelectedDrawable(localLocalImageInfo));
          // Keeps selectedIndexes in step with the activity's selection as pages are built; the
          // contains check stops duplicates when a page is rebuilt.
          if (!LocalPhotoPreviewFragment.this.selectedIndexes.contains(Integer.valueOf(paramInt)))
            LocalPhotoPreviewFragment.this.selectedIndexes.add(Integer.valueOf(paramInt));
          localImageView.setContentDescription(LocalPhotoPreviewFragment.this.getResources().getString(R.string.qzone_selected));
        }
        else
        {
          localImageView.setImageResource(R.drawable.qz_null_for_game_saxon);
          // Drops this position from selectedIndexes when the activity no longer has it selected.
          if (LocalPhotoPreviewFragment.this.selectedIndexes.contains(Integer.valueOf(paramInt)))
          {
            int m = LocalPhotoPreviewFragment.this.selectedIndexes.indexOf(Integer.valueOf(paramInt));
            if (m >= 0)
              LocalPhotoPreviewFragment.this.selectedIndexes.remove(m);
          }
          localImageView.setContentDescription(LocalPhotoPreviewFragment.this.getResources().getString(R.string.qzone_select));
        }
        localImageView.setOnClickListener(LocalPhotoPreviewFragment.this.itemClickListener);
      }
      localImageView.setTag(localLocalImageInfo);
      // Weak references let the page's selection icon be reached from the OK handler without
      // keeping destroyed pages alive.
      this.imageViewCache.put(paramInt, new WeakReference(localImageView));
      return localView;
    }

    public void destroyItem(View paramView, int paramInt, Object paramObject)
    {
      ((ViewGroup)paramView).removeView((View)paramObject);
      this.viewRecycler.recycle((View)paramObject);
    }

    public void finishUpdate(View paramView)
    {
    }

    public boolean isViewFromObject(View paramView, Object paramObject)
    {
      return paramView == paramObject;
    }

    public Parcelable saveState()
    {
      return null;
    }

    public void restoreState(Parcelable paramParcelable, ClassLoader paramClassLoader)
    {
    }

    /**
     * Fires on every scroll frame so the video button follows the page being dragged, not only the
     * settled page.
     */
    public void onPageScrolled(int paramInt1, float paramFloat, int paramInt2)
    {
      LocalImageInfo localLocalImageInfo = getImageInfo(paramInt1);
      if (localLocalImageInfo != null)
      {
        if (localLocalImageInfo.isVideo())
        {
          LocalPhotoPreviewFragment.this.videoMedia = localLocalImageInfo.getLocalMediaInfo();
          LocalPhotoPreviewFragment.this.videoPreviewButton.setVisibility(0);
        }
        else
        {
          LocalPhotoPreviewFragment.this.videoPreviewButton.setVisibility(8);
          LocalPhotoPreviewFragment.this.videoMedia = null;
        }
      }
    }

    public void onPageSelected(int paramInt)
    {
      LocalImageInfo localLocalImageInfo = getImageInfo(paramInt);
      LocalPhotoPreviewFragment.this.currentPosition = paramInt;
      LocalPhotoPreviewFragment.this.updateVideoButton(localLocalImageInfo);
      // Convert the 0-based position to the 1-based counter text. In single mode the counter
      // always reads 1 / 1.
      int i = paramInt + 1;
      if (LocalPhotoPreviewFragment.this.singleMode)
        LocalPhotoPreviewFragment.this.numButton.setText("1 / 1");
      else
        LocalPhotoPreviewFragment.this.numButton.setText(i + " / " + getCount());
    }

    public void onPageScrollStateChanged(int paramInt)
    {
      this.scrollState = paramInt;
      // State 0 is idle: scrolling has finished.
      if (paramInt == 0)
      {
        int i = LocalPhotoPreviewFragment.this.viewPager.getChildCount();
        int j = LocalPhotoPreviewFragment.this.viewPager.getCurrentItem();
        for (int k = 0; k < i; k++)
        {
          View localView = LocalPhotoPreviewFragment.this.viewPager.getChildAt(k);
          // Skips the current page so its zoom stays; every other page that has a drawable gets
          // its transform reset once scrolling stops.
          if (((Integer)localView.getTag()).intValue() == j)
            continue;
          AsyncMultiTransformImageView localAsyncMultiTransformImageView = (AsyncMultiTransformImageView)localView.findViewById(R.id.ImgViewPhoto);
          if ((localAsyncMultiTransformImageView == null) || (localAsyncMultiTransformImageView.getDrawable() == null))
            continue;
          localAsyncMultiTransformImageView.resetTransformMatrix();
        }
      }
    }

    public boolean onSingleTapUp(MotionEvent paramMotionEvent)
    {
      return false;
    }

    public boolean onLongPress(MotionEvent paramMotionEvent)
    {
      return false;
    }

    /**
     * A single tap on a page acts as back; it returns false when there is no activity.
     */
    public boolean onSingleTapConfirmed(MotionEvent paramMotionEvent)
    {
      LocalAlbumActivity localLocalAlbumActivity = (LocalAlbumActivity)LocalPhotoPreviewFragment.this.getActivity();
      if (localLocalAlbumActivity == null)
        return false;
      localLocalAlbumActivity.onBackPressed();
      return true;
    }

    public boolean onDoubleTap(MotionEvent paramMotionEvent)
    {
      return false;
    }

    public boolean onDoubleTapEvent(MotionEvent paramMotionEvent)
    {
      return false;
    }

    public boolean onDown(MotionEvent paramMotionEvent)
    {
      return false;
    }

    public boolean onUp(MotionEvent paramMotionEvent)
    {
      return false;
    }

    public LocalImageInfo getImageInfo(int paramInt)
    {
      return LocalPhotoPreviewFragment.this.imageList != null ? (LocalImageInfo)LocalPhotoPreviewFragment.this.imageList.get(paramInt) : null;
    }

    /**
     * Returns null if the position was never built or its view has been collected.
     */
    public ImageView getCachedImageView(int paramInt)
    {
      if (this.imageViewCache != null)
      {
        WeakReference localWeakReference = (WeakReference)this.imageViewCache.get(paramInt);
        if (localWeakReference != null)
          return (ImageView)localWeakReference.get();
      }
      return null;
    }

    class ViewRecycler
    {
      private ArrayList<View> recycledViews = new ArrayList();

      ViewRecycler()
      {
        Zygote.class.getName();
      }

      public void recycle(View paramView)
      {
        AsyncMultiTransformImageView localAsyncMultiTransformImageView = (AsyncMultiTransformImageView)paramView.findViewById(R.id.ImgViewPhoto);
        localAsyncMultiTransformImageView.setImageDrawable(null);
        // At most 5 views are kept for reuse; extra views are dropped. The image drawable is
        // cleared before that check, so even a dropped view releases its bitmap.
        if (this.recycledViews.size() < 5)
        {
          // Zero layout bounds leave no old size on the view before it is reused.
          paramView.layout(0, 0, 0, 0);
          this.recycledViews.add(paramView);
        }
      }

      public View obtain()
      {
        if (this.recycledViews.size() > 0)
          return (View)this.recycledViews.remove(0);
        return null;
      }
    }
  }
}
