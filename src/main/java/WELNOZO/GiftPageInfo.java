/*
 * Holds a page text, a link text and a page link, encoded as JCE tags 0, 1 and 2 in that order.
 * Every tag is written without a null check and read as required, so the two methods must agree on
 * all three tags.
 */
package WELNOZO;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import dalvik.system.Zygote;

public final class GiftPageInfo extends JceStruct
{
  public String page_text = "";
  public String link_text = "";
  public String page_link = "";

  public GiftPageInfo()
  {
    Zygote.class.getName();
  }

  public void writeTo(JceOutputStream output)
  {
    output.write(this.page_text, 0);
    output.write(this.link_text, 1);
    output.write(this.page_link, 2);
  }

  public void readFrom(JceInputStream input)
  {
    this.page_text = input.readString(0, true);
    this.link_text = input.readString(1, true);
    this.page_link = input.readString(2, true);
  }
}
