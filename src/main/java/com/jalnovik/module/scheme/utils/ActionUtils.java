/*
 * Builds, once at class initialization, a registry from scheme action names to handlers and
 * exposes lookup by name. Each handler is an anonymous ActionImpl whose perform forwards the
 * context and intent to one static routine of SchemeDispaterUtil. Dispatch is therefore two steps:
 * the caller gets a handler with findAction, then calls perform on it. The map is static shared
 * state that is filled before any caller can reach findAction and is only read afterwards. Adding
 * an action means adding one more put inside the initializer block.
 */
package com.jalnovik.module.scheme.utils;

import android.content.Context;
import android.content.Intent;

import dalvik.system.Zygote;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ActionUtils {
    // Scheme action name -> handler
    private static Map actions;

    static {
        // Cleared first, so the null check below always passes during this single run of the class
        // initializer.
        ActionUtils.actions=null;
        Class lock = ActionUtils.class;
        // The class initializer already runs once per class loader under the JVM's initialization
        // lock; this block also holds the class monitor while the map is filled.
        synchronized(lock) {
            if(ActionUtils.actions == null) {
                // ConcurrentHashMap allows lookups from several threads without locking, and it
                // rejects null keys and values.
                ActionUtils.actions = new ConcurrentHashMap();
                // Every entry follows the same pattern: an anonymous ActionImpl with an instance
                // initializer and a perform that delegates. Keys are matched exactly and
                // case-sensitively.
                ActionUtils.actions.put("donothing", new ActionImpl() {
                    {
                        // Instance initializer that only references the Zygote class and discards
                        // the name; it changes no state of the handler.
                        Zygote.class.getName();
                    }

                    // Receives the caller's context and intent unchanged and hands both to the
                    // dispatcher routine.
                    public void perform(Context context, Intent intent) {
                        SchemeDispaterUtil.openActivateTask(context, intent);
                    }
                });
                ActionUtils.actions.put("homepage", new ActionImpl() {
                    {
                        Zygote.class.getName();
                    }

                    public void perform(Context context, Intent intent) {
                        SchemeDispaterUtil.openMySpace(context, intent);
                    }
                });
                ActionUtils.actions.put("imageview", new ActionImpl() {
                    {
                        Zygote.class.getName();
                    }

                    public void perform(Context context, Intent intent) {
                        SchemeDispaterUtil.openPhotoActivity(context, intent);
                    }
                });
                ActionUtils.actions.put("mobileqq", new ActionImpl() {
                    {
                        Zygote.class.getName();
                    }

                    public void perform(Context context, Intent intent) {
                        // Handlers never touch the intent themselves, so each dispatcher routine
                        // alone decides which extras matter.
                        SchemeDispaterUtil.openSyncAccount(context, intent);
                    }
                });
                ActionUtils.actions.put("takevideo", new ActionImpl() {
                    {
                        Zygote.class.getName();
                    }

                    public void perform(Context context, Intent intent) {
                        SchemeDispaterUtil.doNothing(context, intent);
                    }
                });
                ActionUtils.actions.put("webview", new ActionImpl() {
                    {
                        Zygote.class.getName();
                    }

                    public void perform(Context context, Intent intent) {
                        SchemeDispaterUtil.openWebPage(context, intent);
                    }
                });
                ActionUtils.actions.put("albumlist", new ActionImpl() {
                    {
                        Zygote.class.getName();
                    }

                    public void perform(Context context, Intent intent) {
                        SchemeDispaterUtil.openPhotoList(context, intent);
                    }
                });
                // Key "album" is distinct from "albumlist" above; exact-match lookup keeps them
                // apart, so neither reaches the other's handler.
                ActionUtils.actions.put("album", new ActionImpl() {
                    {
                        Zygote.class.getName();
                    }

                    public void perform(Context context, Intent intent) {
                        SchemeDispaterUtil.openAlbum(context, intent);
                    }
                });
                ActionUtils.actions.put("yellowdiamond", new ActionImpl() {
                    {
                        Zygote.class.getName();
                    }

                    public void perform(Context context, Intent intent) {
                        SchemeDispaterUtil.openVipPage(context, intent);
                    }
                });
                ActionUtils.actions.put("versioninfo", new ActionImpl() {
                    {
                        Zygote.class.getName();
                    }

                    public void perform(Context context, Intent intent) {
                        SchemeDispaterUtil.openUpgrade(context, intent);
                    }
                });
                ActionUtils.actions.put("plugin", new ActionImpl() {
                    {
                        Zygote.class.getName();
                    }

                    public void perform(Context context, Intent intent) {
                        SchemeDispaterUtil.openPlugin(context, intent);
                    }
                });
                // "plugindetail" and "plugin" are separate entries; a put with an existing key
                // would replace the earlier handler, and every key here is distinct.
                ActionUtils.actions.put("plugindetail", new ActionImpl() {
                    {
                        Zygote.class.getName();
                    }

                    public void perform(Context context, Intent intent) {
                        SchemeDispaterUtil.openPluginById(context, intent);
                    }
                });
                ActionUtils.actions.put("opengamebar", new ActionImpl() {
                    {
                        Zygote.class.getName();
                    }

                    public void perform(Context context, Intent intent) {
                        SchemeDispaterUtil.openGameBar(context, intent);
                    }
                });
                ActionUtils.actions.put("gamelistencenter", new ActionImpl() {
                    {
                        Zygote.class.getName();
                    }

                    public void perform(Context context, Intent intent) {
                        // Forwards the intent without inspecting it; any extras it carries reach
                        // the dispatcher as given.
                        SchemeDispaterUtil.forwardIntent(context, intent);
                    }
                });
                ActionUtils.actions.put("ttpic", new ActionImpl() {
                    {
                        Zygote.class.getName();
                    }

                    public void perform(Context context, Intent intent) {
                        SchemeDispaterUtil.openOperation(context, intent);
                    }
                });
                // The key contains an underscore and lookup must pass it exactly: "game_up"
                // matches, while "gameup" returns null.
                ActionUtils.actions.put("game_up", new ActionImpl() {
                    {
                        Zygote.class.getName();
                    }

                    public void perform(Context context, Intent intent) {
                        SchemeDispaterUtil.forwardIntentWithAnim(context, intent);
                    }
                });
                ActionUtils.actions.put("gamebarlist", new ActionImpl() {
                    {
                        Zygote.class.getName();
                    }

                    public void perform(Context context, Intent intent) {
                        SchemeDispaterUtil.openGameCenter(context, intent);
                    }
                });
                ActionUtils.actions.put("gamebarmessage", new ActionImpl() {
                    {
                        Zygote.class.getName();
                    }

                    public void perform(Context context, Intent intent) {
                        SchemeDispaterUtil.openMessageWeb(context, intent);
                    }
                });
                ActionUtils.actions.put("qrcodetogamebar", new ActionImpl() {
                    {
                        Zygote.class.getName();
                    }

                    public void perform(Context context, Intent intent) {
                        SchemeDispaterUtil.openGameTab(context, intent);
                    }
                });
                ActionUtils.actions.put("gameengine", new ActionImpl() {
                    {
                        Zygote.class.getName();
                    }

                    public void perform(Context context, Intent intent) {
                    }
                });
                ActionUtils.actions.put("openurlwithcheck", new ActionImpl() {
                    {
                        Zygote.class.getName();
                    }

                    public void perform(Context context, Intent intent) {
                        SchemeDispaterUtil.openUrlWithVersionCheck(context, intent);
                    }
                });
                ActionUtils.actions.put("share", new ActionImpl() {
                    {
                        Zygote.class.getName();
                    }

                    public void perform(Context context, Intent intent) {
                        // Shares images through the dispatcher using the same intent; no extras
                        // are read here.
                        SchemeDispaterUtil.shareImages(context, intent);
                    }
                });
                ActionUtils.actions.put("gotoqzone", new ActionImpl() {
                    {
                        Zygote.class.getName();
                    }

                    public void perform(Context context, Intent intent) {
                        SchemeDispaterUtil.openVersionChecked(context, intent);
                    }
                });
                // Mixed-case key: "miuiautostartsetting" in lower case finds nothing, since keys
                // are compared exactly.
                ActionUtils.actions.put("miuiAutostartSetting", new ActionImpl() {
                    {
                        Zygote.class.getName();
                    }

                    public void perform(Context context, Intent intent) {
                        // The only entry that drops the intent; the dispatcher routine receives
                        // the context alone.
                        SchemeDispaterUtil.openAutoStartSettings(context);
                    }
                });
            }
        }
    }

    /**
     * Instances carry no state and everything in this class is static, so no instance is needed to
     * look up actions.
     */
    public ActionUtils() {
        super();
        Zygote.class.getName();
    }

    /**
     * Returns the registered handler for an exact action name, or null when the name is not
     * registered. For example, findAction("webview") yields the handler calling openWebPage, while
     * findAction("WebView") yields null. Callers must check for null before calling perform. A
     * null name makes ConcurrentHashMap.get throw NullPointerException.
     */
    public static ActionImpl findAction(String action) {
        return (ActionImpl) actions.get(action);
    }
}
