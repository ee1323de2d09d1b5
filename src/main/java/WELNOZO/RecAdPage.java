/*
 * Describes one recommended ad page as JCE tags 0 to 11: app id, image and icon URLs, callback,
 * alias, intro text, display and platform values, a full-screen flag, a trace string, a run type
 * and extra info. Every read is optional, so a stream carrying any subset of these tags decodes.
 */
package WELNOZO;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import dalvik.system.Zygote;

public final class RecAdPage extends JceStruct
{
  public long appid = 0L;
  public String image_url = "";
  public String app_callback = "";
  public String app_alias = "";
  public long app_display = 0L;
  /**
   * full_screen starts as true, and the read of tag 5 passes the current value as its default, so
   * an ad without tag 5 decodes as full screen.
   */
  public boolean full_screen = true;
  public String app_icon = "";
  public String app_intro = "";
  public long platform = 0L;
  public String qboss_traceinfo = "";
  public int run_type = 0;
  public String ext_info = "";

  public RecAdPage()
  {
    Zygote.class.getName();
  }

  public void writeTo(JceOutputStream output)
  {
    // Numeric and boolean fields are always written, while each string field is skipped when null.
    output.write(this.appid, 0);
    if (this.image_url != null)
      output.write(this.image_url, 1);
    if (this.app_callback != null)
      output.write(this.app_callback, 2);
    if (this.app_alias != null)
      output.write(this.app_alias, 3);
    output.write(this.app_display, 4);
    output.write(this.full_screen, 5);
    if (this.app_icon != null)
      output.write(this.app_icon, 6);
    if (this.app_intro != null)
      output.write(this.app_intro, 7);
    output.write(this.platform, 8);
    if (this.qboss_traceinfo != null)
      output.write(this.qboss_traceinfo, 9);
    output.write(this.run_type, 10);
    if (this.ext_info != null)
      output.write(this.ext_info, 11);
  }

  public void readFrom(JceInputStream input)
  {
    this.appid = input.read(this.appid, 0, false);
    this.image_url = input.readString(1, false);
    this.app_callback = input.readString(2, false);
    this.app_alias = input.readString(3, false);
    this.app_display = input.read(this.app_display, 4, false);
    this.full_screen = input.read(this.full_screen, 5, false);
    this.app_icon = input.readString(6, false);
    this.app_intro = input.readString(7, false);
    this.platform = input.read(this.platform, 8, false);
    this.qboss_traceinfo = input.readString(9, false);
    this.run_type = input.read(this.run_type, 10, false);
    this.ext_info = input.readString(11, false);
  }
}
