package com.syteria.util;

import com.syteria.album.business.model.LocalPhotoUploadRecord;

/**
 * Answers whether a local photo has been uploaded, from the upload records kept per file path.
 */
public class LocalPhotoUploadRecordManager
{
	private static final LocalPhotoUploadRecordManager instance = new LocalPhotoUploadRecordManager();

	public static LocalPhotoUploadRecordManager getInstance()
	{
		return instance;
	}

	public boolean isUploaded(String filePath)
	{
		if (filePath == null)
			return false;
		LocalPhotoUploadRecord.DataManager mgr = LocalPhotoUploadRecord.getDataCacheMgr();
		if (mgr == null || !mgr.isOpen())
			return false;
		return !mgr.getDbManager().queryData(null, LocalPhotoUploadRecord.COLUMN_UNIKEY + "=?", null, new String[] { filePath }).isEmpty();
	}
}
