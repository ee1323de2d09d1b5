/*
 * Forwards the image library's error, warning and debug log calls to QZLog unchanged, keeping the
 * same tag and message.
 */
package com.jalnovik.component.env4lib;

import com.jalnovik.utils.log.QZLog;
import com.tencent.component.media.ILog;

import dalvik.system.Zygote;

public class ImageLoggerImpl implements ILog {
	public ImageLoggerImpl(){
		Zygote.class.getName();
	}
	public void e(String tag, String message){
		QZLog.e(tag,message);	
	}
	public void w(String tag, String message){
		QZLog.w(tag,message);
	}
	public void d(String tag, String message){
		QZLog.d(tag,message);
	}
}
