/*
 * Initialises ImageManagerEnv with the Envi context and new env and logger implementations, gives
 * it a named handler thread, then applies the SharpP parameter.
 */
package com.jalnovik.app.initialize.inititem;

import com.syteria.util.Envi;
import com.jalnovik.app.initialize.IStep;
import com.jalnovik.component.env4lib.ImageEnvImpl;
import com.jalnovik.component.env4lib.ImageLoggerImpl;
import com.jalnovik.component.wns.WnsClientInn;
import com.tencent.component.media.ImageManagerEnv;
import com.tencent.component.utils.handler.HandlerThreadFactory;
import com.tencent.sharpP.SharpPUtils;

import dalvik.system.Zygote;

public class InitImageManagerEnv extends IStep
{
  public InitImageManagerEnv()
  {
    Zygote.class.getName();
  }

  /**
   * This is public so it can run outside this step. It returns early when SharpPUtils.a() is
   * false; otherwise it sets sharpP to 1 as an in-memory extra parameter on the client from
   * WnsClientInn.
   */
  public static void applySharpPParams()
  {
    if (!SharpPUtils.a())
      return;
    WnsClientInn.getInstance().getWnsClient().setExtraParamsMem("sharpP", "1");
  }

  @Override
  public void execute()
  {
    ImageManagerEnv.init(Envi.context(), new ImageEnvImpl(), new ImageLoggerImpl());
    ImageManagerEnv.setHandlerThread(HandlerThreadFactory.getHandlerThread("Qzone_RealTime_HandlerThread"));
    applySharpPParams();
  }
}
