/*
 * Holds storage directory paths, each built once at class load by appending folder names and a
 * trailing separator to the external storage root.
 */
package com.jalnovik.utils;

import android.os.Environment;

import dalvik.system.Zygote;

import java.io.File;

public class AlbumUtil
{
  /**
   * The root ends with a separator, so the other constants can append folder names directly,
   * giving root plus DCIM, Camera and a final separator.
   */
  public static final String externalStorageDir = Environment.getExternalStorageDirectory() + File.separator;
  public static final String cameraDir = externalStorageDir + "DCIM" + File.separator + "Camera" + File.separator;
  public static final String petCameraDir = externalStorageDir + "DCIM" + File.separator + "PetCamera" + File.separator;
  /**
   * The last folder is named .nomedia, and the path ends in a separator, so this names a
   * directory, not a file.
   */
  public static final String imageTagNoMediaDir = externalStorageDir + "Tencent" + File.separator + "ImageTag" + File.separator + ".nomedia" + File.separator;

  public AlbumUtil()
  {
    Zygote.class.getName();
  }

  public static class FileSaveRst
  {
    public FileSaveRst()
    {
      Zygote.class.getName();
    }
  }
}
