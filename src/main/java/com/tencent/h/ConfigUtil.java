/*
 * Turns a server-sent XML string into a Configure object, merges it with the previously stored
 * one, and keeps the result as a Java-serialized object in the private app file "hconfig".
 * parseConfig runs a SAX parse through the nested ConfigHandler, which fills a fresh Configure as
 * elements start and end. mergeConfigs combines two such objects. saveConfig, loadConfig and
 * deleteConfig all use the same file name, so the app holds one stored configuration. parseConfig,
 * mergeConfigs and loadConfig report null inputs and parse or read failures by logging and
 * returning null instead of throwing.
 */
package com.tencent.h;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.h.interfaces.ITask;
import com.tencent.h.library.LibraryInfo;
import com.tencent.h.task.NativeHookTask;
import com.tencent.h.util.HsdkUtil;

import dalvik.system.Zygote;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * H SDK配置工具类，提供解析、融合和存储配置的方法。
 * <p>
 * 配置中的元素如下:
 * 
 * <pre>
 * config
 *   - ver 当前config文件的版本
 *   - op  当前config文件的操作
 *   - h 执行hook的hotfix
 *   - u 执行undo的hotfix
 *   - l library包
 *   
 * </pre>
 */
@TargetApi(8) public class ConfigUtil {

    private static final String TAG = "HSDK.ConfigUtil";

    public ConfigUtil() {
        Zygote.class.getName();
    }

    /** 把由服务端的xml格式转换成配置对象  */
    static Configure parseConfig(Context context, String string) {
        // Returning null for either missing argument lets callers treat it the same as a failed
        // parse.
        if (string == null) {
            Log.e(TAG, "xmlConfig is null");
            return null;
        } else if (context == null) {
            Log.e(TAG, "context is null");
            return null;
        }

        Configure config = null;
        Log.d(TAG, "Parsing config. Machine Model: " + Build.MODEL + ", API Level: " + Build.VERSION.SDK_INT);

        // Any Throwable from the factory, the parser or the handler is logged and leaves config
        // null, including the SAXException that endElement can raise, because the handler's result
        // is read only after parse returns normally.
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            ConfigHandler handler = new ConfigHandler();
            StringReader reader = new StringReader(string);
            InputSource inputSource = new InputSource(reader);
            parser.parse(inputSource, handler);
            config = handler.getConfig();
        } catch (Throwable e) {
            Log.e(TAG, "Exception while parsing config", e);
        }

        return config;
    }

    /** 把服务下发的新的配置合并到本地记录的老配置。 */
    static Configure mergeConfigs(Configure oldConfig, Configure newConfig) {
        if (oldConfig == null) {
            Log.e(TAG, "oldConfig is null");
            return null;
        } else if (newConfig == null) {
            Log.e(TAG, "newConfig is null");
            return null;
        }

        Configure config = new Configure();

        // Versions that are missing or not integers count as 0, and the larger integer wins as a
        // decimal string; old "3" with new "abc" gives "3", and two unparseable versions give "0".
        int oldVer = 0;
        int newVer = 0;
        try {
            oldVer = Integer.parseInt(oldConfig.getVersion());
        } catch (Exception e) {
        }
        try {
            newVer = Integer.parseInt(newConfig.getVersion());
        } catch (Exception e) {
        }
        String version = oldVer > newVer ? (oldVer + "") : (newVer + "");
        config.setVersion(version);
        // Tasks are added old first and then new, while undo tasks go new first and then old;
        // Configure keeps them in whatever order these calls produce.
        config.addTasks(oldConfig.getTasks());
        config.addTasks(newConfig.getTasks());
        config.addUndoTasks(newConfig.getUndoTasks());
        config.addUndoTasks(oldConfig.getUndoTasks());

        // Old libraries are passed to replaceLibraries before the new ones. Undo libraries are
        // taken only from the new config, so old undo libraries are not carried into the result.
        config.replaceLibraries(oldConfig.getLibraries());
        config.replaceLibraries(newConfig.getLibraries());
        config.addUndoLibraries(newConfig.getUndoLibraries());

        return config;
    }

    /** 存储本地配置 */
    static void saveConfig(Context context, Configure config) {
        // Save, load and delete share the file name "hconfig", so each save overwrites the single
        // stored configuration.
        saveConfigToFile(context, config, "hconfig");
    }

    /** 读取本地配置 */
    static Configure loadConfig(Context context) {
        return readConfigFromFile(context, "hconfig");
    }

    /** 删除本地配置 */
    static boolean deleteConfig(Context context) {
        return context.deleteFile("hconfig");
    }

    private static void saveConfigToFile(Context context, Configure config, String fileName) {
        OutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            // MODE_PRIVATE replaces any existing file. Any failure during serialization, such as
            // an object graph that cannot be serialized, is only logged.
            fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            Log.d(TAG, "Write config to local file");
            oos = new ObjectOutputStream(fos);
            oos.writeObject(config);
        } catch (Exception e) {
            Log.e(TAG, "Exception in saveConfigToLocalFile", e);
        } finally {
            HsdkUtil.closeQuietly(oos);
            HsdkUtil.closeQuietly(fos);
        }
    }

    private static Configure readConfigFromFile(Context context, String fileName) {
        Configure config = null;
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            // A missing file is the normal first-run case and is logged at debug level. A corrupt
            // file, or a class mismatch on readObject or the cast, falls to the general catch.
            // Both paths return null.
            fis = context.openFileInput(fileName);
            ois = new ObjectInputStream(fis);
            config = (Configure) ois.readObject();
        } catch (FileNotFoundException e) {
            Log.d(TAG, "Local config file not found");
        } catch (Exception e) {
            Log.e(TAG, "Exception in readConfigFromLocalFile", e);
        } finally {
            HsdkUtil.closeQuietly(fis);
            HsdkUtil.closeQuietly(ois);
        }
        return config;
    }

    /** 处理SAX回调 */
    public static class ConfigHandler extends DefaultHandler {

        /**
         * Created in startDocument, so each parse starts from an empty Configure; before any
         * parse, getConfig returns null.
         */
        private Configure config;

        /**
         * Parse state shared between callbacks. endElement resets all four fields to null after
         * every closing tag, so text and objects never carry over from one element to the next.
         */
        private String currentTag = null;
        private String currentText = null;
        private ITask currentTask = null;
        private LibraryInfo currentLibrary = null;

        public ConfigHandler() {
            Zygote.class.getName();
        }

        @Override
        public void startDocument() throws SAXException {
            config =  new Configure();
        }

        /** 不解析外部实体 */
        @Override
        public InputSource resolveEntity(String publicId, String systemId) {
            // Returning an empty source for every external entity means the parser never opens a
            // file or URL named in the XML.
            return new InputSource(new StringReader(""));
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            // 当前处理的标签
            if (qName != null && qName.length() != 0) {
                // currentTag is set before the filter check. As a result, ver and op text is still
                // captured by characters and stored by endElement even when those elements carry
                // no filter.
                currentTag = qName;
            } else {
                currentTag = localName;
            }

            // 根据filter过滤是否需要处理该标签
            boolean pass = true;
            // A missing or empty filter attribute gives null, which matchesFilter treats as no
            // match. Several rules are separated by semicolons, e.g. "Nexus:23;*:19".
            String filter = attributes.getValue("filter");
            String[] filters = TextUtils.isEmpty(filter) ? null : filter.split(";");
            pass = matchesFilter(filters);

            if (pass) {
                Log.i(TAG, "CurrentTag:" + currentTag + ". Filters: " + filter);
            } else {
                // Only a matching filter lets an h, u or l element build its task or library
                // object.
                return;
            }

            // h and u build their tasks the same way; endElement decides which list each one
            // joins.
            if ("h".equals(currentTag)) {
                currentTask = createTask(attributes);
            } else if ("u".equals(currentTag)) {
                currentTask = createTask(attributes);
            } else if ("l".equals(currentTag)) {
                String name = attributes.getValue("n");
                String md5 = attributes.getValue("m");
                String url = attributes.getValue("u");
                currentLibrary = new LibraryInfo(name, md5, url);
            }
        }

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            // 只解析特定tag的文本值，其余值保持为空
            if ("ver".equals(currentTag) || "op".equals(currentTag)) {
                String text = null;
                try {
                    text = ch == null ? null : new String(ch, start, length);
                    currentText = text;
                } catch (Throwable e) {
                    Log.e(TAG, "Unable to parse text content in config string", e);
                    currentText = null;
                }
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            // Throwing here aborts the parse, which parseConfig turns into a null result.
            if (config == null)
                throw new SAXException("Configure object is null");

            // Dispatch uses currentTag, not the closing qName. After an inner element ends,
            // currentTag is null, so closing an enclosing element such as config changes nothing.
            if ("ver".equals(currentTag)) {
                config.setVersion(currentText);
                Log.d(TAG, "Config version: " + currentText);
            } else if ("op".equals(currentTag)) {
                config.setMode(currentText);
                Log.d(TAG, "Operation: " + currentText);
            } else if ("h".equals(currentTag)) {
                config.addTask(currentTask);
            } else if ("u".equals(currentTag)) {
                config.addUndoTask(currentTask);
            } else if ("l".equals(currentTag)) {
                config.addUndoLibrary(currentLibrary);
            }

            currentTask = null;
            currentLibrary = null;
            currentTag = null;
            currentText = null;
        }

        public Configure getConfig() {
            return config;
        }

        /**
         * 根据标签属性crl、cef、cel、ncel、ncef创建任务
         * 
         * @param attributes 标签属性
         * @return 任务，cef与cel同时配置时为null
         */
        private ITask createTask(Attributes attributes) {
            String _crl = attributes.getValue("crl");
            String _cef = attributes.getValue("cef");
            String _cel = attributes.getValue("cel");
            String _ncel = attributes.getValue("ncel");
            String _ncef = attributes.getValue("ncef");

            ITask task = null;
            // When cef and cel are both non-empty, no task is built. Otherwise the NativeHookTask
            // receives crl, cef, ncel and ncef; cel is not among its arguments.
            if (!TextUtils.isEmpty(_cef) && !TextUtils.isEmpty(_cel)) {
                // 没有配置hook task
            } else {
                task = new NativeHookTask(_crl, _cef, _ncel, _ncef);
            }
            return task;
        }

        /**
         * 检查是否匹配filters，filters支持e.g:{ "XXX:22", "aabbcasf dsfasd:*", "*:10", "*:*", "XXX:*", "xxasd:25" }
         * <p>
         * 没有filters时不匹配
         */
        private boolean matchesFilter(String[] filters) {
            if (filters == null) {
                return false;
            }

            String model = Build.MODEL;
            int apilevel = Build.VERSION.SDK_INT;

            for (String filter : filters) {
                if (!TextUtils.isEmpty(filter)) {
                    // Each rule must split on ':' into exactly two parts, so "a:b:c" or "abc" is
                    // ignored and checking moves to the next rule.
                    String[] parts = filter.split(":");
                    if (parts.length == 2) {
                        String nameFilter = parts[0];
                        String levelFilter = parts[1];

                        try {
                            // The model part is either * or a substring test against Build.MODEL;
                            // the level part is either * or must equal SDK_INT exactly. With model
                            // "Nexus 5" on API 23, "Nexus:23" and "*:*" match and "Nexus:22" does
                            // not. "Nexus:x" logs a NumberFormatException and checking moves on.
                            if (nameFilter.equals("*") || model.contains(nameFilter)) {
                                if (levelFilter.equals("*")) {
                                    return true;
                                } else if (apilevel == Integer.parseInt(levelFilter)) {
                                    return true;
                                }
                            }
                        } catch (NumberFormatException e) {
                            Log.e(TAG, "Level number is invalid", e);
                        }
                    }
                }
            }

            // Returns true at the first matching rule and false when none match.
            return false;
        }

    }
}
