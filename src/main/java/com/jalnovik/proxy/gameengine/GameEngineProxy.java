/*
 * Declares the game engine proxy with one shared instance, g, built in the static initializer,
 * plus constants for launching and sharing games. getModuleClassName names the real module only as
 * a string, so there is no compile-time link to that class. getDefaultModule builds a new
 * DefaultModule on each call.
 */
package com.jalnovik.proxy.gameengine;

import com.syteria.module.Module;
import com.syteria.module.Proxy;

import dalvik.system.Zygote;

public class GameEngineProxy extends Proxy<IGameEngineUI, IGameEngineService> {
    public static final GameEngineProxy g;
    /**
     * Key that goes with the two values below, ENTRANCE_FROM_SCHEME (1) and ENTRANCE_FROM_DETAIL
     * (2).
     */
    public static final String ENTRANCE_FROM = "ENTRANCE_FROM";
    public static final int ENTRANCE_FROM_DETAIL = 2;
    public static final int ENTRANCE_FROM_SCHEME = 1;
    public static final String GAME_ENGINE_DEFAULT_SANDBOX_LIST = "";
    public static final String GAME_ENGINE_SCHEME_ACTION = "qzweiduan40://arouse/gameengine";
    public static final String GAME_ENGINE_SHARE_URL = "http://h5.example/gamebar/framework?appid={appid}&source={source}";
    /**
     * These tokens appear verbatim in GAME_ENGINE_SHARE_URL, so a caller can swap them with
     * String.replace.
     */
    public static final String GAME_ENGINE_SHARE_URL_APPID = "{appid}";
    public static final String GAME_ENGINE_SHARE_URL_SOURCE = "{source}";
    public static final int GAME_ENGINE_TBS_SUP_VER = 25452;
    public static final String GAME_INFO_BY_PARCEL = "GAME_INFO_BY_PARCEL";
    public static final String GAME_INFO_BY_URL = "GAME_INFO_BY_URL";

    public GameEngineProxy() {
        Zygote.class.getName();
    }

    public String getModuleClassName() {
        return "com.jalnovik.module.gameengine.GameEngineModule";
    }

    public Module<IGameEngineUI, IGameEngineService> getDefaultModule() {
        return new DefaultModule();
    }

    static {
        g = new GameEngineProxy();
    }
}
