package com.tencent.component.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.tencent.component.network.downloader.DownloadResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PluginManagerRegisterTest {

    @Test
    public void pluginFileIsRegisteredListedAndOpensItsHostActivity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(PluginManagerService.Provider.class,
                app.getPackageName() + PluginManagerService.Provider.AUTHORITY);
        File apk = new File(app.getFilesDir(), "demo.apk");
        FileOutputStream out = new FileOutputStream(apk);
        out.write("plugin".getBytes("UTF-8"));
        out.close();
        PluginInfo info = new PluginInfo();
        info.id = "demo";
        info.targetPath = apk.getPath();
        info.targetPlugin = "com.example.demo.DemoPlugin";

        PluginManager manager = PluginManager.getInstance(app);
        assertTrue(manager.registerPlugin("demo", info));

        List<PluginInfo> plugins = manager.getPluginInfos();
        assertEquals(1, plugins.size());
        assertEquals(apk.getPath(), plugins.get(0).targetPath);
        assertTrue(manager.startPlugin(app, "demo", null));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PluginHostActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("demo", started.getStringExtra(PluginConfig.INTENT_PLUGIN));
    }

    @Test
    public void pluginApkInstalls() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File apk = new File(app.getFilesDir(), "demo.apk");
        // a plugin apk: a compiled manifest (the host's own) and the plugin's assets/plugin.xml
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
        ZipFile host = new ZipFile(app.getPackageResourcePath());
        zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
        host.getInputStream(host.getEntry("AndroidManifest.xml")).transferTo(zip);
        host.close();
        zip.putNextEntry(new ZipEntry("assets/plugin.xml"));
        zip.write(("<plugin><item name=\"com.tencent.plugin.id\" value=\"demo\"/>"
                + "<item name=\"com.tencent.plugin.name\" value=\"com.example.demo.DemoPlugin\"/></plugin>").getBytes("UTF-8"));
        zip.close();

        assertEquals(1, PluginInstaller.getInstance(app).install(apk));
    }

    @Test
    public void pluginDownloadIsTakenAgainAfterAnInstallThatFailed() {
        Application app = RuntimeEnvironment.getApplication();
        PluginCenter.setPluginDownloaderClass(FinishingDownloader.class);
        PluginCenter center = PluginCenter.getInstance(app);
        String url = "http://example.com/demo.apk";
        String md5 = "0123456789abcdef0123456789abcdef";

        center.performInstall("demo", url, md5, false, true, null);
        assertTrue(center.performInstall("demo", url, md5, false, true, null));
        assertEquals(2, FinishingDownloader.downloads);
    }

    /** Finishes each download at once; the file it leaves is no plugin, so the install fails. */
    public static class FinishingDownloader implements PluginCenter.PluginDownloader {
        static int downloads;

        public FinishingDownloader(Context context) {
        }

        @Override
        public boolean download(String url, String filePath, PluginCenter.PluginDownloadListener listener) {
            downloads++;
            listener.onDownloadSucceed(url, filePath, new DownloadResult(url));
            return true;
        }
    }
}
