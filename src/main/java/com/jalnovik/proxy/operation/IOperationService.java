/*
 * Declares the operation service calls: image size computation, an availability check, submission
 * of a string request with a callback, and a tag-list update for a uin.
 */
package com.jalnovik.proxy.operation;

import com.jalnovik.component.business.global.QZoneServiceCallback;
import com.tencent.component.utils.ImageUtil;

import java.util.List;

public interface IOperationService {
    ImageUtil.Size computeImageSize(String refer, ImageUtil.Size rawSize, float wiScale, float scale, float maxHigh);

    boolean isAvailable(Object obj);

    void submitRequest(String request, QZoneServiceCallback callback);

    void updateTagList(String uin, List<String> newTagList, List<String> moveTagList);
}
