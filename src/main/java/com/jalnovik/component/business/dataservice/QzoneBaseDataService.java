package com.jalnovik.component.business.dataservice;

import android.os.Handler;
import android.os.Looper;

import com.jalnovik.component.business.global.QZoneResult;
import com.jalnovik.component.business.global.QZoneServiceCallback;
import com.jalnovik.component.requestengine.callbacks.ITransFinished;
import com.jalnovik.component.requestengine.request.Request;
import com.jalnovik.component.requestengine.response.Response;
import com.tencent.component.utils.event.Observable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of the business services that send requests: a finished request goes to onTransFinished,
 * which fills the response's result, and that result is then handed to the request's callback on
 * the main thread. Services registered by initDataService are told of login (onInit) and logout
 * (onClosed) of an account. A service's events go out under its name.
 */
public class QzoneBaseDataService extends Observable implements ITransFinished {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public QzoneBaseDataService() {
    }

    public QzoneBaseDataService(String name) {
        super(name);
    }

    protected void initDataService() {
        QzoneDataServiceManager.getInstance().register(this);
    }

    public void onInit(long uin) {
    }

    public void onClosed(long uin) {
    }

    protected void onTransFinished(Request request) {
    }

    @Override
    public void transFinished(Request request) {
        onTransFinished(request);
        Response response = request.getResponse();
        if (response == null) {
            return;
        }
        final QZoneServiceCallback callback = response.getCallback();
        if (callback == null) {
            return;
        }
        final QZoneResult result = response.getResult();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }

    public static class QzoneDataServiceManager {
        private static final QzoneDataServiceManager instance = new QzoneDataServiceManager();
        private final List<QzoneBaseDataService> services = new CopyOnWriteArrayList<QzoneBaseDataService>();
        private long uin;

        public static QzoneDataServiceManager getInstance() {
            return instance;
        }

        void register(QzoneBaseDataService service) {
            if (!services.contains(service)) {
                services.add(service);
                if (uin != 0) {
                    service.onInit(uin);
                }
            }
        }

        public void onLogin(long uin) {
            this.uin = uin;
            for (QzoneBaseDataService service : services) {
                service.onInit(uin);
            }
        }

        public void onLogout() {
            long lastUin = uin;
            uin = 0;
            for (QzoneBaseDataService service : services) {
                service.onClosed(lastUin);
            }
        }
    }
}
