/*
 * Describes one tab entry as JCE tags 0 to 7, written in order: icon, title, schema and URL links,
 * a new-tag flag, a point counter, a hide flag and a tab type.
 */
package WELNOZO;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import dalvik.system.Zygote;

public final class TabPageInfo extends JceStruct
{
  public String icon = "";
  public String title = "";
  public String schema_link = "";
  public String url_link = "";
  public boolean new_tag = false;
  public long point_tag = 0L;
  public boolean hide = false;
  public long tab_type = 0L;

  public TabPageInfo()
  {
    Zygote.class.getName();
  }

  public void writeTo(JceOutputStream output)
  {
    output.write(this.icon, 0);
    output.write(this.title, 1);
    output.write(this.schema_link, 2);
    output.write(this.url_link, 3);
    output.write(this.new_tag, 4);
    output.write(this.point_tag, 5);
    output.write(this.hide, 6);
    output.write(this.tab_type, 7);
  }

  public void readFrom(JceInputStream input)
  {
    this.icon = input.readString(0, true);
    this.title = input.readString(1, true);
    this.schema_link = input.readString(2, true);
    this.url_link = input.readString(3, true);
    this.new_tag = input.read(this.new_tag, 4, true);
    this.point_tag = input.read(this.point_tag, 5, true);
    this.hide = input.read(this.hide, 6, true);
    // tab_type is the only optional tag, so a stream lacking tag 7 still decodes and leaves
    // tab_type at its current value, 0 on a new object. Every earlier tag must be present.
    this.tab_type = input.read(this.tab_type, 7, false);
  }
}
