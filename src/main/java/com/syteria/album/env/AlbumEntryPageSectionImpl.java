package com.syteria.album.env;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jalnovik.app.QzoneIntent;
import com.jalnovik.proxy.operation.OperationConst;
import com.syteria.adapter.album.AlbumBaseViewController;
import com.syteria.adapter.album.entrypage.AlbumEnvEntryPageSection;
import com.syteria.proxy.albumcomponent.controller.entrypage.AlbumBaseTabSpecViewController;
import com.syteria.proxy.albumcomponent.controller.entrypage.AlbumListTabSpecViewController;
import com.syteria.proxy.albumcomponent.controller.entrypage.AlbumRecentTabSpecViewController;
import com.syteria.proxy.albumcomponent.controller.entrypage.QzonePersonalAlbumViewController;
import com.tencent.component.utils.image.LocalImageInfo;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The app side of the personal album entry page: each activity bound to it gets the tab host
 * controller and its two tabs (album list, recent photos); uploads go to the operation module's
 * photo picker.
 */
public class AlbumEntryPageSectionImpl extends AlbumEnvEntryPageSection {

    public static final int ENTRY_TYPE_PERSONAL_ALBUM = 0;

    private final Map<Activity, Page> pages = new WeakHashMap<Activity, Page>();

    static class Page {
        final QzonePersonalAlbumViewController host = new QzonePersonalAlbumViewController();
        final AlbumBaseTabSpecViewController[] tabs = { new AlbumListTabSpecViewController(), new AlbumRecentTabSpecViewController() };
        boolean visible;
        boolean enabled;

        Page(Activity activity) {
            host.setActivity(activity);
            for (AlbumBaseTabSpecViewController tab : tabs) {
                tab.setActivity(activity);
            }
        }
    }

    @Override
    public int getEntryType() {
        return ENTRY_TYPE_PERSONAL_ALBUM;
    }

    @Override
    public synchronized Activity resolveActivity(Activity activity) {
        return pages.containsKey(activity) ? activity : null;
    }

    @Override
    public synchronized void setPageVisible(Activity activity, boolean visible) {
        Page page = pages.get(activity);
        if (page != null) {
            page.visible = visible;
        }
    }

    @Override
    public synchronized void setPageEnabled(Activity activity, boolean enabled) {
        Page page = pages.get(activity);
        if (page != null) {
            page.enabled = enabled;
        }
    }

    @Override
    public void openAlbum(Context context, ArrayList<String> uploadPathList) {
        Intent intent = QzoneIntent.newIntent(context, QzoneIntent.ACTION_SELECT_LOCAL_PHOTO);
        ArrayList<LocalImageInfo> images = new ArrayList<LocalImageInfo>();
        if (uploadPathList != null) {
            for (String path : uploadPathList) {
                LocalImageInfo image = LocalImageInfo.create(path);
                if (image != null) {
                    images.add(image);
                }
            }
        }
        intent.putParcelableArrayListExtra(OperationConst.SelectPhoto.imagesInput, images);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void openAlbumMulti(Context context, ArrayList<String> pathList, boolean isContinueUpflowFromStandby) {
        openAlbum(context, pathList);
    }

    /**
     * The controller of the bound activity's current tab.
     */
    @Override
    public synchronized AlbumBaseViewController createViewController(Activity activity) {
        Page page = pages.get(activity);
        return page == null ? null : page.tabs[page.host.getCurrentTab()];
    }

    @Override
    public synchronized void bindActivity(Activity activity) {
        if (!pages.containsKey(activity)) {
            pages.put(activity, new Page(activity));
        }
    }

    /**
     * Forgets the pages of activities that are finishing or destroyed.
     */
    @Override
    public synchronized void clearCache() {
        pages.keySet().removeIf(a -> a.isFinishing() || a.isDestroyed());
    }

    @Override
    public synchronized void release() {
        pages.clear();
    }
}
