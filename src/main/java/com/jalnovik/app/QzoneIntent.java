/*
 * Gives other components one entry point for opening app screens. Integer ACTION_ codes from 1 to
 * 16 select a case in newIntent, which builds an Intent through the matching feature proxy. Some
 * cases also add CLEAR_TOP or fixed extras. The string constants name the extra keys that callers
 * put in or read back, and several of them are aliases of the same key. The class holds only
 * static members and cannot be instantiated.
 */
package com.jalnovik.app;

import android.content.Context;
import android.content.Intent;

import com.jalnovik.proxy.friends.FriendsProxy;
import com.jalnovik.proxy.imagetag.ImageTagProxy;
import com.jalnovik.proxy.lbs.LbsProxy;
import com.jalnovik.proxy.myspace.MySpaceProxy;
import com.jalnovik.proxy.operation.OperationConst;
import com.jalnovik.proxy.operation.OperationProxy;
import com.jalnovik.proxy.plugin.PluginProxy;
import com.jalnovik.proxy.scheme.SchemeProxy;
import com.jalnovik.proxy.setting.SettingProxy;
import com.jalnovik.proxy.vip.VipProxy;
import com.tencent.component.annotation.Public;
import com.tencent.component.app.task.UITaskManager;

import dalvik.system.Zygote;

public class QzoneIntent
{
  @Public
  public static final int ACTION_HOME_PAGE = 15;
  @Public
  public static final int ACTION_IMAGE_FILTER = 10;
  @Public
  public static final int ACTION_PAY_FOR_VIP = 6;
  @Public
  public static final int ACTION_PLUGIN_DETAIL = 14;
  @Public
  public static final int ACTION_PUBLISH_SHUOSHUO = 16;
  @Public
  public static final int ACTION_SCHEME = 4;
  @Public
  public static final int ACTION_SELECT_FRIEND = 9;
  @Public
  public static final int ACTION_SELECT_LOCAL_PHOTO = 12;
  @Public
  public static final int ACTION_SELECT_LOCATION = 5;
  @Public
  public static final int ACTION_SELECT_PHOTO = 1;
  @Public
  public static final int ACTION_SELECT_QZONE_PHOTO = 13;
  @Public
  public static final int ACTION_SETTING = 2;
  @Public
  public static final int ACTION_SETTING_COMMON = 3;
  @Public
  public static final int ACTION_SET_PERMISSION = 11;
  @Public
  public static final int ACTION_TAKE_PHOTO = 7;
  @Public
  public static final int ACTION_WATERMARK_CAMERA = 8;
  @Public
  public static final String EXTRA_EDITOR_BLOG_CLIENTKEY = "blog_clientkey";
  @Public
  public static final String EXTRA_EDITOR_BLOG_DATA = "blog_detail_data";
  @Public
  public static final String EXTRA_EDITOR_BLOG_ID = "blog_id";
  @Public
  public static final String EXTRA_EDITOR_BLOG_TITLE = "blog_title";
  @Public
  public static final String EXTRA_EDITOR_BLOG_UGCKEY = "blog_ugckey";
  @Public
  public static final String EXTRA_EDITOR_CATEGORY_LIST = "category_list";
  @Public
  public static final String EXTRA_EDITOR_CUR_CATEGORY = "cur_category";
  /**
   * An int value, not a key name, unlike the EXTRA_EDITOR_ strings around it.
   */
  @Public
  public static final int EXTRA_EDITOR_DEFAULT_RIGHT_VALUE = 1;
  @Public
  public static final String EXTRA_EDITOR_HAS_LOST = "has_lost";
  @Public
  public static final String EXTRA_EDITOR_IS_EDIT = "is_edit_blog";
  @Public
  public static final String EXTRA_EDITOR_RIGHT_VALUE = "right_value";
  @Public
  public static final String EXTRA_EDITOR_SPECIFY_UINS = "spec_uins";
  @Public
  public static final String EXTRA_EDITOR_UIN = "uin";
  /**
   * Same "IMAGE_URI" key as EXTRA_PUBLISH_SHUOSHUO_IMAGE_URI.
   */
  @Public
  public static final String EXTRA_FILTER_IN_IMAGE = "IMAGE_URI";
  @Public
  public static final String EXTRA_FILTER_OUT_IMAGE = "ImagePath";
  @Public
  public static final String EXTRA_IN_FRIEND_LIST = "key_selected_user";
  @Public
  public static final String EXTRA_LOCAL_IN_IMAGES = OperationConst.SelectPhoto.imagesInput;
  @Public
  public static final String EXTRA_LOCAL_MAX_COUNT = OperationConst.SelectPhoto.maxInput;
  @Public
  public static final String EXTRA_LOCAL_OUT_IMAGES = OperationConst.SelectPhoto.outputImages;
  @Public
  public static final String EXTRA_LOCATION_IN_IMAGE = "needGeoImagePaths";
  @Public
  public static final String EXTRA_LOCATION_IN_UPDATE_WEATHER = "key_update_weather";
  @Public
  public static final String EXTRA_LOCATION_OUT_POI = "output_poi";
  @Public
  public static final String EXTRA_MAX_COUNT = "key_max_select_count";
  @Public
  public static final String EXTRA_MIN_COUNT = "key_min_select_count";
  @Public
  public static final String EXTRA_NETWORK_OUT_IMAGE = OperationConst.SelectNetworkPhoto.outputDataUrl;
  @Public
  public static final String EXTRA_NETWORK_OUT_IMAGE_DATA = OperationConst.SelectNetworkPhoto.outputPhotoData;
  @Public
  public static final String EXTRA_OUT_FRIEND_LIST = "key_at_list";
  @Public
  public static final String EXTRA_PERMISSION_CODE = "permission_code";
  @Public
  public static final String EXTRA_PERMISSION_UIN_LIST = "uin_list";
  @Public
  public static final String EXTRA_PERMISSION_UIN_MAX_COUNT = "key_max_select_count";
  @Public
  public static final String EXTRA_PERMISSION_UIN_MIN_COUNT = "key_min_select_count";
  @Public
  public static final String EXTRA_PLUGIN_ID = "input_plugin_id";
  @Public
  public static final String EXTRA_PUBLISH_SHUOSHUO_EDIT_IMAGE = "EDIT_IMAGE";
  @Public
  public static final String EXTRA_PUBLISH_SHUOSHUO_FROM = "entranceFrom";
  /**
   * This constant and EXTRA_PUBLISH_SHUOSHUO_FROM_PLUGIN are int values, not key names.
   */
  @Public
  public static final int EXTRA_PUBLISH_SHUOSHUO_FROM_PINGTU = 8;
  @Public
  public static final int EXTRA_PUBLISH_SHUOSHUO_FROM_PLUGIN = 7;
  @Public
  public static final String EXTRA_PUBLISH_SHUOSHUO_GOTO_PREVIEW_KEY = "GOTO_PREVIEW_KEY";
  @Public
  public static final String EXTRA_PUBLISH_SHUOSHUO_IMAGE_URI = "IMAGE_URI";
  @Public
  public static final String EXTRA_SELECT_PHOTO_IN_MAX = OperationConst.SelectPhoto.maxInput;
  @Public
  public static final String EXTRA_SELECT_PHOTO_OUT_IMAGES = OperationConst.SelectPhoto.outputImages;
  @Public
  public static final String EXTRA_TAKE_PHOTO_OUTPUT = OperationConst.TakePhoto.outputPhoto;
  @Public
  public static final String EXTRA_USER_ID = "qqid";
  @Public
  public static final String EXTRA_WATERMARK_OUT_IMAGE = "imagepath";
  @Public
  public static final String EXTRA_WATERMARK_OUT_IMAGE_HEIGHT = "OutputPhotoSizeH";
  @Public
  public static final String EXTRA_WATERMARK_OUT_IMAGE_WIDTH = "OutputPhotoSizeW";
  
  @Public
  public static Intent newIntent(Context context, int action)
  {
    Intent intent;
    switch (action)
    {
    default: 
      throw new RuntimeException("action " + action + " not supported");
    case ACTION_SELECT_PHOTO: 
      // ACTION_SELECT_PHOTO and ACTION_SELECT_LOCAL_PHOTO build the same intent for the upload
      // activity through UITaskManager, with no extras and no flags.
      intent = UITaskManager.generateIntent(context, OperationProxy.instance.getUiInterface().getUploadActivity(), null);
      return intent;
    case ACTION_SELECT_LOCAL_PHOTO: 
      intent = UITaskManager.generateIntent(context, OperationProxy.instance.getUiInterface().getUploadActivity(), null);
      return intent;
    case ACTION_SELECT_QZONE_PHOTO: 
      intent = UITaskManager.generateIntent(context, OperationProxy.instance.getUiInterface().getAlbumActivity(), null);
      return intent;
    case ACTION_TAKE_PHOTO: 
      // Uses the same publish activity as ACTION_PUBLISH_SHUOSHUO, but goes through UITaskManager
      // and sets no CLEAR_TOP.
      intent = UITaskManager.generateIntent(context, OperationProxy.instance.getUiInterface().getPublishActivity(), null);
      return intent;
    case ACTION_WATERMARK_CAMERA: 
      // The only case that fills in extras: "jump_from" 10, a 1200 by 1200 output size under the
      // OutputPhotoSize keys, and "market".
      intent = new Intent(context, OperationProxy.instance.getUiInterface().getDeletionDetailActivity());
      intent.putExtra("jump_from", 10);
      intent.putExtra("OutputPhotoSizeW", 1200);
      intent.putExtra("OutputPhotoSizeH", 1200);
      intent.putExtra("market", "qzoneportal");
      return intent;
    case ACTION_SELECT_FRIEND: 
      intent = new Intent(context, FriendsProxy.instance.getUiInterface().getActivityClass(context));
      // FLAG_ACTIVITY_CLEAR_TOP: an existing instance is brought forward and the
      // activities above it are cleared.
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      return intent;
    case ACTION_IMAGE_FILTER: 
      // Unlike most cases, the proxy builds the intent itself; the code then adds CLEAR_TOP and a
      // "hide_tag_button" extra of 1.
      intent = ImageTagProxy.INSTANCE.getUiInterface().getImageFilterIntent(context);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.putExtra("hide_tag_button", 1);
      return intent;
    case ACTION_SETTING: 
      // The setting, location and home-page cases return the proxy's intent unchanged, with no
      // flags added.
      intent = SettingProxy.INSTANCE.getServiceInterface().getSettingIntent(context);
      return intent;
    case ACTION_SETTING_COMMON: 
      intent = SettingProxy.INSTANCE.getServiceInterface().getSettingActivityIntent(context);
      return intent;
    case ACTION_SELECT_LOCATION: 
      intent = LbsProxy.instance.getServiceInterface().createIntent(context);
      return intent;
    case ACTION_PAY_FOR_VIP: 
      intent = new Intent();
      // Targets a class by name, here the one the VIP proxy returns for index 0, in the caller's
      // package.
      intent.setClassName(context, VipProxy.impl.getUiInterface().getActivityClassName(0));
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      return intent;
    case ACTION_SCHEME: 
      intent = SchemeProxy.INSTANCE.getUiInterface().getSchemeActivityIntent(context);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      return intent;
    case ACTION_SET_PERMISSION: 
      intent = new Intent(context, OperationProxy.instance.getUiInterface().getDeletionSettingsActivity());
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      return intent;
    case ACTION_PLUGIN_DETAIL: 
      intent = new Intent(context, PluginProxy.INSTANCE.getUiInterface().getDetailActivityClass());
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      return intent;
    case ACTION_HOME_PAGE: 
      intent = MySpaceProxy.instance.getUiInterface().getHomePageIntent(context);
      return intent;
    case ACTION_PUBLISH_SHUOSHUO: 
      intent = new Intent(context, OperationProxy.instance.getUiInterface().getPublishActivity());
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      return intent;
    }
  }
  
  /**
   * Private, so the class serves only as a holder of constants and newIntent.
   */
  private QzoneIntent()
  {
    Zygote.class.getName();
  }
}
