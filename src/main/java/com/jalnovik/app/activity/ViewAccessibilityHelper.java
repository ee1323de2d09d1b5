/*
 * registerAccessibility records the latest activity through a weak reference and, on its first
 * call only, registers a receiver for the "com.syteria.Rec" action. When that broadcast arrives,
 * the receiver walks the activity's decor view tree depth-first and attaches the one shared
 * AccessibilityInfoDelegate to every view. Whenever the framework builds an accessibility node for
 * such a view, the delegate appends padding, margins and a layout-params summary to the node's
 * content description. It uses the static describe helpers, appendSizeInfo and sizeToString to
 * format the parts.
 */
package com.jalnovik.app.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalnovik.utils.log.QZLog;

import dalvik.system.Zygote;

import java.lang.ref.WeakReference;

/**
 * Static helper that, on a "com.syteria.Rec" broadcast, installs a delegate on every view of the
 * last registered activity. The delegate packs layout details into each view's content
 * description.
 */
public class ViewAccessibilityHelper
{
    /**
     * Created on first registration and shared by every view the receiver visits.
     */
    public static AccessibilityInfoDelegate accessibilityDelegate;
    /**
     * Never reset, so only the context passed on the first call gets a receiver.
     */
    private static boolean receiverRegistered = false;
    /**
     * Weak, so a finished activity can still be collected; the receiver then finds null and does
     * nothing.
     */
    private static WeakReference<Activity> activityRef = null;

    public ViewAccessibilityHelper()
    {
        Zygote.class.getName();
    }

    private static String describeRelativeParams(RelativeLayout.LayoutParams layoutParams)
    {
        String result;
        // One slot per rule verb, indexed by the verb constant. Zero means unset, anchor rules
        // hold a view id, and boolean rules hold RelativeLayout.TRUE (-1).
        int[] rules = layoutParams.getRules();
        // With no rules array the result is empty, without even the size part.
        if (rules == null)
        {
            result = "";
            return result;
        }
        // Each set rule appends its name, then ": value, ". For example, BELOW id 7 plus
        // ALIGN_PARENT_LEFT gives "rules below: 7, alignParentLeft: -1, " before the size part.
        String rulesInfo = "rules ";
        for(int i = 0; i < rules.length;++i)
        {
            if (rules[i] == 0)
                continue;
            // Indices without a case add no name, only the ": value, " part.
            switch(i)
            {
                case RelativeLayout.LEFT_OF:
                    rulesInfo = rulesInfo + "leftOf";
                    break;
                case RelativeLayout.RIGHT_OF:
                    rulesInfo = rulesInfo + "rightOf";
                    break;
                case RelativeLayout.ABOVE:
                    rulesInfo = rulesInfo + "above";
                    break;
                case RelativeLayout.BELOW:
                    rulesInfo = rulesInfo + "below";
                    break;
                case RelativeLayout.ALIGN_BASELINE:
                    rulesInfo = rulesInfo + "alignBaseline";
                    break;
                case RelativeLayout.ALIGN_LEFT:
                    rulesInfo = rulesInfo + "alignLeft";
                    break;
                case RelativeLayout.ALIGN_TOP:
                    rulesInfo = rulesInfo + "alignTop";
                    break;
                case RelativeLayout.ALIGN_RIGHT:
                    rulesInfo = rulesInfo + "alignRight";
                    break;
                case RelativeLayout.ALIGN_BOTTOM:
                    rulesInfo = rulesInfo + "alignBottom";
                    break;
                case RelativeLayout.ALIGN_PARENT_LEFT:
                    rulesInfo = rulesInfo + "alignParentLeft";
                    break;
                case RelativeLayout.ALIGN_PARENT_TOP:
                    rulesInfo = rulesInfo + "alignParentTop";
                    break;
                case RelativeLayout.ALIGN_PARENT_RIGHT:
                    rulesInfo = rulesInfo + "alignParentRight";
                    break;
                case RelativeLayout.ALIGN_PARENT_BOTTOM:
                    rulesInfo = rulesInfo + "alignParentBottom";
                    break;
                case RelativeLayout.CENTER_IN_PARENT:
                    rulesInfo = rulesInfo + "center";
                    break;
                case RelativeLayout.CENTER_HORIZONTAL:
                    rulesInfo = rulesInfo + "centerHorizontal";
                    break;
                case RelativeLayout.CENTER_VERTICAL:
                    rulesInfo = rulesInfo + "centerVertical";
                    break;
                case RelativeLayout.START_OF:
                    rulesInfo = rulesInfo + "startOf";
                    break;
                case RelativeLayout.END_OF:
                    rulesInfo = rulesInfo + "endOf";
                    break;
                case RelativeLayout.ALIGN_START:
                    rulesInfo = rulesInfo + "alignStart";
                    break;
                case RelativeLayout.ALIGN_END:
                    rulesInfo = rulesInfo + "alignEnd";
                    break;
                case RelativeLayout.ALIGN_PARENT_START:
                    rulesInfo = rulesInfo + "alignParentStart";
                    break;
                case RelativeLayout.ALIGN_PARENT_END:
                    rulesInfo = rulesInfo + "alignParentEnd";
                    break;
            }

            rulesInfo = rulesInfo + ": " + rules[i] + ", ";
        }
        rulesInfo = appendSizeInfo(rulesInfo, layoutParams.width, layoutParams.height);
        result = rulesInfo;
        return result;
    }

    @TargetApi(14)
    public static void registerAccessibility(Context context, Activity inputActivity)
    {
        // Updated on every call, even after registration, so a broadcast always targets the most
        // recently registered activity.
        activityRef = new WeakReference<>(inputActivity);

        if (receiverRegistered)
            return;
        receiverRegistered = true;
        accessibilityDelegate = new AccessibilityInfoDelegate();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.syteria.Rec");
        // Registered without a Handler, so onReceive runs on the main thread, where touching views
        // is allowed.
        context.registerReceiver( new BroadcastReceiver()
        {
            {
                Zygote.class.getName();
            }

            public void onReceive(Context context, Intent intent) {

                Activity activity = null;
                if (activityRef != null)
                {
                    activity = activityRef.get();
                }

                // Returns quietly if the activity was collected or has no window or decor view.
                if (activity == null) return;
                Window window = activity.getWindow();
                if (window == null) return;
                View decorView = window.getDecorView();
                if (decorView == null) return;

                setDelegateRecursively(decorView, accessibilityDelegate);
            }

            private void setDelegateRecursively(View view, View.AccessibilityDelegate delegate)
            {
                if (view == null) return;

                // Each recursive call has its own catch, so a failure is logged and skips only the
                // rest of that view's subtree; siblings are still visited.
                try
                {
                    // Replaces any delegate the view had; repeating the broadcast just sets the
                    // same shared instance again.
                    view.setAccessibilityDelegate(delegate);
                    if (!(view instanceof ViewGroup)) return;
                    ViewGroup viewGroup = (ViewGroup)view;

                    int childCount = viewGroup.getChildCount();
                    for(int j=0;j<childCount;j++)
                    {
                        setDelegateRecursively(viewGroup.getChildAt(j),delegate);
                    }
                }
                catch(Exception e)
                {
                    QZLog.w("ViewAccessibilityHelper", "setViewsDelegate", e);
                }
            }
        }
        ,intentFilter);
    }

    private static String describeGravity(int gravity)
    {
        String desc = "gravity:";
        // Only exact values match, and combined flags append nothing. For example, Gravity.CENTER
        // (17) gives "gravity:CENTER,", but TOP|LEFT (51) gives "gravity:,".
        switch (gravity)
        {
            // Both -1 and NO_GRAVITY (0) print NONE.
            case -1:
                desc = desc + "NONE";
                break;
            case Gravity.NO_GRAVITY:
                desc = desc + "NONE";
                break;
            case Gravity.CENTER_HORIZONTAL:
                desc = desc + "CENTER_HORIZONTAL";
                break;
            case Gravity.LEFT:
                desc = desc + "LEFT";
                break;
            case Gravity.RIGHT:
                desc = desc + "RIGHT";
                break;
            case Gravity.FILL_HORIZONTAL:
                desc = desc + "FILL_HORIZONTAL";
                break;
            case Gravity.CENTER_VERTICAL:
                desc = desc + "CENTER_VERTICAL";
                break;
            case Gravity.CENTER:
                desc = desc + "CENTER";
                break;
            case Gravity.BOTTOM:
                desc = desc + "BOTTOM";
                break;
            case Gravity.TOP:
                desc = desc + "TOP";
                break;
            case Gravity.FILL:
                desc = desc + "FILL";
                break;
            case Gravity.FILL_VERTICAL:
                desc = desc + "FILL_VERTICAL";
                break;
            case Gravity.START:
                desc = desc + "START";
                break;
            case Gravity.END:
                desc = desc + "END";
        }

        desc = desc + ",";
        return desc;
    }

    private static String describeFrameParams(FrameLayout.LayoutParams layoutParams)
    {
        // Gravity text followed by the size part: CENTER gravity, width -1 and height 120 give
        // "gravity:CENTER,View.width=fill-parent, height=120:".
        String desc = describeGravity(layoutParams.gravity);
        desc = appendSizeInfo(desc, layoutParams.width, layoutParams.height);
        return desc;
    }

    private static String describeLinearParams(LinearLayout.LayoutParams layoutParams)
    {
        // Unlike the frame case, no size part is appended; the gravity text is passed as the
        // prefix to the params' own debug method.
        String desc = layoutParams.debug(describeGravity(layoutParams.gravity));
        return desc;
    }

    public static String appendSizeInfo(String rawInfo, int width, int height)
    {
        // Always ends with ":". For example, ("rules ", -2, 40) gives "rules
        // View.width=wrap-content, height=40:".
        String info = rawInfo + "View.width=" + sizeToString(width) + ", height=" + sizeToString(height) + ":";
        return info;
    }

    protected static String sizeToString(int size)
    {
        // -1 (FILL_PARENT, the same value as MATCH_PARENT) prints "fill-parent", -2 prints
        // "wrap-content", and any other size prints as a plain number such as "120".
        String text = "wrap-content";
        if (size == ViewGroup.LayoutParams.FILL_PARENT)
            text = "fill-parent";
        else if (size == ViewGroup.LayoutParams.WRAP_CONTENT)
            text = "wrap-content";
        else if (size == ViewGroup.LayoutParams.MATCH_PARENT)
            text = "match-parent";
        else
        text = String.valueOf(size);
        return text;
    }

    @TargetApi(14)
    static class AccessibilityInfoDelegate extends View.AccessibilityDelegate
    {
        AccessibilityInfoDelegate()
        {
            Zygote.class.getName();
        }

        @TargetApi(14)
        public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfo info)
        {
            super.onInitializeAccessibilityNodeInfo(view, info);
            // Reports the view's runtime class name on the node.
            info.setClassName(view.getClass().getName());
            // A view without a description starts the text with "null", since String.valueOf turns
            // a null reference into that word.
            String desc = String.valueOf(view.getContentDescription());
            // "&=" precedes padding and then margins, and "&-" precedes the layout-params summary.
            // Only the node's description changes; the view's own stays untouched.
            desc = desc + "&=left:" +view.getPaddingLeft() + ",top:" + view.getPaddingTop() + ",right:" + view.getPaddingRight() + ",bottom:" + view.getPaddingBottom();
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if ((layoutParams instanceof ViewGroup.MarginLayoutParams))
            {
                desc = desc + "&=left:" +((ViewGroup.MarginLayoutParams)layoutParams).leftMargin + ",top:" + ((ViewGroup.MarginLayoutParams)layoutParams).topMargin + ",right:" + ((ViewGroup.MarginLayoutParams)layoutParams).rightMargin + ",bottom:" + ((ViewGroup.MarginLayoutParams)layoutParams).bottomMargin;
            }
            // Relative, frame and linear params all extend MarginLayoutParams, so each also gets
            // the margin segment; other params types get no summary.
            if ((layoutParams instanceof RelativeLayout.LayoutParams))
            {
                desc = desc + "&-" + ViewAccessibilityHelper.describeRelativeParams((RelativeLayout.LayoutParams)layoutParams);
            }
            else if ((layoutParams instanceof FrameLayout.LayoutParams))
            {
                desc = desc + "&-" + ViewAccessibilityHelper.describeFrameParams((FrameLayout.LayoutParams)layoutParams);
            }
            else if ((layoutParams instanceof LinearLayout.LayoutParams))
            {
                desc = desc + "&-" + ViewAccessibilityHelper.describeLinearParams((LinearLayout.LayoutParams)layoutParams);
            }
            // Example: a view with no description, padding 4, zero margins, and FrameLayout params
            // with CENTER gravity, width -2 and height 40 gives
            // "null&=left:4,top:4,right:4,bottom:4&=left:0,top:0,right:0,bottom:0&-gravity:CENTER,View.width=wrap-content,
            // height=40:".
            info.setContentDescription(desc);
        }
    }
}
