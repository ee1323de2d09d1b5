/*
 * Turns album create and delete responses into QZoneResult objects: onTransFinished sends what
 * code 0 to the create handler and code 1 to the delete handler, and ignores any other code.
 */
package com.jalnovik.module.photo.service;

import NS_MOBILE_PHOTO.create_album_rsp;

import android.os.Bundle;

import com.jalnovik.component.business.dataservice.QzoneBaseDataService;
import com.jalnovik.component.business.global.QZoneResult;
import com.jalnovik.component.requestengine.request.Request;
import com.jalnovik.component.requestengine.request.WnsRequest;

import dalvik.system.Zygote;

public class QZoneOptAlbumService extends QzoneBaseDataService
{
    public QZoneOptAlbumService()
    {
        Zygote.class.getName();
    }

    @Override
    protected void onTransFinished(Request task)
    {
        switch (task.getWhat()) {
        case 0:
            onCreateAlbumResponse((WnsRequest)task);
            break;
        case 1:
            onDeleteAlbumResponse((WnsRequest)task);
        }
    }

    private void onCreateAlbumResponse(WnsRequest task)
    {
        QZoneResult result = task.getResponse().createResult(999942);

        create_album_rsp response = (create_album_rsp)task.getResponse().getJceStruct();

        // Success needs a parsed response whose albumid is not the empty string; the new id then
        // goes back in the bundle under albumid, and otherwise the result is marked failed.
        if ((response != null) && (!"".equals(response.albumid))) {
            String albumId = response.albumid;

            Bundle data = new Bundle();
            data.putString("albumid", albumId);

            result.setData(data);
        }
        else
            result.setSucceed(false);
    }

    private void onDeleteAlbumResponse(WnsRequest task)
    {
        QZoneResult result = task.getResponse().createResult(999944);

        // Only a nonzero return code changes the result, by marking it failed; no data is
        // attached.
        if (result.getReturnCode() != 0)
            result.setSucceed(false);
    }
}
