/*
 * Declares the activity classes and title that an operation module exposes. The album, favor,
 * preview, publish, take-photo and upload getters are bounded to UITaskActivity subclasses, while
 * the deletion, operation and share getters accept any class.
 */
package com.jalnovik.proxy.operation;

import com.tencent.component.app.task.UITaskActivity;

public interface IOperationUI {
    Class<? extends UITaskActivity> getAlbumActivity();

    Class<?> getDeletionActivity();

    Class<?> getDeletionDetailActivity();

    Class<?> getDeletionListActivity();

    Class<?> getDeletionSettingsActivity();

    Class<? extends UITaskActivity> getFavorActivity();

    Class<? extends UITaskActivity> getPreviewActivity();

    Class<? extends UITaskActivity> getPublishActivity();

    String getTitle();

    Class<? extends UITaskActivity> getTakePhotoTask();

    Class<?> getOperationActivityClass();

    Class<?> getShareActivityClass();

    Class<? extends UITaskActivity> getUploadActivity();
}
