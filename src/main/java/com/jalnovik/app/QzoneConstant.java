/*
 * Holds shared static values: image size limits, storage directory paths and two URL parameter
 * patterns. The thumbnail, small-thumbnail and avatar limits have fixed defaults. imageMaxWidth,
 * imageMaxHeight and imageScale start at zero, and initialized starts false, until other code
 * assigns them. Each path joins the external storage root to a fixed subfolder once, when the
 * class loads. The two patterns come from buildParamPattern, which compiles a regex for one named
 * numeric parameter.
 */
package com.jalnovik.app;

import android.os.Environment;

import com.syteria.R;

import dalvik.system.Zygote;

import java.util.regex.Pattern;

public class QzoneConstant
{
  public static boolean initialized = false;

  /**
   * This stays 0, like imageMaxHeight, until other code assigns a value.
   */
  public static int imageMaxWidth = 0;

  public static int imageMaxHeight = 0;

  public static int thumbMaxWidth = 400;

  public static int thumbMaxHeight = 300;

  public static int smallThumbMaxWidth = 200;

  public static int smallThumbMaxHeight = 150;

  public static float imageScale;

  public static int avatarMaxWidth = 200;

  public static int avatarMaxHeight = 150;

  /**
   * The path is resolved once when the class loads and ends in a slash, so a file name can be
   * appended directly.
   */
  public static final String blogPath = Environment.getExternalStorageDirectory().getPath() + "/Tencent/Qzone/qzoneblog/";

  public static final String moodPath = Environment.getExternalStorageDirectory().getPath() + "/Tencent/Qzone/qzonemood/";

  public static final String photoPath = Environment.getExternalStorageDirectory().getPath() + "/Tencent/Qzone/qzonephoto/";

  public static final String checkinPath = Environment.getExternalStorageDirectory().getPath() + "/Tencent/Qzone/qzonecheckin/";

  public static final String gifPath = Environment.getExternalStorageDirectory().getPath() + "/Tencent/Qzone/qzonegif/";

  public static final String coverPath = Environment.getExternalStorageDirectory().getPath() + "/Tencent/Qzone/qzonecover/";

  public static final String othersPath = Environment.getExternalStorageDirectory().getPath() + "/Tencent/Qzone/qzoneothers/";

  public static final String dynamicAlbumPath = Environment.getExternalStorageDirectory().getPath() + "/Tencent/Qzone/qzonedynamicalbum/";

  public static final Pattern ptParamPattern = buildParamPattern("pt");

  public static final Pattern kpParamPattern = buildParamPattern("kp");

  /**
   * This holds a resource id, not the line count itself; the count is read through
   * Resources.getInteger.
   */
  public static final int feedThumbSummaryMaxLines = R.integer.feed_left_thumb_summary_max_lines;

  private static final Pattern buildParamPattern(String param)
  {
    // For "pt" this compiles (#|&)pt=(\d+). It matches "&pt=42" in "a=1&pt=42" with group 2 equal
    // to "42", but not "?pt=1", because a # or & must come just before the name.
    return Pattern.compile("(#|&)" + param + "=(\\d+)");
  }

  public QzoneConstant()
  {
    Zygote.class.getName(); }
}
