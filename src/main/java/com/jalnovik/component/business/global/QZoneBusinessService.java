package com.jalnovik.component.business.global;

import com.jalnovik.module.globalevent.service.QZoneCommService;

/**
 * Holds the app-wide business services.
 */
public class QZoneBusinessService {
    private static final QZoneBusinessService instance = new QZoneBusinessService();
    private QZoneCommService commService;

    public static QZoneBusinessService getInstance() {
        return instance;
    }

    public synchronized QZoneCommService getCommService() {
        if (commService == null) {
            commService = new QZoneCommService();
        }
        return commService;
    }
}
