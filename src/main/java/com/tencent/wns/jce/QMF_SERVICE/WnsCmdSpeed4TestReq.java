/*
 * Carries two lists for a speed-test report, one of WnsIpInfo and one of WnsReportTestIpInfo, and
 * encodes them as JCE tags 0 and 1. To decode a list, readFrom hands the stream a static
 * one-element list whose element sets the struct type to build. The prototype lists are made on
 * the first decode and kept for all later instances. writeTo skips a null list, leaving its tag
 * out of the output.
 */
package com.tencent.wns.jce.QMF_SERVICE;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import dalvik.system.Zygote;

import java.util.ArrayList;

public final class WnsCmdSpeed4TestReq extends JceStruct
  implements Cloneable
{
  static ArrayList<WnsIpInfo> cache_speed4test;
  static ArrayList<WnsReportTestIpInfo> cache_test_ip_info;
  public ArrayList<WnsIpInfo> speed4test = null;
  public ArrayList<WnsReportTestIpInfo> test_ip_info = null;

  public WnsCmdSpeed4TestReq()
  {
    Zygote.class.getName();
  }

  public WnsCmdSpeed4TestReq(ArrayList<WnsIpInfo> speed4test, ArrayList<WnsReportTestIpInfo> test_ip_info)
  {
    Zygote.class.getName();
    this.speed4test = speed4test;
    this.test_ip_info = test_ip_info;
  }

  public String className()
  {
    return "QMF_SERVICE.WnsCmdSpeed4TestReq";
  }

  public Object clone()
  {
    Object clonedObject = null;
    try
    {
      // The copy refers to the same two ArrayList objects, so adding to a list through one
      // instance changes the other too.
      clonedObject = super.clone();
    }
    catch (CloneNotSupportedException e)
    {
      assert (false);
    }
    return clonedObject;
  }

  public boolean equals(Object other)
  {
    boolean equal = false;
    if (other != null)
    {
      // Unchecked cast: an argument of another class throws ClassCastException.
      WnsCmdSpeed4TestReq otherReq = (WnsCmdSpeed4TestReq)other;
      if ((JceUtil.equals(this.speed4test, otherReq.speed4test)) && (JceUtil.equals(this.test_ip_info, otherReq.test_ip_info)))
        equal = true;
    }
    return equal;
  }

  public String fullClassName()
  {
    return "com.tencent.wns.jce.QMF_SERVICE.WnsCmdSpeed4TestReq";
  }

  public ArrayList<WnsIpInfo> getSpeed4test()
  {
    return this.speed4test;
  }

  public ArrayList<WnsReportTestIpInfo> getTest_ip_info()
  {
    return this.test_ip_info;
  }

  // No key fields are defined, so every instance hashes to 0.
  public int hashCode()
  {
    try
    {
      throw new Exception("Need define key first!");
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return 0;
  }

  public void readFrom(JceInputStream inputStream)
  {
    // The single prototype element tells the stream which type to decode into.
    if (cache_speed4test == null)
    {
      cache_speed4test = new ArrayList();
      WnsIpInfo ipInfo = new WnsIpInfo();
      cache_speed4test.add(ipInfo);
    }
    // The result is cast to a raw ArrayList and assigned without a check, so the element type
    // rests on the prototype passed in.
    this.speed4test = ((ArrayList)inputStream.read(cache_speed4test, 0, false));
    if (cache_test_ip_info == null)
    {
      cache_test_ip_info = new ArrayList();
      WnsReportTestIpInfo testIpInfo = new WnsReportTestIpInfo();
      cache_test_ip_info.add(testIpInfo);
    }
    this.test_ip_info = ((ArrayList)inputStream.read(cache_test_ip_info, 1, false));
  }

  public void setSpeed4test(ArrayList<WnsIpInfo> speed4test)
  {
    this.speed4test = speed4test;
  }

  public void setTest_ip_info(ArrayList<WnsReportTestIpInfo> testIpInfo)
  {
    this.test_ip_info = testIpInfo;
  }

  public void writeTo(JceOutputStream outputStream)
  {
    // A null list writes no tag, while an empty list is still written under its tag.
    if (this.speed4test != null)
      outputStream.write(this.speed4test, 0);
    if (this.test_ip_info != null)
      outputStream.write(this.test_ip_info, 1);
  }

  public void display(StringBuilder builder, int level)
  {
    JceDisplayer displayer = new JceDisplayer(builder, level);
    displayer.display(this.speed4test, "speed4test");
    displayer.display(this.test_ip_info, "test_ip_info");
  }

  public void displaySimple(StringBuilder builder, int level)
  {
    JceDisplayer displayer = new JceDisplayer(builder, level);
    displayer.displaySimple(this.speed4test, true);
    displayer.displaySimple(this.test_ip_info, false);
  }
}
