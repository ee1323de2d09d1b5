/*
 * Holds the outcome of a request, namely its result code and message, response type, piece flag
 * and a weakly held UI callback, and turns it into a cached QZoneResult. isSuccess and
 * classifyResult sort the code into a category. buildResult then combines the code, message,
 * category and a failure text into the result. getResult and getOrCreateResult build it once and
 * reuse it, while refreshResult and createResult always rebuild it.
 */
package com.jalnovik.component.requestengine.response;

import com.jalnovik.component.business.global.QZoneResult;
import com.jalnovik.component.business.global.QZoneServiceCallback;

import dalvik.system.Zygote;

import java.lang.ref.WeakReference;

public class Response
{
  private int resultCode;
  private String resultMsg;
  private ResponseType responseType;
  private boolean pieceFlag;
  private WeakReference<QZoneServiceCallback> callbackRef;
  private int what;
  private QZoneResult result;

  public int getWhat()
  {
    return this.what;
  }

  public void setWhat(int what)
  {
    this.what = what;
  }

  public int getResultCode() {
    return this.resultCode;
  }

  public String getResultMsg() {
    return this.resultMsg;
  }

  public ResponseType getResponseType() {
    return this.responseType;
  }

  // codes whose absolute value lies in 19000..19999 count as success too
  public boolean isSuccess()
  {
    if ((this.resultCode == 0) || ((Math.abs(this.resultCode) <= 19999) && (Math.abs(this.resultCode) >= 19000)))
    {
      return true;
    }

    return false;
  }

  /**
   * Returns 1 for success, 2 for codes in -26000..-25000 and 3 otherwise. For example, -19500
   * gives 1 because its absolute value is in the success band, -25500 gives 2, and 25500 gives 3.
   */
  private int classifyResult() {
    if (isSuccess()) {
      return 1;
    }
    if ((this.resultCode >= -26000) && (this.resultCode <= -25000)) {
      return 2;
    }
    return 3;
  }

  /**
   * Passes the classification through unchanged.
   */
  public int getResultCategory()
  {
    int retSatet = 0;
    switch (classifyResult()) {
    case 1:
      retSatet = 1;
      break;
    case 2:
      retSatet = 2;
      break;
    case 3:
      retSatet = 3;
      break;
    case 4:
      retSatet = 4;
    }

    return retSatet;
  }

  public Response() {
    Zygote.class.getName();
  }

  public QZoneServiceCallback getCallback() {
    return this.callbackRef != null ? this.callbackRef.get() : null;
  }

  public void setResultCode(int code) {
    this.resultCode = code;
  }

  public void setResultMsg(String msg) {
    this.resultMsg = msg;
  }

  public void setPieceFlag(boolean isPiece)
  {
    this.pieceFlag = isPiece;
  }

  public void setResponseType(ResponseType type) {
    this.responseType = type;
  }

  /**
   * A null callback is ignored and any earlier one stays in place. The weak reference lets the
   * callback be collected, after which getCallback returns null.
   */
  public void setCallback(QZoneServiceCallback callback) {
    if (callback != null)
      this.callbackRef = new WeakReference(callback);
  }

  /**
   * showTip is true for categories 1 and 2, which makes the failure text empty. Otherwise the text
   * is empty for code 583 and a fixed failure text for every other code.
   */
  private QZoneResult buildResult(int what)
  {
    int retCode = getResultCode();
    String retMsg = getResultMsg();
    boolean success = isSuccess();
    int category = getResultCategory();
    QZoneResult result = new QZoneResult(what);
    result.setSucceed(success);
    result.setReturnCode(retCode);
    result.setResultType(category);
    result.setMessage(retMsg);
    boolean showTip = (result.getResultType() == 1) || (result.getResultType() == 2);
    String errorMsg = getErrorMessage(showTip);
    result.setFailMessage(errorMsg);
    return result;
  }

  /**
   * Built once from the current fields; later setResultCode or setResultMsg calls are not seen
   * until refreshResult or createResult runs.
   */
  public QZoneResult getResult()
  {
    if (this.result == null) {
      this.result = buildResult(getWhat());
    }
    return this.result;
  }

  /**
   * what is used only when nothing is cached; an existing result comes back unchanged with its old
   * what.
   */
  public QZoneResult getOrCreateResult(int what)
  {
    if (this.result == null) {
      this.result = buildResult(what);
    }
    return this.result;
  }

  public QZoneResult refreshResult()
  {
    return createResult(getWhat());
  }

  public QZoneResult createResult(int what)
  {
    this.result = buildResult(what);
    return this.result;
  }

  private String getErrorMessage(boolean showTip) {
    if (showTip) {
      return "";
    }
    int errCode = getResultCode();
    if (errCode == 583) {
      return "";
    }
    return "操作失败";
  }

  public String toString()
  {
    return "Response: {result code:" + this.resultCode + " ResultMsg:" + this.resultMsg + " ResponseType:" + this.responseType + " what:" + this.what + "}";
  }

  public static enum ResponseType
  {
    TransFinished, 
    UploadError, 
    UploadProgress, 
    UploadStateChanged, 
    UploadSucceed;

    private ResponseType() { Zygote.class.getName();
    }

  }
}
