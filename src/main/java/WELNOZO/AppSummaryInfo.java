/*
 * Carries three text lines, each paired with a color string, as six JCE string fields under tags 0
 * to 5 in text-then-color order. Both directions walk the tags in the same ascending sequence.
 */
package WELNOZO;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import dalvik.system.Zygote;

public final class AppSummaryInfo
  extends JceStruct
{
  public String summary1_text;
  public String text1_color;
  public String summary2_text;
  public String text2_color;
  public String summary3_text;
  public String text3_color;
  
  public AppSummaryInfo()
  {
    Zygote.class.getName();this.summary1_text = "";this.text1_color = "";this.summary2_text = "";this.text2_color = "";this.summary3_text = "";this.text3_color = ""; }
  
  public void writeTo(JceOutputStream outputStream) { outputStream.write(this.summary1_text, 0);
    outputStream.write(this.text1_color, 1);
    outputStream.write(this.summary2_text, 2);
    outputStream.write(this.text2_color, 3);
    outputStream.write(this.summary3_text, 4);
    outputStream.write(this.text3_color, 5);
  }
  
  /**
   * Every tag is required, so a stream that lacks any of the six fails to decode instead of
   * falling back to the constructor's empty strings.
   */
  public void readFrom(JceInputStream inputStream) {
    this.summary1_text = inputStream.readString(0, true);
    this.text1_color = inputStream.readString(1, true);
    this.summary2_text = inputStream.readString(2, true);
    this.text2_color = inputStream.readString(3, true);
    this.summary3_text = inputStream.readString(4, true);
    this.text3_color = inputStream.readString(5, true);
  }
}
