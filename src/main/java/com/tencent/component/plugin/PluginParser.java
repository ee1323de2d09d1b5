/*
 * Turns a plugin APK path into a PluginInfo. Package data comes from ApkUtils, and the plugin's
 * own settings come from assets/plugin.xml, read through the plugin's Resources and a SAX handler
 * into a Bundle of name and value strings. Those strings are converted to the typed fields,
 * lenient converters fill in defaults for missing values, and the result is discarded unless the
 * required fields are present. Every failure path returns null rather than throwing.
 */
package com.tencent.component.plugin;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.component.utils.ApkUtils;
import com.tencent.component.utils.LogUtil;
import com.tencent.component.utils.resinjector.ResInjector;

import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class PluginParser {

    private static final String TAG = "PluginParser";

    /**
     * Passes flags 0, so signatures are not collected.
     */
    static PluginInfo parse(Context context, String plugin) {
        return parse(context, plugin, 0);
    }

    /**
     * Null means the path is empty, the package could not be read, plugin.xml could not be parsed,
     * or a required field is missing.
     */
    static PluginInfo parse(Context context, String plugin, int flags) {
        PluginInfo result = null;
        if (TextUtils.isEmpty(plugin)) {
            return result;
        }

        // Package info is needed first for packageName, versionCode, label, icon and theme.
        PackageInfo pi = generatePackageInfo(context, plugin, flags);
        ApplicationInfo appInfo = null == pi ? null : pi.applicationInfo;
        if (null == pi || null == appInfo) {
            return result;
        }

        Bundle metaData = parseMetaData(context, plugin);
        if (null == metaData) {
            return result;
        }

        result = new PluginInfo();
        result.targetPlugin = getMetaDataString(metaData, "com.tencent.plugin.name");
        // Lists are split on a single space, so "a b" gives ["a", "b"] while "a  b" gives ["a",
        // "", "b"]; an absent key gives null.
        result.categories = split(getMetaDataString(metaData, "com.tencent.plugin.categories"), " ");
        result.requirePlugins = split(getMetaDataString(metaData, "com.tencent.plugin.requires"), " ");
        // Missing or non-numeric values such as "abc" become 0.
        result.minPlatformVersion = toIntegerPrimitive(getMetaDataString(metaData,
                "com.tencent.plugin.minPlatformVersion"), 0);
        result.maxPlatformVersion = toIntegerPrimitive(getMetaDataString(metaData,
                "com.tencent.plugin.maxPlatformVersion"), 0);
        result.id = getMetaDataString(metaData, "com.tencent.plugin.id");
        result.packageName = appInfo.packageName;
        result.version = pi.versionCode;
        result.labelRes = appInfo.labelRes;
        result.icon = appInfo.icon;
        result.theme = appInfo.theme;
        result.signatures = pi.signatures;
        // The raw option string is looked up as a key in PluginConfig.SINGLE_TOP_CONFIG; an absent
        // key or unmapped string gives 0.
        Integer singleTop = getMetaDataOptions(PluginConfig.SINGLE_TOP_CONFIG,
                getMetaDataString(metaData, "com.tencent.plugin.options.singleTop"), 0);
        result.options.singleTop = null != singleTop ? singleTop.intValue() : 0;
        result.options.singleProcess = toBooleanPrimitive(getMetaDataString(metaData,
                "com.tencent.plugin.options.singleProcess"), false);
        // Kept as a nullable Boolean, so "not set" stays distinct from false.
        result.options.liveUpdate = toBoolean(getMetaDataString(metaData,
                "com.tencent.plugin.options.liveUpdate"), null);
        result.options.extendResources = toBooleanPrimitive(getMetaDataString(metaData,
                "com.tencent.plugin.options.extendResources"), false);

        // targetPath is set before the directory helpers run, since getNativeLibDir receives the
        // partly built info.
        result.targetPath = plugin;
        result.nativeLibraryDir = PluginConfig.getNativeLibDir(context, result);
        result.dexOptimizeDir = PluginConfig.getDexOptimizeDir(context);

        // Plugin name, id, package name and path must all be non-empty; other fields may be
        // missing.
        if (!isParsedPluginValid(result)) {
            result = null;
        }

        return result;
    }

    private static boolean isParsedPluginValid(PluginInfo pluginInfo) {
        return pluginInfo != null && !isEmpty(pluginInfo.targetPath) && !isEmpty(pluginInfo.targetPlugin)
                && !isEmpty(pluginInfo.id) && !isEmpty(pluginInfo.packageName);
    }

    /**
     * Returns defValue for a null map, a null key or an absent entry.
     */
    private static <K, V> V getMetaDataOptions(Map<K, V> map, K key, V defValue) {
        V result = defValue;
        if (map != null && key != null) {
            V value = map.get(key);
            if (null != value) {
                result = value;
            }
        }
        return result;
    }

    private static String getMetaDataString(Bundle metaData, String key) {
        String result = null;
        if (metaData != null && !TextUtils.isEmpty(key)) {
            result = metaData.getString(key);
        }
        return result;
    }

    private static String[] split(String str, String delimiters) {
        String[] result = null;
        if (str != null && delimiters != null) {
            result = str.split(delimiters);
        }
        return result;
    }

    /**
     * A parse failure keeps defValue rather than throwing.
     */
    private static int toIntegerPrimitive(String str, int defValue) {
        int result = defValue;

        try {
            if (null != str) {
                result = Integer.parseInt(str);
            }
        } catch (NumberFormatException e) {
            /* Do nothing */
        }
        return result;
    }

    /**
     * Uses Boolean.parseBoolean, so "TRUE" gives true and any other non-empty text such as "yes"
     * gives false; only null or empty keeps defValue.
     */
    private static boolean toBooleanPrimitive(String str, boolean defValue) {
        boolean result = defValue;
        if (!isEmpty(str)) {
            result = Boolean.parseBoolean(str);
        }
        return result;
    }

    /**
     * Same rule as toBooleanPrimitive, but returns a Boolean so the default can be null.
     */
    private static Boolean toBoolean(String str, Boolean defValue) {
        Boolean result = defValue;
        if (!isEmpty(str)) {
            result = Boolean.valueOf(str);
        }
        return result;
    }

    private static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * Certificates are read from the APK only when the GET_SIGNATURES bit is set, because
     * collecting them is extra work.
     */
    private static PackageInfo generatePackageInfo(Context context, String plugin, int flags) {
        PackageInfo result = null;
        if (TextUtils.isEmpty(plugin)) {
            return result;
        }

        result = ApkUtils.getPackageInfo(context, plugin, 0);
        if (null == result) {
            return result;
        }

        if ((flags & GET_SIGNATURES) != 0) {
            result.signatures = ApkUtils.Certificates.collectCertificates(plugin, true);
        }
        return result;
    }

    /**
     * Reads plugin.xml from the plugin APK's own assets, not from the host's; any error is logged
     * and null is returned.
     */
    private static Bundle parseMetaData(Context context, String plugin) {
        Bundle metaData = null;
        if (TextUtils.isEmpty(plugin)) {
            return metaData;
        }

        // Without Resources for the APK there is no way to open its assets, so this returns null.
        Resources pluginRes = ResInjector.getResources(context, plugin);
        if (null == pluginRes) {
            return metaData;
        }

        try {
            MetaDataHandler metaDataHandler = new MetaDataHandler();
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // Namespace awareness is turned on so the handler receives localName, which is the
            // name it matches on.
            factory.setNamespaceAware(true);
            SAXParser saxParser = factory.newSAXParser();
            XMLReader xmlReader = saxParser.getXMLReader();
            // keep external entities out of plugin meta-data; not every parser knows these features
            try {
                xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Throwable ignored) {
            }
            xmlReader.setContentHandler(metaDataHandler);
            xmlReader.parse(new InputSource(pluginRes.getAssets().open("plugin.xml")));
            metaData = metaDataHandler.getMetaData();
        } catch (Throwable e) {
            LogUtil.e(TAG, "fail to parse meta-data for " + plugin, e);
        }

        return metaData;
    }

    private PluginParser() {
    }

    /**
     * Flag bit for parse that requests signature collection.
     */
    static final int GET_SIGNATURES = 1;

    /**
     * Collects item name and value attributes found inside a plugin element into a Bundle.
     */
    static final class MetaDataHandler extends DefaultHandler {

        private static final String TAG_PLUGIN = "plugin";
        private static final String TAG_ITEM = "item";
        private static final String ATTRIBUTE_NAME = "name";
        private static final String ATTRIBUTE_VALUE = "value";

        public Bundle getMetaData() {
            return mMetaData;
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            // Tag names are matched case-insensitively; items outside any plugin element are
            // ignored.
            if (TAG_PLUGIN.equalsIgnoreCase(localName)) {
                mInDomain = true;
            }

            // For example, an item with name "com.tencent.plugin.id" and value "x" inside plugin
            // stores "x" under that key; a repeated name overwrites the earlier value.
            if (mInDomain && TAG_ITEM.equalsIgnoreCase(localName)) {
                String key = attributes.getValue(ATTRIBUTE_NAME);
                String value = attributes.getValue(ATTRIBUTE_VALUE);
                // Items without a name are skipped, but a missing value is stored as null.
                if (!isEmpty(key)) {
                    mMetaData.putString(key, value);
                }
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            // Closing any plugin element ends the domain, so nested plugin elements end it early.
            if (TAG_PLUGIN.equalsIgnoreCase(localName)) {
                mInDomain = false;
            }
        }

        /**
         * Filled while parsing and returned as is by getMetaData; it is empty rather than null
         * when the file has no items.
         */
        private final Bundle mMetaData = new Bundle();
        private boolean mInDomain = false;

        private static boolean isEmpty(String str) {
            return str == null || str.length() == 0;
        }
    }
}
