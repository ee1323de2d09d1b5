package com.jalnovik.app.initialize.inititem;

import com.jalnovik.app.initialize.IStep;
import com.syteria.adapter.album.common.AlbumEnvCommon;
import com.syteria.adapter.album.entrypage.AlbumEnvEntryPageSection;
import com.syteria.album.env.AlbumEntryPageSectionImpl;
import com.syteria.album.env.AlbumEnvCommonImpl;
import com.syteria.album.service.QZoneAlbumService;
import com.tencent.component.utils.event.EventCenter;

import dalvik.system.Zygote;

/**
 * Gives the album component its environment and lets the album service hear the write
 * operations (9: album written, 10: feed deleted) it handles.
 */
public class InitAlbumEnv extends IStep {
    public InitAlbumEnv() {
        Zygote.class.getName();
    }

    @Override
    public void execute() {
        AlbumEnvCommon.setInstance(new AlbumEnvCommonImpl());
        AlbumEnvEntryPageSection.setInstance(new AlbumEntryPageSectionImpl());
        EventCenter.getInstance().addObserver(QZoneAlbumService.getInstance(), "writeOperation", 9, 10);
    }
}
