package com.jalnovik.module.browser.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.jalnovik.app.Qzone;
import com.jalnovik.proxy.operation.OperationConst;
import com.jalnovik.proxy.operation.OperationProxy;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.app.task.UITaskManager;
import com.tencent.component.biz.common.offline.QLog;
import com.tencent.component.utils.ImageUtil;
import com.tencent.component.utils.image.LocalImageInfo;
import com.tencent.mobileqq.webviewplugin.Util;
import com.tencent.mobileqq.webviewplugin.WebViewPlugin;
import com.tencent.sharpP.SharpPUtils;

import dalvik.system.Zygote;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Web-page bridge for picking images: a JS call stores picker options and opens an album screen,
 * then the selected file is compressed, Base64-encoded and sent back to the page through a JS
 * callback.
 */
public class QzoneImagePlugin extends WebViewPlugin
{
  /**
   * Values stored in compressType; anything other than COMPRESS_RAW passes through the (currently
   * no-op) resize step in toBase64 and sharppToBase64.
   */
  public static final int COMPRESS_HD = 4;
  public static final int COMPRESS_NORMAL = 2;
  public static final int COMPRESS_RAW = 5;
  public static final String METHOD_CHOOSEPHOTO = "choosePhoto";
  private static final int MobileAlbum = 0;
  public static final String PKG_NAME_IMAGEPICKER = "QZImagePicker";
  private static final int QzoneAlbum = 1;
  private static final byte REQUEST_TAKE_PHOTO_ALBUM = 101;
  public static final String TAG = "QzoneImagePlugin";
  /**
   * Output directory shared by CompressImageFile and sharppToBase64; files in it are named by the
   * current time in milliseconds, so two writes in the same millisecond reuse one path.
   */
  static File dirothers = new File(Environment.getExternalStorageDirectory().getPath() + "/Northwind/Qzone/qzoneothers/");
  private boolean clipFlag = false;
  /**
   * Holds a COMPRESS_* value mapped from the page's request by getCompressType; it is set in
   * parseSourceAndFrom and read when the picker result arrives.
   */
  private int compressType = 2;
  private int maxPickCount = 3;
  /**
   * Chooses both the album launched (0 = MobileAlbum, 1 = QzoneAlbum) and how onActivityResult
   * reads the returned Intent, so it must stay unchanged between the request and the result.
   */
  private int pickerType = 0;
  private JSONObject userInfo = null;

  public QzoneImagePlugin()
  {
    Zygote.class.getName();
  }

  /**
   * Writes the image to a new file in dir and returns that file's path, or null on any failure.
   * options must come from getSizeCrop, which has already filled in inSampleSize and outMimeType.
   */
  private static String CompressImageFile(InputStream inputStream, BitmapFactory.Options options, File dir)
  {
    String path = dir.getAbsolutePath() + File.separatorChar + new Date().getTime();
    File file = new File(path);
    OutputStream outputStream = null;
    try
    {
      if (!dir.exists())
        dir.mkdirs();
      if (!file.exists())
        file.createNewFile();
      outputStream = new FileOutputStream(file);
      // Bytes are copied unchanged only when no downsampling is needed and the format is JPEG, PNG
      // or GIF. Anything else, for example inSampleSize=3, is decoded and re-encoded as JPEG.
      if ((options.inSampleSize <= 1) && (IsSupportImgType(options.outMimeType)))
      {
        QLog.d("QzoneImagePlugin", 2, "alder@ direct output image file");
        byte[] buffer = new byte[8192];
        while (true)
        {
          int read = inputStream.read(buffer);
          if (read == -1)
            break;
          outputStream.write(buffer, 0, read);
        }
      }
      else
      {
        QLog.d("QzoneImagePlugin", 2, "alder@ need decode image inSampleSize=" + options.inSampleSize + ",outMimeType=" + options.outMimeType);
        // RGB_565 halves memory per pixel compared with ARGB_8888, at the cost of dropping alpha.
        // The JPEG output cannot hold alpha anyway.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        Bitmap bitmap;
        try
        {
          bitmap = BitmapFactory.decodeStream(inputStream, null, options);
        }
        catch (OutOfMemoryError error)
        {
          QLog.d("QzoneImagePlugin", 1, "CompressImageFile: OutOfMemoryError" + error.getStackTrace());
          bitmap = null;
        }
        // A decode failure or OutOfMemoryError ends here with null. The empty file created above
        // is not deleted.
        if (bitmap == null)
          return null;
        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, outputStream);
        bitmap.recycle();
      }
      outputStream.close();
      return path;
    }
    catch (Exception exception)
    {
      QLog.d("QzoneImagePlugin", 1, "CompressImageFile: Exception" + exception.getStackTrace());
      return null;
    }
    finally
    {
      if (outputStream != null)
      {
        try
        {
          outputStream.close();
        }
        catch (IOException ioException)
        {
          QLog.d("QzoneImagePlugin", 1, "CompressImageFile: IOException" + ioException.getStackTrace());
        }
      }
    }
  }

  /**
   * Returns null only when the file is missing. Otherwise it returns the header dimensions, which
   * are -1 if the header could not be read.
   */
  public static QzoneImagePlugin.Size getBitmapSize(String path)
  {
    if (!new File(path).exists())
      return null;
    BitmapFactory.Options options = new BitmapFactory.Options();
    // With inJustDecodeBounds set, decodeFile normally returns null and only fills
    // outWidth/outHeight, so the result comes from the fallback below.
    options.inJustDecodeBounds = true;
    int width = -1;
    int height = -1;
    try
    {
      Bitmap bitmap = BitmapFactory.decodeFile(path, options);
      if (bitmap != null)
      {
        width = bitmap.getWidth();
        height = bitmap.getHeight();
      }
    }
    catch (OutOfMemoryError error)
    {
      QLog.d("QzoneImagePlugin", 1, "getBitmapSize: OutOfMemoryError" + error.getStackTrace());
    }
    options.inJustDecodeBounds = false;
    if ((width > 0) && (height > 0))
      return new QzoneImagePlugin.Size(width, height);
    return new QzoneImagePlugin.Size(options.outWidth, options.outHeight);
  }

  /**
   * Computes how many times larger the image is than the target box; -1 for a dimension means it
   * is unconstrained. The stream is consumed and closed here, so callers must open a new one to
   * read the image again.
   */
  public static double getCropRatio(InputStream inputStream, int targetWidth, int targetHeight)
  {
    double ratio = 0.0D;
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    try
    {
      BitmapFactory.decodeStream(inputStream, null, options);
      inputStream.close();
    }
    catch (IOException ioException)
    {
      ioException.printStackTrace();
    }
    catch (OutOfMemoryError error)
    {
      // bounds stay unset and the ratio is computed from them as they are
    }
    int outWidth = options.outWidth;
    int outHeight = options.outHeight;
    // With both targets, the larger ratio wins so the result fits inside the box: 3000x2000 into
    // 1000x1000 gives max(3.0, 2.0) = 3.0. With neither target, the ratio stays 0.
    if ((targetWidth != -1) && (targetHeight != -1))
    {
      double widthRatio = (double) outWidth / targetWidth;
      double heightRatio = (double) outHeight / targetHeight;
      ratio = (widthRatio > heightRatio) ? widthRatio : heightRatio;
    }
    else if (targetWidth != -1)
      ratio = (double) outWidth / targetWidth;
    else if (targetHeight != -1)
      ratio = (double) outHeight / targetHeight;
    return ratio;
  }

  /**
   * Returns decode options whose inSampleSize is the crop ratio rounded up and whose outMimeType
   * has been read from the image header. It opens the uri twice because getCropRatio consumes its
   * stream.
   */
  public static BitmapFactory.Options getSizeCrop(Uri uri, Context context, int targetWidth, int targetHeight)
    throws IOException
  {
    BitmapFactory.Options options = new BitmapFactory.Options();
    InputStream ratioStream = context.getContentResolver().openInputStream(uri);
    double ratio = getCropRatio(ratioStream, targetWidth, targetHeight);
    QLog.d("QzoneImagePlugin", 2, "alder@ getSizeCrop ratio=" + ratio);
    // Rounds the ratio up: 2.5 becomes 3, 3.0 stays 3 and 0.0 stays 0. An inSampleSize of 0 or 1
    // counts as no downsampling in CompressImageFile.
    int sampleSize = (int)ratio;
    if (ratio > sampleSize)
      sampleSize++;
    options.inSampleSize = sampleSize;
    options.inJustDecodeBounds = true;
    ratioStream.close();
    // This second bounds-only pass fills outMimeType, which CompressImageFile checks to decide
    // whether to copy the bytes directly.
    InputStream boundsStream = context.getContentResolver().openInputStream(uri);
    try
    {
      BitmapFactory.decodeStream(boundsStream, null, options);
    }
    catch (OutOfMemoryError error)
    {
      // the mime type stays unknown, so the image gets decoded later
    }
    boundsStream.close();
    options.inJustDecodeBounds = false;
    return options;
  }

  /**
   * width and height act as the target box for getSizeCrop. Returns null when compression fails,
   * otherwise the Base64 of the compressed copy rather than of the original file.
   */
  public static String encodeBase64File(String path, int width, int height)
  {
    Uri uri = Uri.parse(!path.startsWith("file://") ? "file://" + path : path);
    Context context = Qzone.getContext();
    String compressedPath = compressImage(context, uri, width, height);
    if (TextUtils.isEmpty(compressedPath))
      return null;
    return getImageBase64(compressedPath);
  }

  /**
   * Returns the path of the compressed copy in dirothers, or null if option building, opening the
   * stream or writing fails.
   */
  public static String compressImage(Context context, Uri uri, int width, int height)
  {
    String path = null;
    InputStream inputStream = null;
    try
    {
      BitmapFactory.Options options = getSizeCrop(uri, context, width, height);
      inputStream = context.getContentResolver().openInputStream(uri);
      path = CompressImageFile(inputStream, options, dirothers);
    }
    catch (Exception exception)
    {
      QLog.d("QzoneImagePlugin", 1, "compressImage: Exception" + exception.getStackTrace());
    }
    finally
    {
      if (inputStream != null)
      {
        try
        {
          inputStream.close();
        }
        catch (IOException ioException)
        {
          QLog.d("QzoneImagePlugin", 1, "compressImage: IOException" + ioException.getStackTrace());
        }
      }
    }
    return path;
  }

  /**
   * Reads the whole file into memory and Base64-encodes it with flag 2 (NO_WRAP), so the result
   * has no line breaks and can be put inside a data URL. It returns null if the file cannot be
   * opened and an empty string if encoding throws.
   */
  public static String getImageBase64(String path)
  {
    String result = null;
    InputStream inputStream;
    try
    {
      inputStream = new BufferedInputStream(new FileInputStream(path));
    }
    catch (FileNotFoundException notFoundException)
    {
      QLog.d("QzoneImagePlugin", 1, "getImageBase64:FileNotFoundException " + notFoundException.getStackTrace());
      inputStream = null;
    }
    if (inputStream != null)
    {
      byte[] buffer = new byte[8192];
      ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
      try
      {
        while (true)
        {
          int read = inputStream.read(buffer);
          if (read == -1)
            break;
          outputStream.write(buffer, 0, read);
        }
      }
      catch (IOException ioException)
      {
        QLog.d("QzoneImagePlugin", 1, "getImageBase64:IOException " + ioException.getStackTrace());
      }
      byte[] bytes = outputStream.toByteArray();
      try
      {
        inputStream.close();
      }
      catch (IOException ioException)
      {
        QLog.d("QzoneImagePlugin", 1, "getImageBase64:IOException2 " + ioException.getStackTrace());
      }
      try
      {
        outputStream.close();
      }
      catch (IOException ioException)
      {
        QLog.d("QzoneImagePlugin", 1, "getImageBase64:IOException3 " + ioException.getStackTrace());
      }
      try
      {
        result = Base64.encodeToString(bytes, 2);
      }
      catch (Exception exception)
      {
        QLog.d("QzoneImagePlugin", 1, "getImageBase64:encodeToStringException " + exception.getStackTrace());
        result = "";
      }
    }
    return result;
  }

  /**
   * Returns false for a null mime type, which happens when the header could not be decoded; such
   * images take the decode-and-re-encode path.
   */
  public static boolean IsSupportImgType(String mimeType)
  {
    return (mimeType != null) && ((mimeType.equalsIgnoreCase("image/jpeg")) || (mimeType.equalsIgnoreCase("image/png")) || (mimeType.equalsIgnoreCase("image/gif")));
  }

  /**
   * Only the first selected image is used, even when maxPickCount allows more.
   */
  public LocalImageInfo getImageInfoFromResult(Intent intent)
  {
    if (intent != null)
    {
      ArrayList imageList = intent.getParcelableArrayListExtra(OperationConst.SelectPhoto.KEY_SELECTED_IMAGES);
      if ((imageList != null) && (imageList.size() > 0))
        return (LocalImageInfo)imageList.get(0);
    }
    return null;
  }

  /**
   * Maps the page's code to a COMPRESS_* value: 1 gives COMPRESS_HD (4) and 2, also the default
   * when the key is missing, falls through to COMPRESS_RAW (5). Any other code gives
   * COMPRESS_NORMAL (2).
   */
  private int getCompressType(JSONObject json)
  {
    switch (json.optInt("compressType", 2))
    {
    default:
      return 2;
    case 1:
      return 4;
    case 2:
    }
    return 5;
  }

  // No downscaling: a ratio of 0 keeps the original size.
  private double getRatio(QzoneImagePlugin.Size size)
  {
    return 0.0D;
  }

  /**
   * Both album launchers use request code 101 (REQUEST_TAKE_PHOTO_ALBUM), which onActivityResult
   * checks. They differ only in the Qzone-album extras.
   */
  private void goToMobileAlbum(Activity activity)
  {
    Intent intent = new Intent();
    intent.putExtra(OperationConst.SelectPhoto.KEY_MAX_PICK_COUNT, this.maxPickCount);
    intent.putExtra(OperationConst.SelectPhoto.KEY_SHOW_CAMERA, false);
    intent.putExtra(OperationConst.SelectPhoto.KEY_ENABLE_EDIT, false);
    intent.putExtra(OperationConst.SelectPhoto.KEY_FROM_QZONE_ALBUM, false);
    UITaskManager.startForResult(activity, OperationProxy.instance.getUiInterface().getUploadActivity(), intent, 101);
  }

  private void goToQzoneAlbum(Activity activity)
  {
    Intent intent = new Intent();
    intent.putExtra(OperationConst.SelectPhoto.KEY_MAX_PICK_COUNT, this.maxPickCount);
    intent.putExtra(OperationConst.SelectPhoto.KEY_SHOW_CAMERA, false);
    intent.putExtra(OperationConst.SelectPhoto.KEY_ENABLE_EDIT, false);
    intent.putExtra(OperationConst.SelectPhoto.KEY_FROM_QZONE_ALBUM, true);
    intent.putExtra(OperationConst.SelectPhoto.KEY_ALBUM_SOURCE, 1);
    intent.putExtra(OperationConst.SelectPhoto.KEY_SHOW_QZONE_ALBUM, true);
    UITaskManager.startForResult(activity, OperationProxy.instance.getUiInterface().getUploadActivity(), intent, 101);
  }

  /**
   * Does nothing when there is no runtime or when type is neither 0 nor 1, so the page then gets
   * no callback.
   */
  private void launchCustom(int type)
  {
    if (this.mRuntime == null)
      return;
    Activity activity = this.mRuntime.getActivity();
    switch (type)
    {
    default:
      return;
    case 0:
      goToMobileAlbum(activity);
      return;
    case 1:
    }
    goToQzoneAlbum(activity);
  }

  /**
   * Accepts two request formats. If the JSON is invalid, every field keeps its value from the
   * previous request.
   */
  private void parseSourceAndFrom(String jsonText)
  {
    try
    {
      QLog.d("QzoneImagePlugin", 2, "json " + jsonText);
      JSONObject json = new JSONObject(jsonText);
      // Full format: maxPickCount defaults to 1 here, not to the field's initial 3, and clipByH5
      // defaults to false.
      if (json.has("pickerType"))
      {
        this.pickerType = json.optInt("pickerType", 0);
        this.maxPickCount = json.optInt("maxPickCount", 1);
        this.compressType = getCompressType(json);
        this.userInfo = json.optJSONObject("userInfo");
        this.clipFlag = json.optBoolean("clipByH5");
        return;
      }
      // Short format: only "type" is read, and the other options are reset to single pick,
      // COMPRESS_NORMAL, no userInfo and clipFlag true.
      this.pickerType = json.optInt("type");
      this.maxPickCount = 1;
      this.compressType = 2;
      this.userInfo = null;
      this.clipFlag = true;
    }
    catch (JSONException jsonException)
    {
      jsonException.printStackTrace();
    }
  }

  /**
   * SharpP variant of toBase64: each file is decoded to a Bitmap, written at quality 100 into
   * dirothers, and then sent through the same compress-and-encode path as ordinary images.
   */
  private void sharppToBase64(ArrayList<String> pathList)
  {
    try
    {
      JSONObject result = new JSONObject();
      result.put("type", this.pickerType);
      String data = "";
      for (int i = 0; i < pathList.size(); i++)
      {
        String path = pathList.get(i);
        if (!TextUtils.isEmpty(path))
        {
          Bitmap bitmap = SharpPUtils.decodeSharpP(path);
          if (bitmap == null)
          {
            QZLog.e("QzoneImagePlugin", "decodeSharpP return bitmap null");
          }
          else
          {
            QzoneImagePlugin.Size size = new QzoneImagePlugin.Size(bitmap.getWidth(), bitmap.getHeight());
            QZLog.d("QzoneImagePlugin", "alder@ orig pic size " + size.width + "," + size.height);
            // With getRatio returning 0, this step leaves the size unchanged, so the target box
            // equals the decoded dimensions and getSizeCrop yields ratio 1.0, which means no
            // downsampling.
            if (this.compressType != 5)
            {
              double ratio = getRatio(size);
              if (ratio > 0.0D)
              {
                size.width = ((int)(size.width / ratio));
                size.height = ((int)(size.height / ratio));
              }
              QZLog.d("QzoneImagePlugin", "alder@ new pic size " + size.width + "," + size.height);
            }
            if (!dirothers.exists())
              dirothers.mkdirs();
            String filePath = dirothers.getAbsolutePath() + File.separatorChar + new Date().getTime();
            // The encoding step needs a file path, so the decoded Bitmap is first written to disk
            // here.
            if (!ImageUtil.bitmapToFile(bitmap, filePath, 100))
            {
              QZLog.e("QzoneImagePlugin", "bitmapToFile return false");
            }
            else
            {
              String encoded = encodeBase64File(filePath, size.width, size.height);
              // Images are joined as data URLs separated by "_" (for example
              // "data:...,A_data:...,B"). An image that fails to encode is skipped without a
              // placeholder.
              if (!TextUtils.isEmpty(encoded))
                if (i == pathList.size() - 1)
                  data = data + "data:image/jpg;base64," + encoded;
                else
                  data = data + "data:image/jpg;base64," + encoded + "_";
            }
          }
        }
      }
      // The page gets {"type": pickerType, "data": joined data URLs}. If an exception occurs
      // before this point, the callback is never made.
      result.put("data", data);
      Util.callJs(this.mRuntime.getWebView(), "window.QZImagePickerJSInterface.onReceive(" + result.toString() + ")");
    }
    catch (Exception exception)
    {
      QLog.d("QzoneImagePlugin", 1, "toBase64: " + exception.getStackTrace());
    }
  }

  /**
   * For each non-empty path it reads the header size, uses it as the compression target and
   * appends a JPEG data URL, then calls window.QZImagePickerJSInterface.onReceive once with all
   * results.
   */
  private void toBase64(ArrayList<String> pathList)
  {
    try
    {
      JSONObject result = new JSONObject();
      result.put("type", this.pickerType);
      String data = "";
      for (int i = 0; i < pathList.size(); i++)
      {
        String path = pathList.get(i);
        if (!TextUtils.isEmpty(path))
        {
          // Because the target equals the original size, the computed ratio is 1.0, so
          // JPEG/PNG/GIF files are copied unchanged and other formats are re-encoded at full size.
          QzoneImagePlugin.Size size = getBitmapSize(path);
          if (size != null)
          {
            QZLog.d("QzoneImagePlugin", "alder@ orig pic size " + size.width + "," + size.height);
            if (this.compressType != 5)
            {
              double ratio = getRatio(size);
              if (ratio > 0.0D)
              {
                size.width = ((int)(size.width / ratio));
                size.height = ((int)(size.height / ratio));
              }
              QZLog.d("QzoneImagePlugin", "alder@ new pic size " + size.width + "," + size.height);
            }
            String encoded = encodeBase64File(path, size.width, size.height);
            if (!TextUtils.isEmpty(encoded))
              if (i == pathList.size() - 1)
                data = data + "data:image/jpg;base64," + encoded;
              else
                data = data + "data:image/jpg;base64," + encoded + "_";
          }
        }
      }
      result.put("data", data);
      Util.callJs(this.mRuntime.getWebView(), "window.QZImagePickerJSInterface.onReceive(" + result.toString() + ")");
    }
    catch (Exception exception)
    {
      QLog.d("QzoneImagePlugin", 1, "toBase64: " + exception.getStackTrace());
    }
  }

  /**
   * Handles the result only when resultCode is -1 (Activity.RESULT_OK). The parent handler is also
   * called only in that case.
   */
  @Override
  public void onActivityResult(Intent intent, byte requestCode, int resultCode)
  {
    if (resultCode == -1)
    {
      if ((requestCode == 101) && (resultCode == -1))
      {
        // The page is told a selection happened before the possibly slow encoding starts. The
        // string has no call parentheses, so it evaluates the property without invoking it.
        Util.callJs(this.mRuntime.getWebView(), "window.QZImagePickerJSInterface.doSelectPhoto");
        ArrayList<String> pathList = new ArrayList<String>();
        long startTime = System.currentTimeMillis();
        // Which extra to read depends on the pickerType saved at request time: a LocalImageInfo
        // list for the phone album, or a single path string for the Qzone album.
        if (this.pickerType == 0)
        {
          LocalImageInfo imageInfo = getImageInfoFromResult(intent);
          if (imageInfo != null)
          {
            String path = imageInfo.getPath();
            QZLog.d("QzoneImagePlugin", "alder@ 1 get pic path " + path);
            pathList.add(path);
            toBase64(pathList);
          }
        }
        else if (1 == this.pickerType)
        {
          String path = intent.getStringExtra(OperationConst.SelectNetworkPhoto.KEY_SELECTED_PATH);
          if (!TextUtils.isEmpty(path))
          {
            // The SharpP check picks the decoder: SharpP files cannot go through BitmapFactory, so
            // they are decoded with SharpPUtils first.
            boolean isSharpP = SharpPUtils.isSharpPFile(new File(path));
            pathList.add(path);
            QZLog.d("QzoneImagePlugin", "alder@ 2 get pic path " + path + ",isSharpp=" + isSharpP);
            if (isSharpP)
              sharppToBase64(pathList);
            else
              toBase64(pathList);
          }
        }
        QLog.d("QzoneImagePlugin", 1, "alder@ toBase64 cost=" + (System.currentTimeMillis() - startTime));
      }
      super.onActivityResult(intent, requestCode, resultCode);
    }
  }

  /**
   * Claims only QZImagePicker.choosePhoto; other calls go to the parent. args[0] must be the JSON
   * option string, and the options are stored before the album is launched.
   */
  @Override
  protected boolean handleJsRequest(String url, String pkgName, String method, String... args)
  {
    if (QLog.isColorLevel())
      QLog.d("QzoneImagePlugin", 2, "handleJsRequest \n url: " + url + "\n pkgName:" + pkgName + "\n method:" + method);
    if ((pkgName.equals("QZImagePicker")) && (method.equals("choosePhoto")))
    {
      if ((args != null) && (args.length > 0))
      {
        parseSourceAndFrom(args[0]);
        launchCustom(this.pickerType);
      }
      // Returns true even when no arguments were given, so the call counts as handled although no
      // picker opens.
      return true;
    }
    return super.handleJsRequest(url, pkgName, method, args);
  }

  /**
   * Mutable so the resize step in toBase64 and sharppToBase64 can scale width and height in place.
   */
  public static class Size
  {
    public int height;
    public int width;

    public Size(int width, int height)
    {
      Zygote.class.getName();
      this.width = width;
      this.height = height;
    }
  }
}
