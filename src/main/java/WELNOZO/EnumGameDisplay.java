/*
 * Named int constants for display modes: _Enum_Display_Default is 0, _Enum_Display_HScreen 1 and
 * _Enum_Display_VScrean 2; no instance state.
 */
package WELNOZO;

import dalvik.system.Zygote;

import java.io.Serializable;

public final class EnumGameDisplay
  implements Serializable
{
  public static final int _Enum_Display_Default = 0;
  public static final int _Enum_Display_HScreen = 1;
  public static final int _Enum_Display_VScrean = 2;
  
  public EnumGameDisplay() { Zygote.class.getName(); }
}
