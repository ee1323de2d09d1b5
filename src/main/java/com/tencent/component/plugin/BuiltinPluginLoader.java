package com.tencent.component.plugin;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Xml;

import com.tencent.component.utils.LogUtil;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.LinkedHashMap;

/**
 * Registers the plugins built into the host: internal plugins (no file, classes of the host)
 * listed in assets/plugins/config.xml as
 * {@code <plugin id="..." name="PluginClass" version="1" uri="..." categories="a b"/>}.
 */
public class BuiltinPluginLoader {

    private static final String TAG = "BuiltinPluginLoader";

    private static volatile BuiltinPluginLoader sInstance;

    private final Context mContext;
    private LinkedHashMap<String, PluginInfo> mPlugins;

    private BuiltinPluginLoader(Context context) {
        mContext = context.getApplicationContext();
    }

    public static BuiltinPluginLoader getInstance(Context context) {
        if (sInstance == null) {
            synchronized (BuiltinPluginLoader.class) {
                if (sInstance == null) {
                    sInstance = new BuiltinPluginLoader(context);
                }
            }
        }
        return sInstance;
    }

    void load() {
        for (String id : getPlugins().keySet()) {
            load(id);
        }
    }

    void load(String pluginId) {
        PluginInfo info = getPlugins().get(pluginId);
        PluginManager manager = PluginManager.getInstance(mContext);
        if (info != null && !manager.isPluginRegistered(pluginId)) {
            manager.registerPlugin(pluginId, info);
        }
    }

    /** True when the host carries a higher version of the plugin than the given one. */
    boolean isNewer(PluginInfo pluginInfo) {
        PluginInfo builtin = pluginInfo != null ? getPlugins().get(pluginInfo.id) : null;
        return builtin != null && builtin.version > pluginInfo.version;
    }

    private synchronized LinkedHashMap<String, PluginInfo> getPlugins() {
        if (mPlugins == null) {
            mPlugins = new LinkedHashMap<String, PluginInfo>();
            InputStream in = null;
            try {
                in = mContext.getAssets().open(PluginConfig.BUILTIN_CONFIG_FILE);
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, "UTF-8");
                for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                    if (type != XmlPullParser.START_TAG || !"plugin".equals(parser.getName())) {
                        continue;
                    }
                    PluginInfo info = new PluginInfo();
                    info.id = parser.getAttributeValue(null, "id");
                    info.targetPlugin = parser.getAttributeValue(null, "name");
                    info.packageName = mContext.getPackageName();
                    String version = parser.getAttributeValue(null, "version");
                    info.version = TextUtils.isEmpty(version) ? 0 : Integer.parseInt(version);
                    String uri = parser.getAttributeValue(null, "uri");
                    info.uri = TextUtils.isEmpty(uri) ? PluginConfig.BUILTIN_DEFAULT_URI : Uri.parse(uri);
                    String categories = parser.getAttributeValue(null, "categories");
                    info.categories = TextUtils.isEmpty(categories) ? null : categories.split(" ");
                    if (PluginManager.checkPluginId(info.id)) {
                        mPlugins.put(info.id, info);
                    }
                }
            } catch (java.io.FileNotFoundException e) {
                LogUtil.d(TAG, "no builtin plugins");
            } catch (Exception e) {
                LogUtil.e(TAG, "fail to read builtin plugins", e);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return mPlugins;
    }
}
