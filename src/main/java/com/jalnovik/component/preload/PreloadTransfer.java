/*
 * Data service that ImagePreloadService creates for each run; fetchPicUrls takes the uin, the
 * stored extInfo and the callback that should receive the URL list.
 */
package com.jalnovik.component.preload;

import com.jalnovik.component.business.dataservice.QzoneBaseDataService;
import com.jalnovik.component.business.global.QZoneServiceCallback;
import com.jalnovik.component.requestengine.request.Request;

public class PreloadTransfer extends QzoneBaseDataService {
	private final String action = "preGetPicUrls";
	
	public PreloadTransfer() {
		initDataService();
	}
	
	@Override
	protected void onTransFinished(Request response) {
	}

	public void fetchPicUrls(long uin, String extInfo, QZoneServiceCallback callback) {
	}
}
