package com.tencent.component.app;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;

import com.tencent.component.utils.LogUtil;

/**
 * A binder service that lives in a ContentProvider, so it runs for as long as the provider's
 * process does. Other processes reach it with a Client, which gets its binder through the
 * provider's call().
 */
public interface PersistService {

    String METHOD_GET_SERVICE = "persist_service:get_service";
    String KEY_SERVICE = "persist_service:service";

    abstract class Provider<T extends IBinder> extends ContentProvider {

        private ProviderInfo mInfo;
        private T mService;

        /** Creates the service; called once, on the first call() asking for it. */
        protected abstract T newService();

        protected ProviderInfo getInfo() {
            return mInfo;
        }

        @Override
        public void attachInfo(Context context, ProviderInfo info) {
            mInfo = info;
            super.attachInfo(context, info);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        private synchronized T getService() {
            if (mService == null) {
                mService = newService();
            }
            return mService;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            if (!METHOD_GET_SERVICE.equals(method)) {
                return super.call(method, arg, extras);
            }
            Bundle result = new Bundle();
            result.putBinder(KEY_SERVICE, getService());
            return result;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    class Client {
        private static final String TAG = "PersistService.Client";

        private final Context mContext;
        private final Uri mUri;

        public Client(Context context, Uri uri) {
            mContext = context.getApplicationContext();
            mUri = uri;
        }

        /** The service binder, or null when the provider is missing or fails. */
        public IBinder getService() {
            try {
                Bundle result = mContext.getContentResolver().call(mUri, METHOD_GET_SERVICE, null, null);
                return result != null ? result.getBinder(KEY_SERVICE) : null;
            } catch (Exception e) {
                LogUtil.e(TAG, "fail to get service from " + mUri, e);
                return null;
            }
        }

        public static boolean isServiceAlive(IBinder binder) {
            return binder != null && binder.isBinderAlive() && binder.pingBinder();
        }
    }
}
