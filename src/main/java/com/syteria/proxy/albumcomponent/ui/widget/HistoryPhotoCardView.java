/*
 * Card view for a host list that recommends a group of local photos for upload. setData filters
 * the group list, picks a group for exposure tracking and inflates the card the first time.
 * setHostListView then fills the cover image and title, and upload events received while the card
 * is attached refill them. Each attach marks the chosen group as exposed, saves it on a background
 * handler thread, records its start date as an exposure day and briefly scrolls the host list.
 * setData has to run before attach, click or events, because contentView and the image and text
 * views are created there.
 */
package com.syteria.proxy.albumcomponent.ui.widget;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syteria.R;
import com.syteria.adapter.album.entrypage.AlbumEnvEntryPageSection;
import com.syteria.album.business.model.LocalPhotoEventGroupCacheData;
import com.syteria.proxy.albumcomponent.widget.CornerImageView;
import com.syteria.util.LocalPhotoDayStateManager;
import com.syteria.util.LocalPhotoRecommendUtil;
import com.jalnovik.component.report.click.ClickReport;
import com.jalnovik.component.wns.login.LoginManager;
import com.tencent.component.utils.ViewUtils;
import com.tencent.component.utils.event.Event;
import com.tencent.component.utils.event.EventCenter;
import com.tencent.component.utils.event.IObserver;
import com.tencent.component.utils.handler.HandlerThreadFactory;
import com.tencent.widget.ListView;

import java.util.ArrayList;
import java.util.Iterator;

public class HistoryPhotoCardView extends LinearLayout implements IObserver.main
{
    /**
     * Scroll distance in pixels, 74dp converted plus 2, for example 148 + 2 = 150 at a factor of
     * 2. It is used to scroll the host list down and later as its negative over-scroll offset.
     */
    private static final int scrollOffset = ViewUtils.dpToPx(74.0F) + 2;
    private View contentView;
    private CornerImageView photoImage;
    private TextView titleView;
    private TextView subTitleView;
    private ListView hostListView;
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Read on each attach; while it is false, the host-list scroll adjustment runs.
     */
    private boolean scrollDone;
    private ArrayList<LocalPhotoEventGroupCacheData> groups;
    /**
     * Group chosen by pickDisplayGroup; the attach and click handlers use it for exposure
     * tracking.
     */
    private LocalPhotoEventGroupCacheData observePreExposureGroup;
    /**
     * Set as a side effect of findPhoto, which overwrites it on every loop step. After a search
     * with no hit it holds the last group scanned, and updateTitle reads its summary.
     */
    private LocalPhotoEventGroupCacheData observeGroup;
    /**
     * Read by the event-1 handler, which does nothing while it is null; resetPending sets it to
     * null.
     */
    private LocalPhotoEventGroupCacheData pendingGroup;

    /**
     * A null list view is ignored. The refresh calls that follow return early until setData has
     * stored a non-empty group list.
     */
    public void setHostListView(ListView listView)
    {
        if (listView != null)
        {
            this.hostListView = listView;
            updateCoverImage();
            updateTitle();
        }
    }

    private void updateCoverImage()
    {
        if ((this.groups == null) || (this.groups.size() == 0))
            return;
        this.photoImage.setVisibility(View.VISIBLE);
        // Prefers the first good photo across all groups and falls back to the first valid photo
        // of any kind.
        LocalPhotoRecommendUtil.LocalPhotoData photoData = findPhoto(true);
        if (photoData == null)
            photoData = findPhoto(false);
        if ((photoData != null) && (!TextUtils.isEmpty(photoData.mFilePath)))
        {
            // The clip height keeps the photo's aspect ratio at the card's fixed width; for
            // example, width 200 for a 4000x3000 photo gives 200*3000/4000 = 150. The step is
            // skipped when either dimension is zero or less.
            if ((photoData.mWidth > 0) && (photoData.mHeight > 0))
            {
                int clipWidth = getResources().getDimensionPixelSize(R.dimen.qzone_photo_group_card_view_image_width);
                float clipHeight = (float) clipWidth * photoData.mHeight / photoData.mWidth;
                this.photoImage.setAsyncClipSize(clipWidth, (int)clipHeight);
            }
            this.photoImage.setAsyncImage(photoData.mFilePath);
        }
    }

    private void updateTitle()
    {
        if ((this.groups == null) || (this.groups.size() == 0))
            return;
        // Depends on updateCoverImage having run findPhoto first, since that search is what sets
        // observeGroup.
        if ((this.observeGroup != null) && (!TextUtils.isEmpty(this.observeGroup.mSummery)))
        {
            this.titleView.setText(this.observeGroup.mSummery);
            this.subTitleView.setVisibility(View.VISIBLE);
        }
        else
        {
            this.titleView.setText("推荐上传的相册集");
            this.subTitleView.setVisibility(View.GONE);
        }
    }

    // goodOnly 为 true 时只取优选照片
    private LocalPhotoRecommendUtil.LocalPhotoData findPhoto(boolean goodOnly)
    {
        // Scans groups in list order, skipping null, closed or photo-less ones. It returns the
        // first photo that is non-null, passes the good-photo filter when one is asked for, and
        // passes isValidFile; it returns null when no photo qualifies.
        LocalPhotoRecommendUtil.LocalPhotoData photoData = null;
        for (int i = 0; i < this.groups.size(); i++)
        {
            this.observeGroup = this.groups.get(i);
            if ((this.observeGroup != null) && (!this.observeGroup.isHasClosed()) && (this.observeGroup.mListLocalPhotoDatas != null) && (this.observeGroup.mListLocalPhotoDatas.size() > 0))
            {
                for (int j = 0; j < this.observeGroup.mListLocalPhotoDatas.size(); j++)
                {
                    if ((this.observeGroup.mListLocalPhotoDatas.get(j) != null) && ((!goodOnly) || (this.observeGroup.mListLocalPhotoDatas.get(j).mIsGoodPhoto)) && (LocalPhotoRecommendUtil.isValidFile(this.observeGroup.mListLocalPhotoDatas.get(j).mFilePath)))
                    {
                        photoData = this.observeGroup.mListLocalPhotoDatas.get(j);
                        break;
                    }
                }
            }
            if (photoData != null)
                break;
        }
        return photoData;
    }

    private void resetPending(boolean paramBoolean)
    {
        // Clears the pending group and binds the host activity to the entry-page section; the
        // card's click handler calls this with false.
        this.pendingGroup = null;
        AlbumEnvEntryPageSection.getInstance().bindActivity(this.activity);
        if ((!paramBoolean) && (this.contentView.getVisibility() == View.VISIBLE) && (this.observePreExposureGroup != null))
        {
            String.valueOf(this.observePreExposureGroup.getElapsedNaturalDays());
            String.valueOf(this.observePreExposureGroup.getPhotoNum());
        }
    }

    private void saveGroupAsync()
    {
        // Saving runs on a named background handler thread, off the UI thread. The field is read
        // again when the task runs, so it saves whichever group is current at that moment.
        HandlerThreadFactory.getHandlerThread("Qzone_Normal_HandlerThread").post(new Runnable()
                {
                    public void run()
                    {
                        if (HistoryPhotoCardView.this.observePreExposureGroup != null)
                            HistoryPhotoCardView.this.observePreExposureGroup.save();
                    }
                });
    }

    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Every attach counts as an exposure of the chosen group. All of its photos are marked
        // exposed, the group is saved, and its start date is added to the day-state manager as an
        // exposure day.
        if (this.observePreExposureGroup != null)
        {
            this.observePreExposureGroup.updateAllPhotosExposured();
            saveGroupAsync();
            LocalPhotoDayStateManager.getInstance().addExposureDay(Long.valueOf(this.observePreExposureGroup.mStartDate));
            String elapsedDays = String.valueOf(this.observePreExposureGroup.getElapsedNaturalDays());
            String photoNum = String.valueOf(this.observePreExposureGroup.getPhotoNum());
        }
        if (!this.scrollDone)
        {
            // Scrolls the host list down by scrollOffset at once. About 100 ms later it scrolls
            // back to the top and sets a negative over-scroll offset of the same size. Each step
            // runs only while the card is visible and a host list is set.
            if ((this.hostListView != null) && (getVisibility() == View.VISIBLE))
                this.hostListView.scrollTo(0, scrollOffset);
            postDelayed(new Runnable()
                    {
                        public void run()
                        {
                            if ((HistoryPhotoCardView.this.hostListView != null) && (HistoryPhotoCardView.this.getVisibility() == View.VISIBLE))
                            {
                                HistoryPhotoCardView.this.hostListView.scrollTo(0, 0);
                                HistoryPhotoCardView.this.hostListView.setOverScrollOffset(-HistoryPhotoCardView.scrollOffset, -HistoryPhotoCardView.scrollOffset);
                            }
                        }
                    }
                    , 100L);
        }

        // Observers are added on each attach and removed on detach, so upload events reach the
        // card only while it is in a window.
        registerEvents();
    }

    protected void onDetachedFromWindow()
    {
        unregisterEvents();
        super.onDetachedFromWindow();
    }

    public void onEventUIThread(Event event)
    {
        // Handles only events whose source is named PHOTOUPLOADACTION. Codes 1 to 3 match those
        // passed to registerEvents, and any other code is ignored.
        if (!"PHOTOUPLOADACTION".equals(event.source.getName()))
            return;
        switch (event.what)
        {
        case 1:
            if (this.pendingGroup != null)
            {
                updateCoverImage();
                updateTitle();
                this.pendingGroup.addCloseTimes();
                this.pendingGroup.save();
            }
            break;
        case 2:
            // Hides only the inflated card; this container keeps its own visibility.
            this.contentView.setVisibility(View.GONE);
            break;
        case 3:
            updateCoverImage();
            updateTitle();
            break;
        default:
            break;
        }
    }

    private void registerEvents()
    {
        EventCenter.getInstance().addUIObserver(this, "PHOTOUPLOADACTION", new int[] { 1, 2, 3 });
    }

    private void unregisterEvents()
    {
        EventCenter.getInstance().removeObserver(this);
    }

    private void createCardView()
    {
        // Inflated without a parent and then added as the only child built here. setData calls
        // this only while contentView is null, so it runs once per view.
        RelativeLayout cardLayout = (RelativeLayout)this.inflater.inflate(R.layout.qzone_history_photo_card, null);
        this.contentView = cardLayout;
        this.contentView.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View view)
                    {
                        HistoryPhotoCardView.this.resetPending(false);
                        long uin = LoginManager.getInstance().getUin();
                        ClickReport.getReporter().report("641", "3", "2", uin, 0, 0, "", "", false, false);
                    }
                });
        addView(cardLayout);
        this.photoImage = ((CornerImageView)cardLayout.findViewById(R.id.card_photo_image));
        // Eight radius values, one x/y pair per corner, all 4dp, which round every corner equally.
        float[] radii = { ViewUtils.dpToPx(4.0F), ViewUtils.dpToPx(4.0F), ViewUtils.dpToPx(4.0F), ViewUtils.dpToPx(4.0F), ViewUtils.dpToPx(4.0F), ViewUtils.dpToPx(4.0F), ViewUtils.dpToPx(4.0F), ViewUtils.dpToPx(4.0F) };
        this.photoImage.setRadius(radii);
        this.photoImage.setAsyncDefaultImage(R.drawable.qzone_color_item_b4);
        this.titleView = ((TextView)cardLayout.findViewById(R.id.card_all_entry_main_title));
        this.subTitleView = ((TextView)cardLayout.findViewById(R.id.card_all_entry_sub_title));
    }

    public String getBeaconEvent()
    {
        String beaconEvent = "";
        if ((this.activity != null) && (this.activity.getIntent() != null));
        return beaconEvent;
    }

    public void setData(ArrayList<LocalPhotoEventGroupCacheData> groupList)
    {
        // Hides this whole view when the list is null or empty, or when no group in it is both
        // non-null and open; in that case the previously stored groups stay in place.
        if ((groupList == null) || (groupList.isEmpty()) || (!hasOpenGroup(groupList)))
        {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        this.groups = groupList;
        this.observePreExposureGroup = pickDisplayGroup(groupList);
        if (this.contentView == null)
            createCardView();
        // For a non-empty list, pickDisplayGroup falls back to the first element. This branch
        // therefore hides the card only when that first element is null.
        if (this.observePreExposureGroup == null)
            this.contentView.setVisibility(View.GONE);
        long uin = LoginManager.getInstance().getUin();
        ClickReport.getReporter().report("641", "3", "1", uin, 0, 0, "", "", false, false);
    }

    private boolean hasOpenGroup(ArrayList<LocalPhotoEventGroupCacheData> groupList)
    {
        // Returns true at the first non-null group that is not closed, and false when the list
        // holds only null or closed groups.
        Iterator<LocalPhotoEventGroupCacheData> iterator = groupList.iterator();
        while (iterator.hasNext())
        {
            LocalPhotoEventGroupCacheData group = iterator.next();
            if ((group == null) || (group.isHasClosed()))
                continue;
            return true;
        }
        return false;
    }

    // 优先取有照片且未曝光、未关闭的分组，否则取第一个分组
    private LocalPhotoEventGroupCacheData pickDisplayGroup(ArrayList<LocalPhotoEventGroupCacheData> groupList)
    {
        if (groupList != null)
        {
            // A group qualifies only when it has photos, is neither exposed nor closed, and its
            // start date is neither a dynamic exposure day nor a dynamic close day. The fallback
            // to element 0 can return a closed or null group.
            Iterator<LocalPhotoEventGroupCacheData> iterator = groupList.iterator();
            while (iterator.hasNext())
            {
                LocalPhotoEventGroupCacheData group = iterator.next();
                if ((group == null) || (group.getPhotoNum() <= 0) || (group.isHasExposured()) || (group.isHasClosed()) || (LocalPhotoDayStateManager.getInstance().isDynamicExposureDay(group.mStartDate)) || (LocalPhotoDayStateManager.getInstance().isDynamicCloseDay(group.mStartDate)))
                    continue;
                return group;
            }
            if (groupList.size() > 0)
                return groupList.get(0);
        }
        return null;
    }

    public HistoryPhotoCardView(Activity activity)
    {
        // Keeps the activity for resetPending and an inflater for createCardView. No child views
        // exist until setData is called.
        super(activity);
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }
}
