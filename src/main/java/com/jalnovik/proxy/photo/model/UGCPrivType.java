/*
 * Maps an integer privacy type code to display data: a localized name, badge and icon drawable
 * ids, and a fixed description. Each mapping is its own switch, so the known codes differ per
 * method: names cover 1 to 6 and 8, descriptions cover 1, 3, 4, 6, 8 and 9, and unknown codes give
 * null, 0 or an empty string.
 */
package com.jalnovik.proxy.photo.model;

import com.syteria.R;
import com.syteria.util.Envi;

import dalvik.system.Zygote;

public class UGCPrivType
{
  public UGCPrivType()
  {
    Zygote.class.getName();
  }
  
  public static String getPermissionName(int privType)
  {
    // Zero marks an unmapped type. Codes 2 and 5 share one string, so getPermissionName(5) equals
    // getPermissionName(2), while 7 or 9 give null.
    int resId = 0;
    switch (privType)
    {
    case 1:
      resId = R.string.qzone_album_permission_public;
      break;
    case 2:
    case 5:
      resId = R.string.qzone_album_permission_answer;
      break;
    case 3:
      resId = R.string.qzone_album_permission_private;
      break;
    case 4:
      resId = R.string.qzone_album_permission_friend;
      break;
    case 6:
      resId = R.string.qzone_album_permission_someone;
      break;
    case 8:
      resId = R.string.qzone_album_permission_blacklist;
      break;
    default:
      break;
    }
    // The string is looked up only when a resource was chosen, and that lookup needs the context
    // from Envi to be available.
    return resId == 0 ? null : Envi.context().getResources().getString(resId);
  }
  
  public static int getPermissionBadge(int privType)
  {
    // Every listed code returns the same drawable id; any other code, such as 7 or 9, returns 0 as
    // a no-resource value.
    switch (privType)
    {
    case 1:
      return R.drawable.qz_null_for_game_saxon;
    case 2:
      return R.drawable.qz_null_for_game_saxon;
    case 3:
      return R.drawable.qz_null_for_game_saxon;
    case 4:
      return R.drawable.qz_null_for_game_saxon;
    case 5:
      return R.drawable.qz_null_for_game_saxon;
    case 6:
      return R.drawable.qz_null_for_game_saxon;
    case 8:
      return R.drawable.qz_null_for_game_saxon;
    default:
      return 0;
    }
  }
  
  public static int getPermissionIcon(int privType)
  {
    // Same mapping as getPermissionBadge: one drawable for the listed codes, 0 for all others.
    switch (privType)
    {
    case 1:
      return R.drawable.qz_null_for_game_saxon;
    case 2:
      return R.drawable.qz_null_for_game_saxon;
    case 3:
      return R.drawable.qz_null_for_game_saxon;
    case 4:
      return R.drawable.qz_null_for_game_saxon;
    case 5:
      return R.drawable.qz_null_for_game_saxon;
    case 6:
      return R.drawable.qz_null_for_game_saxon;
    case 8:
      return R.drawable.qz_null_for_game_saxon;
    default:
      return 0;
    }
  }
  
  public static String getPermissionDescription(int privType)
  {
    String description;
    // Codes 2 and 5 have no entry here and fall to the empty string, unlike in getPermissionName.
    switch (privType)
    {
    case 1:
      description = "所有人可见";
      break;
    case 3:
      description = "仅自己可见";
      break;
    case 4:
      description = "QQ好友可见";
      break;
    case 6:
      description = "部分好友可见";
      break;
    case 8:
      description = "部分好友不可见";
      break;
    case 9:
      description = "好友圈可见";
      break;
    default:
      description = "";
      break;
    }
    return description;
  }
}
