/*
 * Logging sink with one method per level, each taking a tag, a message and a Throwable.
 */
package com.tencent.afc.component.lbs.inte;

/** 使用LBS模块本地返回信息时的日志显示接口*/
public interface ILbsLog {
	public void d(String tag, String msg, Throwable t);
	public void i(String tag, String msg, Throwable t);
	public void w(String tag, String msg, Throwable t);
	public void e(String tag, String msg, Throwable t); 
	public void v(String tag, String msg, Throwable t);
}
