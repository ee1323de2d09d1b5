/*
 * Defines album constants: three blank-image URLs and three color resource IDs, each listed in
 * blue, pink, yellow order. It also holds a set of nested holder classes that group further names.
 * None of these classes keeps instance state.
 */
package com.syteria.proxy.albumcomponent;

import com.syteria.R;

import dalvik.system.Zygote;

public class PhotoConst
{
  /**
   * Holds Android color resource IDs, not ARGB values, so each entry must be resolved through
   * Resources before it is drawn. It is filled by the static block below, not at its declaration.
   */
  public static int[] BLANK_IMAGE_COLORS;
  /**
   * Public, static and not final, so one array is shared by all callers and any element write or
   * reassignment is seen everywhere. It has the same length and color order as BLANK_IMAGE_COLORS,
   * so one index picks a matching URL and color.
   */
  public static String[] BLANK_IMAGE_URLS = { "http://cdn.example/album/lovers_blank_blue.png", "http://cdn.example/album/lovers_blank_pink.png", "http://cdn.example/album/lovers_blank_yellow.png" };

  /**
   * Runs once when the class is initialized, after the URL array's initializer, because static
   * initializers execute in source order.
   */
  static
  {
    BLANK_IMAGE_COLORS = new int[] { R.color.qzone_album_lovers_blank_blue, R.color.qzone_album_lovers_blank_pink, R.color.qzone_album_lovers_blank_yellow };
  }

  public PhotoConst()
  {
    Zygote.class.getName();
  }

  public static class ActivityFullName
  {
    public ActivityFullName()
    {
      Zygote.class.getName();
    }
  }

  public static class ActivityParams
  {
    public ActivityParams()
    {
      Zygote.class.getName();
    }
  }

  public static class CategorySinlePicUsage
  {
    public CategorySinlePicUsage()
    {
      Zygote.class.getName();
    }
  }

  /**
   * Groups three further holders, reached as PhotoConst.Observer plus the nested name. They are
   * static, so no Observer instance is needed to create them.
   */
  public static class Observer
  {
    public Observer()
    {
      Zygote.class.getName();
    }

    public static class QzoneAlbum
    {
      public QzoneAlbum()
      {
        Zygote.class.getName();
      }
    }

    public static class QzoneVideo
    {
      public QzoneVideo()
      {
        Zygote.class.getName();
      }
    }

    public static class WriteOperation
    {
      public WriteOperation()
      {
        Zygote.class.getName();
      }
    }
  }

  public static class FooterConst
  {
    public FooterConst()
    {
      Zygote.class.getName();
    }
  }

  public static class IntentKey
  {
    public IntentKey()
    {
      Zygote.class.getName();
    }

    public static class QZoneAlbumConstants
    {
      public QZoneAlbumConstants()
      {
        Zygote.class.getName();
      }
    }

    public static class QZonePersonalAlbumContants
    {
      public QZonePersonalAlbumContants()
      {
        Zygote.class.getName();
      }
    }
  }

  public static class ImplicitRequestType
  {
    public ImplicitRequestType()
    {
      Zygote.class.getName();
    }
  }

  public static class Preview
  {
    public Preview()
    {
      Zygote.class.getName();
    }
  }

  public static class AlbumClickReport
  {
    public AlbumClickReport()
    {
      Zygote.class.getName();
    }
  }

  /**
   * Unlike most siblings, this nested class is not static, so creating one needs an enclosing
   * PhotoConst instance, as in outer.new AlbumJsConstants(). The same holds for the other
   * non-static classes below.
   */
  public class AlbumJsConstants
  {
    public AlbumJsConstants()
    {
      Zygote.class.getName();
    }
  }

  public static class QZoneContants
  {
    public QZoneContants()
    {
      Zygote.class.getName();
    }
  }

  public class QZoneJsConstants
  {
    public QZoneJsConstants()
    {
      Zygote.class.getName();
    }
  }

  public class QZoneNewAlbumActivity
  {
    public QZoneNewAlbumActivity()
    {
      Zygote.class.getName();
    }
  }

  public static class RquestCode
  {
    public RquestCode()
    {
      Zygote.class.getName();
    }
  }

  public static class ServiceCMD
  {
    public ServiceCMD()
    {
      Zygote.class.getName();
    }
  }

  public static class ServiceHandlerConstant
  {
    public ServiceHandlerConstant()
    {
      Zygote.class.getName();
    }
  }

  public static class Sp
  {
    public Sp()
    {
      Zygote.class.getName();
    }
  }

  public class SpecialThingParameters
  {
    public SpecialThingParameters()
    {
      Zygote.class.getName();
    }
  }

  public class SpecialThingReceiver
  {
    public SpecialThingReceiver()
    {
      Zygote.class.getName();
    }
  }

  public class SpecialThingSender
  {
    public SpecialThingSender()
    {
      Zygote.class.getName();
    }
  }

  public static class TaskKey
  {
    public TaskKey()
    {
      Zygote.class.getName();
    }
  }

  /**
   * Because this nested class is named URL, an unqualified URL inside PhotoConst refers to it
   * rather than to java.net.URL.
   */
  public static class URL
  {
    public URL()
    {
      Zygote.class.getName();
    }
  }

  public static class WnsKey
  {
    public WnsKey()
    {
      Zygote.class.getName();
    }
  }

  public static class WnsKeyDefaultValue
  {
    public WnsKeyDefaultValue()
    {
      Zygote.class.getName();
    }
  }
}
