/*
 * Named int constants for background voice types: _eBGMusic is 0, _eBGFM 1 and _eBGFMBroadcast 2;
 * instances carry no state.
 */
package QUARITOR;

import dalvik.system.Zygote;

import java.io.Serializable;

public final class eBGVoiceType
  implements Serializable
{
  public static final int _eBGFM = 1;
  public static final int _eBGFMBroadcast = 2;
  public static final int _eBGMusic = 0;
  
  public eBGVoiceType() { Zygote.class.getName(); }
}
