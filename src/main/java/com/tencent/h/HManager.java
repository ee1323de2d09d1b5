package com.tencent.h;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.h.Statistics.HookDataReporter;
import com.tencent.h.interfaces.ITask;
import com.tencent.h.library.LibraryInfo;
import com.tencent.h.library.LibraryStore;
import com.tencent.h.util.Callback;
import com.tencent.h.util.HsdkUtil;

import dalvik.system.Zygote;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public class HManager {
    private Context context;
    private Callback<HashMap<Integer, Object>> callback = null;
    private static final LinkedHashSet<ITask> executedTasks = new LinkedHashSet<>();

    public HManager(Context context) {
        Zygote.class.getName();
        this.context = context;
    }

    /**
     * Start get config xml from the given url<br/>
     * url format: &lt;xml url&gt;#&lt;md5 of the xml&gt;
     *
     * @param url      config xml url with its md5 appended after '#'
     * @param callback passed on to the status reports
     */
    public void update(String url, Callback<HashMap<Integer, Object>> callback) {
        this.callback = callback;
        updateFromUrl(url);
    }

    /**
     * Start get config xml from the given url<br/>
     * url format: &lt;xml url&gt;#&lt;md5 of the xml&gt;
     *
     * @param url config xml url with its md5 appended after '#'
     */
    public void updateFromUrl(String url) {
        String tempUrl;
        if (TextUtils.isEmpty(url)) {
            Log.e("HSDK.Manager", "Given url is empty");
            return;
        } else if (!url.contains("#")) {
            Log.e("HSDK.Manager", "Given url has no md5 segment");
            return;
        } else {
            tempUrl = url.trim();
        }

        Log.i("HSDK.Manager", "XML URL: " + url);
        final String md5 = tempUrl.split("#")[1];
        //handle tasks both from xml and from localConfig
        HsdkUtil.runInBackground(new HsdkUtil.SafeTask() {
            {
                Zygote.class.getName();
            }

            @Override
            public void execute() {
                boolean locked = false;
                Configure localConfig = null;
                Configure config = null;
                try {
                    locked = HsdkUtil.acquireGlobalLock(context);
                    if (locked) {
                        localConfig = ConfigUtil.loadConfig(context);
                        if (localConfig != null
                                && !TextUtils.isEmpty(localConfig.getXmlMd5())
                                && localConfig.getXmlMd5().equals(md5)) {
                            // if current md5 is equals to localConfig's one, will not update xml
                            config = localConfig;
                            Log.i("HSDK.Manager", "The md5 is equal to localXmlMd5, will not to update!");
                        } else {
                            String xmlString = HsdkUtil.httpGet(url);
                            if (TextUtils.isEmpty(xmlString)) {
                                Log.w("HSDK.Manager", "XMLString is Null");
                                HookDataReporter.reportUpdateXml(11, "XMLString is Null", callback);
                                xmlString = null;
                            } else if (!HsdkUtil.verifyStringMd5(xmlString, md5)) {
                                Log.w("HSDK.Manager", "XML_Md5 is different");
                                HookDataReporter.reportUpdateXml(11, "XML_Md5 is different", callback);
                                xmlString = null;
                            } else {
                                HookDataReporter.reportUpdateXml(0, "XML update success", callback);
                            }
                            config = resolveConfigure(xmlString, localConfig);
                            // remember the md5 of the new config
                            if (config != null) {
                                if (localConfig != config
                                        || TextUtils.isEmpty(config.getXmlMd5())) {
                                    Log.i("HSDK.Manager", "Xml update success. " +
                                            "The md5 is unequal to localXmlMd5, just store it!");
                                    config.setXmlMd5(md5);
                                }
                            }
                        }
                    } else {
                        Log.e("HSDK.Manager", "Cannot acquire lock");
                        return;
                    }
                } catch (Throwable t) {
                    Log.e("HSDK.Manager", "Unexpected exception, abort this execution", t);
                } finally {
                    if (locked) {
                        HsdkUtil.releaseGlobalLock();
                    }
                }

                if (config == null) {
                    Log.e("HSDK.Manager", "Config is null, abort this execution");
                } else {
                    Log.d("HSDK.Manager", "Handling undo tasks");
                    undoTasks(config.getUndoTasks());

                    Set<LibraryInfo> libNames = config.getUndoLibraries();
                    Set<LibraryInfo> failed = new HashSet<LibraryInfo>();
                    downloadLibraries(libNames, failed);
                    Log.d("HSDK.Manager", "UpdateLibs finished");
                    // remove failed libraries from further processing
                    config.getUndoLibraries().removeAll(failed);

                    // Replace the libraries in config with the updated ones
                    config.replaceLibraries(config.getUndoLibraries());

                    ConfigUtil.saveConfig(context, config);

                    Log.d("HSDK.Manager", "Ready to handle tasks");

                    Set<ITask> failReason = new HashSet<>();
                    runTasks(config.getLibraries(), config.getTasks(), failReason);

                    if (failReason.size() > 0) {
                        Log.d("HSDK.Manager", "Some error in tasks, will not change crash flag");
                        return;
                    }

                    // success, reset the flag
                    SharedPreferences prefs = HsdkUtil.getPrefs(context);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("HC_FLAG", 999);
                    editor.apply();
                }
            }
        });
    }

    /**
     * Do tasks defined in local config file. Aborts if the crash flag
     * is still set by an earlier run.
     */
    public void runLocalConfig() {
        HsdkUtil.runInBackground(new HsdkUtil.SafeTask() {
            {
                Zygote.class.getName();
            }

            @Override
            public void execute() {
                SharedPreferences prefs = HsdkUtil.getPrefs(context);
                int flag = prefs.getInt("HC_FLAG", 999);
                if (998 == flag) {
                    Log.e("HSDK.Manager", "Hsdk crash flag is 998, abort this execution");
                    return;
                }

                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("HC_FLAG", 998);
                editor.apply();

                boolean locked = false;
                try {
                    locked = HsdkUtil.waitForGlobalLock(context, 1.0);
                    if (!locked) {
                        Log.i("HSDK.Manager", "Wait for lock timeout, abort this execution");
                        return;
                    }
                    Configure localConfig = ConfigUtil.loadConfig(context);
                    if (localConfig == null) {
                        Log.i("HSDK.Manager", "Local config is null, abort this execution");
                        return;
                    }

                    Log.d("HSDK.Manager", "Ready to handle tasks");
                    runTasks(localConfig.getLibraries(), localConfig.getTasks());
                } catch (Throwable t) {
                    Log.e("HSDK.Manager", "Unexpected exception, abort this execution", t);
                } finally {
                    if (locked) {
                        HsdkUtil.releaseGlobalLock();
                    }
                }
            }
        });
    }

    private Configure resolveConfigure(String xmlString, Configure localConfig) {
        Configure xmlConfig = null;
        try {
            xmlConfig = ConfigUtil.parseConfig(context, xmlString);
            if (xmlConfig == null) {
                Log.e("HSDK.Manager", "Parse xml config returned null");
            } else if (localConfig == null) {
                Log.d("HSDK.Manager", "Local config is null");
                localConfig = xmlConfig;
            } else {
                int localVer = -1;
                try {
                    Log.d("HSDK.Manager", "Local config version: " + localConfig.getVersion());
                    localVer = Integer.parseInt(localConfig.getVersion());
                } catch (NumberFormatException e) {
                    Log.e("HSDK.Manager", "Value of tag <ver> in local config is not a number", e);
                    localConfig = null;
                }
                int version = -1;
                try {
                    version = Integer.parseInt(xmlConfig.getVersion());
                } catch (NumberFormatException e) {
                    Log.e("HSDK.Manager", "Value of tag <version> in xml string is not a number", e);
                    xmlConfig = null;
                }
                if (version > localVer && xmlConfig != null) {

                    if (xmlConfig.getMode().equalsIgnoreCase("clear")) {
                        Log.d("HSDK.Manager", "Clear local config");
                        ConfigUtil.deleteConfig(context);

                        // state will be cleared, add current local config's task list to undo list
                        if (localConfig != null) {
                            Log.d("HSDK.Manager", "Local config is not null, add its task list to undo-list");
                            xmlConfig.addUndoTasks(localConfig.getTasks());
                        }
                    } else if (xmlConfig.getMode().equalsIgnoreCase("merge")) {
                        if (localConfig != null) {
                            Log.d("HSDK.Manager", "Merge local config");
                            localConfig.getTasks().removeAll(xmlConfig.getUndoTasks());
                            Log.d("HSDK.Manager", "Local tasks: " + localConfig.getTasks().size());
                            xmlConfig = ConfigUtil.mergeConfigs(localConfig, xmlConfig);
                        }
                    }

                } else {
                    if (localConfig != null) {
                        Log.d("HSDK.Manager", "Just run local config");
                    }
                    xmlConfig = null;
                }
            }
        } catch (Throwable t) {
            Log.e("HSDK.Manager", "Exception in resolveXMLAndLocalConfigure", t);
            return null;
        }
        if (xmlConfig != null) {
            return xmlConfig;
        } else {
            return localConfig;
        }
    }


    /**
     * Undo the given tasks.
     *
     * @param toUndo Tasks to undo
     * @return The count of tasks successfully undone; -1 if the given param <code>toUndo</code> is null
     */
    private int undoTasks(Set<ITask> toUndo) {
        return undoTasks(toUndo, new HashSet<ITask>());
    }

    /**
     * Undo the given tasks.
     *
     * @param toUndo Tasks to undo
     * @param failed A collection to collect tasks which failed to undo
     * @return The count of tasks successfully undone; -1 if the given param <code>toUndo</code> is null
     */
    private int undoTasks(Set<ITask> toUndo, Set<ITask> failed) {
        if (toUndo == null) {
            Log.e("HSDK.Manager", "Parameter error: `toUndo` is null");
            return -1;
        }
        if (failed == null) {
            failed = new HashSet<ITask>();
        }

        // clear failed tasks for re-entry
        failed.clear();
        int count = 0;
        toUndo.retainAll(executedTasks);
        Log.i("HSDK.Manager", "Total " + toUndo.size() + " undo tasks");
        int ret;
        for (ITask task : toUndo) {
            ret = task.undo(context);
            if (ret == 0) {
                executedTasks.remove(task);
                count++;
                Log.i("HSDK.Manager", "Undo OK: " + task);
            } else {
                failed.add(task);
                Log.e("HSDK.Manager", "Undo failed: "
                        + "ret=" + ret + " message: " + task.getErrorMsg());
            }
        }

        Log.i("HSDK.Manager", "Succeed to undo " + count + " task(s)");
        Log.i("HSDK.Manager", "Failed to undo " + failed.size() + " task(s)");
        return count;
    }


    /**
     * Download the given libraries.
     *
     * @param libsInfo A collection of libraries to download
     * @param failed   A collection to collect libraries which failed to download
     * @return Result of the library update; -1 if the given param <code>libsInfo</code> is null
     */
    private int downloadLibraries(Set<LibraryInfo> libsInfo, Set<LibraryInfo> failed) {
        if (libsInfo == null) {
            Log.e("HSDK.Manager", "Parameter error: `toUpdate` is null");
            return -1;
        }
        if (failed == null) {
            failed = new HashSet<LibraryInfo>();
        }

        // clear failed libs for re-entry
        failed.clear();
        LinkedHashSet<LibraryInfo> tempLibs = new LinkedHashSet<LibraryInfo>(libsInfo);
        int ret = LibraryStore.updateLibraries(context, tempLibs, failed);
        for (LibraryInfo lib : failed) {
            Log.d("HSDK.Manager", "Download failed: " + lib.getFileName());
        }

        return ret;
    }

    /**
     * Run the given tasks
     *
     * @param libsInfo A collection of libraries which will be used by tasks
     * @param toHook   A collection of tasks to run
     * @return Count of tasks successfully run;-1 if the given param is null
     */
    private int runTasks(Set<LibraryInfo> libsInfo, Set<ITask> toHook) {
        return runTasks(libsInfo, toHook, new HashSet<ITask>());
    }

    /**
     * Run the given tasks
     *
     * @param libsInfo A collection of libraries which will be used by tasks
     * @param toHook   A collection of tasks to run
     * @param failed   A collection to collect tasks which failed to execute
     * @return Count of tasks successfully run;-1 if the given param is null
     */
    private int runTasks(Set<LibraryInfo> libsInfo, Set<ITask> toHook, Set<ITask> failed) {
        if (libsInfo == null || toHook == null) {
            Log.e("HSDK.Manager", "Parameter error: `libsInfo` or `toHook` is null");
            return -1;
        }
        if (failed == null) {
            failed = new HashSet<ITask>();
        }

        // clear failed tasks for re-entry
        failed.clear();
        LinkedHashSet<ITask> tmpTasks = new LinkedHashSet<ITask>(toHook);
        tmpTasks.removeAll(executedTasks);
        Log.i("HSDK.Manager", "Total " + tmpTasks.size() + " task(s)");
        int count = 0;
        int ret;
        for (ITask task : tmpTasks) {
            ret = task.execute(context, libsInfo);
            if (ret == 0) {
                executedTasks.add(task);
                ++count;
                Log.i("HSDK.Manager", "Task OK: " + task);
            } else {
                failed.add(task);
                Log.e("HSDK.Manager", "Task Failed: " + task.getErrorMsg());
            }
            HookDataReporter.reportHookSuccess(ret, task.toString(), callback);
        }
        return count;
    }
}
