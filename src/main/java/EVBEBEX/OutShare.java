/*
 * Carries share text, several links, an integer type and a nested Picture as a JCE struct with
 * fields under tags 0 to 10. writeTo and readFrom must give each field the same tag, and the tag
 * order decides the layout.
 */
package EVBEBEX;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import dalvik.system.Zygote;

public final class OutShare extends JceStruct
{
  /**
   * This is a shared prototype handed to the decoder so that it reads tag 9 as a Picture.
   */
  static Picture cache_covers = new Picture();
  public String cover = "";
  public String dataUrl = "";
  public String extraSummary = "";
  public String summary = "";
  public String title = "";
  public int type = 0;
  public String wxURL = "";
  public String qqURL = "";
  public Picture covers = null;
  public String suffixSummary = "";
  public String weiboSummary = "";

  public OutShare()
  {
    Zygote.class.getName();
  }

  public void writeTo(JceOutputStream out)
  {
    if (this.title != null)
      out.write(this.title, 0);
    if (this.summary != null)
      out.write(this.summary, 1);
    if (this.cover != null)
      out.write(this.cover, 2);
    if (this.wxURL != null)
      out.write(this.wxURL, 3);
    if (this.qqURL != null)
      out.write(this.qqURL, 4);
    if (this.dataUrl != null)
      out.write(this.dataUrl, 5);
    // type is a primitive, so it is written even when it is 0. Only the reference fields are
    // skipped when they are null.
    out.write(this.type, 6);
    if (this.extraSummary != null)
      out.write(this.extraSummary, 7);
    if (this.suffixSummary != null)
      out.write(this.suffixSummary, 8);
    if (this.covers != null)
      out.write(this.covers, 9);
    if (this.weiboSummary != null)
      out.write(this.weiboSummary, 10);
  }

  public void readFrom(JceInputStream in)
  {
    this.title = in.readString(0, false);
    this.summary = in.readString(1, false);
    this.cover = in.readString(2, false);
    this.wxURL = in.readString(3, false);
    this.qqURL = in.readString(4, false);
    this.dataUrl = in.readString(5, false);
    // The current value is passed as the default, so if tag 6 is missing the field keeps what it
    // held, which is 0 on a new instance.
    this.type = in.read(this.type, 6, false);
    this.extraSummary = in.readString(7, false);
    this.suffixSummary = in.readString(8, false);
    this.covers = ((Picture)in.read(cache_covers, 9, false));
    this.weiboSummary = in.readString(10, false);
  }
}
