package com.syteria.album.service;

import static org.junit.Assert.assertEquals;

import NS_MOBILE_PHOTO.Album;

import android.content.Context;

import com.jalnovik.component.wns.account.QzoneUser;
import com.jalnovik.component.wns.login.LoginManager;
import com.syteria.lib.wrapper.db.IDBCacheDataWrapper;
import com.syteria.proxy.albumcomponent.model.AlbumCacheData;
import com.syteria.util.Envi;
import com.tencent.component.cache.smartdb.SmartDbCacheService;

import java.lang.reflect.Proxy;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QZoneAlbumServiceTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        Envi.IEnvi.ILog silentLog = (Envi.IEnvi.ILog) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {Envi.IEnvi.ILog.class}, (proxy, method, args) -> null);
        Envi.set(silentLog, null, null, null, null, null, null, context);
        SmartDbCacheService.setSingletonInstance(new SmartDbCacheService.Builder(context).build());
    }

    private static Album album(String id, String name) {
        Album album = new Album();
        album.albumid = id;
        album.name = name;
        album.total = 3;
        return album;
    }

    private List<IDBCacheDataWrapper> albumsCachedFor(long uin) {
        return SmartDbCacheService.getInstance(context).getCacheManager(AlbumCacheData.class, uin, "TABLE_ALBUMLIST")
                .dbQueryData(null, null);
    }

    @Test
    public void savedAlbumIsCachedForTheLoginThatSavedIt() {
        LoginManager.getInstance().handleLoginSuccess(new QzoneUser(1001L, "a"));
        QZoneAlbumService.getInstance().saveAlbum(album("a1", "Trip"));

        List<IDBCacheDataWrapper> rows = albumsCachedFor(1001L);
        assertEquals(1, rows.size());
        AlbumCacheData row = (AlbumCacheData) rows.get(0);
        assertEquals("Trip", row.albumname);
        assertEquals(3, row.albumnum);
        assertEquals(1001L, row.ownerUin);

        LoginManager.getInstance().handleLoginSuccess(new QzoneUser(2002L, "b"));
        QZoneAlbumService.getInstance().saveAlbum(album("b1", "Home"));
        assertEquals(1, albumsCachedFor(1001L).size());
        List<IDBCacheDataWrapper> other = albumsCachedFor(2002L);
        assertEquals(1, other.size());
        assertEquals("b1", ((AlbumCacheData) other.get(0)).albumid);
    }
}
