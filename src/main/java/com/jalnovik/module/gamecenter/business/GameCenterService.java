/*
 * Holds a lazily created shared service that sends game-center requests and turns finished
 * home-page transfers into results. getGameinfo and getThirdGameUrl each build a request object
 * and send it tagged with a type code, so the caller's ServiceCallback can tell the answers apart.
 * onTransFinished handles transfers finished through the base data service and acts only on the
 * home-page type. A static cache holder pairs the app-list table with a user id and reopens its
 * database manager whenever that user changes or the manager is gone.
 */
package com.jalnovik.module.gamecenter.business;

import WELNOZO.GetGamePageRsp;

import com.jalnovik.component.business.dataservice.QzoneBaseDataService;
import com.jalnovik.component.business.global.QZoneResult;
import com.jalnovik.component.requestengine.request.Request;
import com.jalnovik.component.requestengine.request.WnsRequest;
import com.jalnovik.module.gamecenter.business.request.GetGameInfoRequest;
import com.jalnovik.module.gamecenter.business.request.GetGameUrlRequest;
import com.jalnovik.module.gamecenter.model.GameItemData;
import com.jalnovik.proxy.gamecenter.model.ServiceCallback;
import com.tencent.component.cache.CacheManager;
import com.tencent.component.cache.smartdb.DbCacheData;
import com.tencent.component.cache.smartdb.SmartDBManager;

public class GameCenterService extends QzoneBaseDataService {

    /** 游戏列表 **/
    public static final int TYPE_GET_GAMELIST = 1000;
    /**获取游戏信息**/
    public static final int TYPE_GET_GAMEINFO = 1001;
	/**积分排行榜查询**/
	public static final int TYPE_GET_RANKINFO = 1002;
	/**获取系统消息列表**/
	public static final int TYPE_GET_MSGLIST = 1003;
	/**获取推荐页数据**/
	public static final int TYPE_GET_RECPAGE = 1004;

    /**获取第三方游戏链接**/
    public static final int TYPE_GET_URL = 1005;

    /**获取更多积分排行榜**/
    public static final int TYPE_GET_MORERANKINFO = 1006;

    /**获取游戏中心首页资源**/
    public static final int TYPE_GET_HOME_PAGE_DATA = 1007;

    /**获取我的游戏列表**/
    public static final int TYPE_GET_MY_GAMME_LIST = 1008;

    /**删除我的游戏列表中的GameItem**/
    public static final int TYPE_DEL_MY_GAMME_ITEM = 1009;

    /** 增加游戏中心tab红点 **/
    public static final int TYPE_GET_TAB_RED_POINT = 1010;


    private static final String TABLE_REC_APP_LIST = "gamecenter_app_list_m";


    public final static String BKEY_GAMELIST = "bkeygamelist";


	public final static String TAG = "GameCenterService";
	private static GameCenterService service = null;
	private static final String TABLE_NEW_REC_APP_LIST = "gamecenter_app_list_m2";
	/**
	 * App-list cache of GameItemData rows in the TABLE_REC_APP_LIST table; its uin starts at 0 and
	 * its manager at null, so the first ensureCacheHolder call opens it.
	 */
	private static final CacheHolder mApplistCache = new CacheHolder(TABLE_REC_APP_LIST, GameItemData.class);



	/**
	 * Creates the instance on the first call and returns that same instance afterwards.
	 */
	public static GameCenterService getInstance() {
		if (service == null) {
			service = new GameCenterService();
		}
		return service;
	}

	/**
	 * Reopens the holder's manager when the user id differs, no manager exists yet, or the manager
	 * is closed. For example, a holder opened for uin 100 and asked for uin 200 gets a new manager
	 * for the same class and table name, with uin set to 200. A null holder is ignored.
	 */
	private static void ensureCacheHolder(CacheHolder ch, long uin) {
		if (ch == null) {
			return;
		}

		if (uin != ch.uin || ch.cache == null || ch.cache.isClosed()) {
			ch.uin = uin;
			ch.cache =
                    CacheManager.getDbService().getCacheManager(ch.clazz, uin, ch.name);
		}
	}

	/**
	 * The type code TYPE_GET_GAMEINFO becomes the which value on the result delivered to cb.
	 */
	public void getGameinfo(long huin, long appid, ServiceCallback cb) {
		new GetGameInfoRequest(huin, appid).send(TYPE_GET_GAMEINFO, cb);
	}

	public void getThirdGameUrl(String req_url, ServiceCallback cb) {
		new GetGameUrlRequest(req_url).send(TYPE_GET_URL, cb);
	}

	@Override
	protected void onTransFinished(Request subRequest) {
		if (subRequest != null) {
			// The cast assumes every finished sub-request is a WnsRequest; any other type throws
			// ClassCastException.
			WnsRequest wnsRequest = (WnsRequest) subRequest;
			switch (wnsRequest.getWhat()) {
				case TYPE_GET_HOME_PAGE_DATA: {
					// A success response sets the GetGamePageRsp as data with result 1. Any other
					// response sets result 2 with a server-error message. Other type codes fall to
					// default and are left alone.
					QZoneResult tmpResult = subRequest.getResponse().createResult(TYPE_GET_HOME_PAGE_DATA);
					if (wnsRequest.getResponse().isSuccess()) {
						tmpResult.setData((GetGamePageRsp) wnsRequest.getResponse().getJceStruct());
						tmpResult.setResult(1);
					} else {
						tmpResult.setResult(2);
						tmpResult.setMessage("服务器异常");
					}
				}
				break;
				default:
					break;
			}
		}

	}

	/**
	 * Mutable per-table cache state. The name is fixed, while uin and cache are replaced together
	 * by ensureCacheHolder.
	 */
	static final class CacheHolder {

		long uin;
		final String name;
        Class<? extends DbCacheData> clazz;
		SmartDBManager cache;

		public CacheHolder(String name, Class<? extends DbCacheData> clazz) {
			this.name = name;
			this.clazz = clazz;
		}
	}
}
