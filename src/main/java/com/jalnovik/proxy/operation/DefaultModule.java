package com.jalnovik.proxy.operation;

import com.syteria.module.Module;
import com.jalnovik.app.Qzone;
import com.jalnovik.component.business.global.QZoneServiceCallback;
import com.jalnovik.module.default4deletion.ui.QzoneDefualtActivity4ModuleDeletion;
import com.tencent.component.app.task.UITaskActivity;
import com.tencent.component.utils.ImageUtil;

import dalvik.system.Zygote;

import java.util.List;

/**
 * Fallback module used when the operation module is unavailable; most calls open the module-deletion page.
 */
public class DefaultModule extends Module<IOperationUI, IOperationService> {
    /**
     * Assigned once in the constructor and never replaced here; it is not final, so code in this
     * package could still swap it.
     */
    IOperationUI iUi;
    IOperationService iService;

    @Override
    public String getName() {
        return "DefaultModule";
    }

    @Override
    public int getVersion() {
        return 0;
    }

    public DefaultModule() {
        Zygote.class.getName();
        // Each getter except getTitle returns without touching any state.
        this.iUi = new IOperationUI() {
            {
                Zygote.class.getName();
            }

            @Override
            public Class<? extends UITaskActivity> getAlbumActivity() {
                // Returns null, as do the other UITaskActivity-bounded getters, so a caller that
                // starts an activity from the result must check for null first.
                return null;
            }

            @Override
            public Class<?> getDeletionActivity() {
                // All of the unbounded Class<?> getters return the same deletion page, so detail,
                // list, settings, operation and share navigation all land there.
                return QzoneDefualtActivity4ModuleDeletion.class;
            }

            @Override
            public Class<?> getDeletionDetailActivity() {
                return QzoneDefualtActivity4ModuleDeletion.class;
            }

            @Override
            public Class<?> getDeletionListActivity() {
                return QzoneDefualtActivity4ModuleDeletion.class;
            }

            @Override
            public Class<?> getDeletionSettingsActivity() {
                return QzoneDefualtActivity4ModuleDeletion.class;
            }

            @Override
            public Class<? extends UITaskActivity> getFavorActivity() {
                return null;
            }

            @Override
            public Class<? extends UITaskActivity> getPreviewActivity() {
                return null;
            }

            @Override
            public Class<? extends UITaskActivity> getPublishActivity() {
                return null;
            }

            @Override
            public String getTitle() {
                // Every call opens the fallback page, then returns an empty string.
                QzoneDefualtActivity4ModuleDeletion.launchFallbackPage(Qzone.getContext());
                return "";
            }

            @Override
            public Class<? extends UITaskActivity> getUploadActivity() {
                return null;
            }

            @Override
            public Class<? extends UITaskActivity> getTakePhotoTask() {
                return null;
            }

            @Override
            public Class<?> getOperationActivityClass() {
                return QzoneDefualtActivity4ModuleDeletion.class;
            }

            @Override
            public Class<?> getShareActivityClass() {
                return QzoneDefualtActivity4ModuleDeletion.class;
            }
        };
        this.iService = new IOperationService() {
            {
                Zygote.class.getName();
            }

            @Override
            public ImageUtil.Size computeImageSize(String refer, ImageUtil.Size rawSize, float wiScale, float scale, float maxHigh) {
                // No size is computed, and callers get null instead of a scaled rawSize.
                QzoneDefualtActivity4ModuleDeletion.launchFallbackPage(Qzone.getContext());
                return null;
            }

            @Override
            public boolean isAvailable(Object obj) {
                QzoneDefualtActivity4ModuleDeletion.launchFallbackPage(Qzone.getContext());
                // Reports unavailable for any obj, after opening the fallback page.
                return false;
            }

            @Override
            public void submitRequest(String reuqest, QZoneServiceCallback callback) {
                // The callback is never invoked, so code waiting on it gets neither a success nor
                // a failure.
                QzoneDefualtActivity4ModuleDeletion.launchFallbackPage(Qzone.getContext());
            }

            @Override
            public void updateTagList(String uin, List<String> newTagList, List<String> moveTagList) {
                QzoneDefualtActivity4ModuleDeletion.launchFallbackPage(Qzone.getContext());
            }
        };
    }

    @Override
    public IOperationUI getUiInterface() {
        return iUi;
    }

    @Override
    public IOperationService getServiceInterface() {
        return iService;
    }
}
