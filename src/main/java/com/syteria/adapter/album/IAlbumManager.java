/*
 * Contract for sending an album request: the caller passes a permission, a JceStruct body, header
 * parameters, a command and a callback wrapper, and the outcome arrives at
 * RequestCallback.onResult as task, result and response wrappers plus an id.
 */
package com.syteria.adapter.album;

import com.qq.taf.jce.JceStruct;

import java.util.Map;

public interface IAlbumManager {

    void request(String neededPermission,
            JceStruct request,
            Map<Object,Object> headerparams,
            String cmd,
            ServiceCallbackWrapper serviceCallbackWrapper,
            RequestCallback callback);

    public interface RequestCallback {

        public void onResult(
                TaskWrapper taskWrapper,
                ResultWrapper resultWrapper,
                BaseResponseWrapper responseWrapper,
                int id);

    }
}
