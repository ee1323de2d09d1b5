/*
 * Declares the reporting entry points a click-report client exposes, as overloads that differ in
 * how many extra values follow the leading strings. Every report overload begins with actionType
 * and subActionType, and all but the shortest add reserve. The reportToSpecifiedUrl overloads put
 * a url first, while reportToDC00321 and reportToDefaultUrl have one fixed shape each. In most
 * overloads the extras follow one order: string extras, then a long, then ints, then strings, and
 * booleans last.
 */
package com.jalnovik.component.report.click;

import com.tencent.component.annotation.Public;

public abstract interface IClickReportClient
{
  @Public
  public abstract void report(String actionType, String subActionType);

  @Public
  public abstract void report(String actionType, String subActionType, String reserve);

  /**
   * Java's overload rules pick by argument type: report(a, b, c, 5, "x") binds here, while
   * report(a, b, c, 5, 7) binds to the (long, int) overload below, because 5 widens to long and
   * there is no (int, int) form.
   */
  @Public
  public abstract void report(String actionType, String subActionType, String reserve, int intValue, String stringValue);

  @Public
  public abstract void report(String actionType, String subActionType, String reserve, long longValue, int intValue);

  @Public
  public abstract void report(String actionType, String subActionType, String reserve, long longValue, int intValue, int intValue2, String stringValue, String stringValue2, boolean flag, boolean flag2);

  public abstract void report(String actionType, String subActionType, String reserve, long longValue, String stringValue, boolean flag);

  /**
   * A null fourth argument resolves here, since the four-argument boolean overload cannot accept
   * null.
   */
  @Public
  public abstract void report(String actionType, String subActionType, String reserve, String extra1);

  @Public
  public abstract void report(String actionType, String subActionType, String reserve, String extra1, String extra2, String extra3, String extra4);

  @Public
  public abstract void report(String actionType, String subActionType, String reserve, String extra1, String extra2, String extra3, String extra4, int intValue, String stringValue);

  @Public
  public abstract void report(String actionType, String subActionType, String reserve, String extra1, String extra2, String extra3, String extra4, long longValue, int intValue);

  @Public
  public abstract void report(String actionType, String subActionType, String reserve, String extra1, String extra2, String extra3, String extra4, long longValue, int intValue, int intValue2);

  @Public
  public abstract void report(String actionType, String subActionType, String reserve, String extra1, String extra2, String extra3, String extra4, long longValue, int intValue, int intValue2, String stringValue, String stringValue2, boolean flag, boolean flag2);

  /**
   * Same as the previous overload plus intValue3, one of the places where an int comes after the
   * booleans.
   */
  @Public
  public abstract void report(String actionType, String subActionType, String reserve, String extra1, String extra2, String extra3, String extra4, long longValue, int intValue, int intValue2, String stringValue, String stringValue2, boolean flag, boolean flag2, int intValue3);

  @Public
  public abstract void report(String actionType, String subActionType, String reserve, String extra1, String extra2, String extra3, String extra4, String extra5);

  @Public
  public abstract void report(String actionType, String subActionType, String reserve, String extra1, String extra2, String extra3, String extra4, String extra5, boolean flag);

  /**
   * With eight arguments, a String or null in the last position selects the extra5 overload above,
   * and only a boolean selects this one.
   */
  @Public
  public abstract void report(String actionType, String subActionType, String reserve, String extra1, String extra2, String extra3, String extra4, boolean flag);

  @Public
  public abstract void report(String actionType, String subActionType, String reserve, String extra1, boolean flag);

  @Public
  public abstract void report(String actionType, String subActionType, String reserve, boolean flag);

  @Public
  public abstract void reportToDC00321(String actionType, String subActionType, String reserve);

  /**
   * Takes no url, unlike the reportToSpecifiedUrl overloads that follow.
   */
  @Public
  public abstract void reportToDefaultUrl(String actionType, String subActionType, String reserve, int intValue, boolean flag);

  /**
   * url comes before the same leading strings as in report; the overloads that follow mirror
   * report shapes, plus forms that add a third boolean, flag3.
   */
  @Public
  public abstract void reportToSpecifiedUrl(String url, String actionType, String subActionType);

  @Public
  public abstract void reportToSpecifiedUrl(String url, String actionType, String subActionType, String reserve);

  @Public
  public abstract void reportToSpecifiedUrl(String url, String actionType, String subActionType, String reserve, int intValue, String stringValue);

  @Public
  public abstract void reportToSpecifiedUrl(String url, String actionType, String subActionType, String reserve, long longValue, int intValue);

  @Public
  public abstract void reportToSpecifiedUrl(String url, String actionType, String subActionType, String reserve, long longValue, int intValue, int intValue2, String stringValue, String stringValue2, boolean flag, boolean flag2);

  @Public
  public abstract void reportToSpecifiedUrl(String url, String actionType, String subActionType, String reserve, long longValue, int intValue, int intValue2, String stringValue, String stringValue2, boolean flag, boolean flag2, boolean flag3);

  @Public
  public abstract void reportToSpecifiedUrl(String url, String actionType, String subActionType, String reserve, String extra1);

  /**
   * Widest form: four string extras, the full numeric and string tail, three booleans, and a
   * trailing intValue3.
   */
  @Public
  public abstract void reportToSpecifiedUrl(String url, String actionType, String subActionType, String reserve, String extra1, String extra2, String extra3, String extra4, long longValue, int intValue, int intValue2, String stringValue, String stringValue2, boolean flag, boolean flag2, boolean flag3, int intValue3);

  @Public
  public abstract void reportToSpecifiedUrl(String url, String actionType, String subActionType, String reserve, String extra1, boolean flag);

  /**
   * Passing a String instead of a boolean after reserve resolves to the extra1 overload above.
   */
  @Public
  public abstract void reportToSpecifiedUrl(String url, String actionType, String subActionType, String reserve, boolean flag);
}
