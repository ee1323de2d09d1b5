package com.jalnovik.module.photo.service;

import static org.junit.Assert.assertEquals;

import com.syteria.proxy.albumcomponent.model.PhotoCacheData;
import com.tencent.component.app.common.SmartFileDB;
import com.tencent.component.utils.image.LocalImageInfo;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QZoneAlbumServiceTest {

    @Test
    public void localUploadIsCachedAsPhotoOfItsAlbum() throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.jpg");
        image.createNewFile();
        QZoneAlbumService service = new QZoneAlbumService();
        service.onInit(5005L);

        service.cacheLocalPhotos("key1", Collections.singletonList(new LocalImageInfo(image.getPath())), "a1", "Trip", "", 0L, 1);

        List<?> rows = SmartFileDB.getCacheManager(PhotoCacheData.class, 5005L, "TABLE_PHOTO").queryData(null, null);
        assertEquals(1, rows.size());
        assertEquals("a1", ((PhotoCacheData) rows.get(0)).albumid);
    }
}
