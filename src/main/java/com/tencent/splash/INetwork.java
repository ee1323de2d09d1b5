package com.tencent.splash;

/**
 * Network side of the splash service, supplied by the host app through SplashEnv.init.
 */
public interface INetwork {

    int getUpperLimit(int type);

    void sendRequest(SplashRequest request);

    void download(String url, String path, IDownloaderListener listener, int type);

    interface IDownloaderListener {
        void onDownloadCanceled(String url, int type);

        void onDownloadProgress(String url, long totalLen, float percent, int type);

        void onDownloadFailed(String url, int type);

        void onDownloadSucceed(String url, int type);
    }

    interface IDownloaderConfig {
        String getLocalPath(String url, int type);
    }

    interface ITransFinished {
        void onTransFinished(SplashRequest request);
    }
}
