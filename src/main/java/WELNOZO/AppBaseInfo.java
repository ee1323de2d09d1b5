/*
 * Serializes an app record to and from a JCE tagged stream: an id, icon, name, callback, display
 * value, two flags, a run type and extra info. writeTo and readFrom must agree on these tag
 * numbers, which form the wire format, and tag 8 is left unused. Tags 0 to 6 are required on read,
 * while run_type and ext_info are optional.
 */
package WELNOZO;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import dalvik.system.Zygote;

public final class AppBaseInfo
  extends JceStruct
{
  public long appid;
  public String app_icon;
  public String app_name;
  public String app_callback;
  public long app_display;
  public boolean has_install;
  public boolean full_screen;
  public int run_type;
  public String ext_info;
  
  public AppBaseInfo()
  {
    // These defaults matter because an optional int read that is absent from the stream returns
    // the value passed in, so run_type stays 0 unless it is sent.
    Zygote.class.getName();this.appid = 0L;this.app_icon = "";this.app_name = "";this.app_callback = "";this.app_display = 0L;this.has_install = true;this.full_screen = true;this.run_type = 0;this.ext_info = ""; }
  
  public void writeTo(JceOutputStream outputStream) { outputStream.write(this.appid, 0);
    outputStream.write(this.app_icon, 1);
    outputStream.write(this.app_name, 2);
    outputStream.write(this.app_callback, 3);
    outputStream.write(this.app_display, 4);
    outputStream.write(this.has_install, 5);
    outputStream.write(this.full_screen, 6);
    outputStream.write(this.run_type, 7);
    if (this.ext_info != null) {
      outputStream.write(this.ext_info, 9);
    }
  }
  
  public void readFrom(JceInputStream inputStream) {
    this.appid = inputStream.read(this.appid, 0, true);
    this.app_icon = inputStream.readString(1, true);
    this.app_name = inputStream.readString(2, true);
    this.app_callback = inputStream.readString(3, true);
    this.app_display = inputStream.read(this.app_display, 4, true);
    this.has_install = inputStream.read(this.has_install, 5, true);
    this.full_screen = inputStream.read(this.full_screen, 6, true);
    this.run_type = inputStream.read(this.run_type, 7, false);
    this.ext_info = inputStream.readString(9, false);
  }
}
