/*
 * Steps that ClassLoaderInjector.injectWithAssets calls: generateTargetPath names the file, verify
 * checks an existing one, fetch writes a new one, and loadSuccess reports success.
 */
package com.tencent.component.utils.injector;

import android.content.Context;

public interface DexFetcher {
    boolean fetch(final Context context, final String assetPath, String targetPath);
    boolean verify(final Context context, final String assetPath, final String targetPath);
    void loadSuccess(final Context context, final String assetPath, final String targetPath);
    void loadFail(final Context context, final String assetPath, Throwable t);
    String generateTargetPath(Context context, String assetPath);
}
