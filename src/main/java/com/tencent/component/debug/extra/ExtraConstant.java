/*
 * String labels for click events in the feed, game bar, own-feed refresh and tab areas; each is a
 * plain constant with no behavior.
 */
package com.tencent.component.debug.extra;

public class ExtraConstant
{
    /**
     * Every value is a short lowercase string starting with "click_".
     */
    public static final String FEED_CLICK_CELL = "click_cell";
    public static final String FEED_CLICK_ELEMENT = "click_feed";
    public static final String GAMEBAR_CLICK_BANNER = "click_game_banner";
    public static final String GAMEBAR_CLICK_GAMEICON = "click_game_icon";
    public static final String GAMEBAR_CLICK_MESSAGE = "click_game_msg";
    public static final String GAMEBAR_CLICK_OPEN = "click_game_open";
    public static final String GAMEBAR_CLICK_WALLET = "click_game_wallet";
    public static final String MYFEEDS_CLICK_REFRESH = "click_my_refresh";
    public static final String TAB_CLICK = "click_tab";
}
