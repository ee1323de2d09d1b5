package com.tencent.component.media.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.tencent.component.media.ImageManagerEnv;
import com.tencent.component.media.image.drawable.ImageDrawable;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {

    @Test
    public void localFileReachesListenerDecoded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ImageManagerEnv.init(app, null, null);
        File png = new File(app.getCacheDir(), "local.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<Drawable> loaded = new AtomicReference<Drawable>();
        ImageLoader.getInstance(app).loadImage(png.getAbsolutePath(), new ImageLoader.ImageLoadListener() {
            public void onImageLoaded(String url, Drawable drawable, ImageLoader.Options options) {
                loaded.set(drawable);
                done.countDown();
            }

            public void onImageFailed(String url, ImageLoader.Options options) {
                done.countDown();
            }

            public void onImageCanceled(String url, ImageLoader.Options options) {
                done.countDown();
            }

            public void onImageProgress(String url, float progress, ImageLoader.Options options) {
            }
        }, new ImageLoader.Options());

        assertTrue(done.await(30, TimeUnit.SECONDS));
        assertNotNull(loaded.get());
        BitmapReference ref = ((ImageDrawable) loaded.get()).getBitmapRef();
        assertEquals(40, ref.getWidth());
        assertEquals(30, ref.getHeight());
    }
}
