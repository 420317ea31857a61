/*
 * Forwards page and event tracking to MobclickAgent and reads the channel name. Each method
 * catches every exception and only logs a short tag. trackPage keeps the current page in
 * PageState, so starting a page first ends the one still open. Event methods read "name",
 * "params", "label" or "dur" from a map the caller supplies.
 */
package com.dorvinix.ddread.ext;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.utils.UMUtils;

import java.util.Map;

public class UmengHelper {
    private static String logTag = "UMLog.Utils";

    /**
     * 页面统计事件
     *
     * @param pageName 页面名
     * @param type     start为开始，其他为结束
     */
    public static void trackPage(String pageName, String type) {

        try {

            // Example: start A, then start B ends A before starting B. A later end for A is then
            // ignored because B is current. A null type throws here and is only logged.
            if (type.equals("start")) {
                String[] ps = PageState.getPageState();
                if ("start".equals(ps[1])) {
                    MobclickAgent.onPageEnd(ps[0]);
                    Log.d(logTag, "page-" + ps[0] + "-end");
                }
                MobclickAgent.onPageStart(pageName);
                PageState.setPageState(pageName, "start");
                Log.d(logTag, "page-" + pageName + "-start");
            } else {
                // Only the name is compared, so ending the current page twice calls onPageEnd both
                // times.
                if (pageName.equals(PageState.getPageState()[0])) {
                    MobclickAgent.onPageEnd(pageName);
                    PageState.setPageState(pageName, "end");
                    Log.d(logTag, "page-" + pageName + "-end");
                }
            }
        } catch (Exception err) {
            Log.e(logTag, "umPage error");
        }
    }

    /**
     * 统计事件（Event事件）
     */
    public static void trackEventExt(Context context, Map event) {
        try {
            MobclickAgent.onEvent(context, (String) event.get("name"), (Map) event.get("params"));
        } catch (Exception err) {
            Log.e(logTag, "umEventExt error");
        }
    }

    /**
     * 统计事件（Event事件）
     */
    public static void trackEventLabel(Context context, Map event) {
        try {
            MobclickAgent.onEvent(context, (String) event.get("name"), (String) event.get("label"));
        } catch (Exception err) {
            Log.e(logTag, "umEventLabel error");
        }
    }

    /**
     * 统计数值型事件（带时长）
     */
    public static void trackEventValue(Context context, Map event) {
        try {
            // dur must be an Integer. A Long throws ClassCastException and a missing value fails
            // on unboxing, and both are only logged.
            MobclickAgent.onEventValue(context, (String) event.get("name"),
                    (Map) event.get("params"), (Integer) event.get("dur"));
        } catch (Exception err) {
            Log.e(logTag, "umEventExt error");
        }
    }

    /**
     * 获取渠道号
     */
    public static String getChannel(Context context) {
        try {
            return UMUtils.getChannelByXML(context);
        } catch (Exception err) {
        }
        // Any failure reading the channel gives "unknown".
        return "unknown";
    }
}
