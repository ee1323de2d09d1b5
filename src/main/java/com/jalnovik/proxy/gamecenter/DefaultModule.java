/*
 * Provides game center UI and service implementations that do no game work. openGame and the two
 * builder methods first call QzoneDefualtActivity4ModuleDeletion.launchFallbackPage with the given
 * context. The builders then return downloader and sound-player objects whose methods are empty,
 * and the remaining service methods do nothing or return null. Both implementations are created
 * with the module, and getUiInterface and getServiceInterface hand out those same objects.
 */
package com.jalnovik.proxy.gamecenter;

import android.content.Context;
import android.content.Intent;

import com.syteria.module.Module;
import com.jalnovik.module.default4deletion.ui.QzoneDefualtActivity4ModuleDeletion;
import com.jalnovik.proxy.gamecenter.model.ServiceCallback;

import dalvik.system.Zygote;

public class DefaultModule extends Module<GameCenterProxy.IUI, GameCenterProxy.IService> {
    /**
     * Created once per module instance; getUiInterface returns this same object on every call.
     */
    GameCenterProxy.IUI iUi = new GameCenterProxy.IUI() {
        {
            Zygote.class.getName();
        }

        @Override
        public boolean openGame(Context context, String gameId, boolean newVersion) {
            QzoneDefualtActivity4ModuleDeletion.launchFallbackPage(context);
            // Returns false for every gameId and newVersion after launching the page.
            return false;
        }
    };
    GameCenterProxy.IService iService = new GameCenterProxy.IService() {
        {
            Zygote.class.getName();
        }

        @Override
        public IGameDownloader buildGameDownloader(Context context) {
            QzoneDefualtActivity4ModuleDeletion.launchFallbackPage(context);
            // The downloader returned here drops each request and never calls the listener, so
            // onLoad is never delivered.
            return new IGameDownloader() {
                {
                    Zygote.class.getName();
                }

                @Override
                public void download(String url, String bid, boolean isForce, IGameDownloader.GameDownListener listener) {

                }
            };
        }

        @Override
        public IGameSoundPlayer buildGameSoundPlayer(Context context) {
            QzoneDefualtActivity4ModuleDeletion.launchFallbackPage(context);
            // Every method of this player is empty, so play, pause and release have no effect.
            return new IGameSoundPlayer() {
                {
                    Zygote.class.getName();
                }

                @Override
                public void stopBackSound() {

                }

                @Override
                public void stopSound() {

                }

                @Override
                public void resume() {

                }

                @Override
                public void pause() {

                }

                @Override
                public void play(String bid, String urlPath, int loop, int type, IGameDownloader loader) {

                }

                @Override
                public void release() {

                }

                @Override
                public void onVolumeChange(Context context) {

                }
            };
        }

        @Override
        public Class<?> getQzoneGameCenterActivityClass() {
            // Returns null, so any caller that starts this activity class needs a null check
            // first.
            return null;
        }

        @Override
        public void enterGameByAppId(Context context, long appId, Intent oldIntent) {

        }

        // Does nothing, so the callback's onResult is never called.
        @Override
        public void getThirdGameUrl(String uniniid, ServiceCallback callback) {

        }
    };

    public DefaultModule() {
        Zygote.class.getName();
    }

    @Override
    public String getName() {
        return "DefaultModule";
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    public GameCenterProxy.IUI getUiInterface() {
        return iUi;
    }

    @Override
    public GameCenterProxy.IService getServiceInterface() {
        return iService;
    }
}
