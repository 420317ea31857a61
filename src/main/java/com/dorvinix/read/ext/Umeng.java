/*
 * Wraps Umeng analytics behind static methods that log on failure instead of throwing. The event
 * methods pull name, label, params and dur out of a Map. umPage uses UmState to pair page starts
 * and ends, keeping at most one page open: a start first ends a still-open previous page, and an
 * end counts only for the page last recorded.
 */
package com.dorvinix.read.ext;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.utils.UMUtils;

import java.util.Map;

/**
 * 友盟操作
 */
public class Umeng {

  private static String TAG = "UMLog.Utils";

  /**
   *  page 处理
   */
  public static void umPage(String page,String eventName) {
    try {
      // A null eventName throws here and is only logged.
      if  (eventName.equals("start")) {

        String[] lastState = UmState.get();

        // 如果上一个页面尚未结束，先结束上一个页面
        if ("start".equals(lastState[1])) {
          MobclickAgent.onPageEnd(lastState[0]);
          Log.d(TAG,"page-"+ lastState[0]+"-end");
        }

        MobclickAgent.onPageStart(page);
        // 更新状态
        UmState.set(page, "start");
        Log.d(TAG,"page-"+ page+"-start");
      } else {
        if (page.equals(UmState.get()[0])) {
          MobclickAgent.onPageEnd(page);
          UmState.set(page, "end");
          Log.d(TAG,"page-"+ page+"-end");
        }
      }
    } catch (Exception e) {
      Log.e(TAG,"umPage error");
    }
  }

  public static void umEventLabel(Context context, Map params) {
    try {
      // name and label must be Strings, otherwise the cast throws and only the log records it.
      MobclickAgent.onEvent(context, (String) params.get("name"), (String) params.get("label"));
    } catch (Exception e) {
        Log.e(TAG,"umEventLabel error");
    }
  }

  public static void umEventExt(Context context, Map params) {
    try {
      MobclickAgent.onEvent(context, (String) params.get("name"), (Map) params.get("params"));
    } catch (Exception e) {
      Log.e(TAG,"umEventExt error");
    }
  }

  public static void umEventDur(Context context, Map params) {
    try {
      // dur must be an Integer, otherwise the cast throws and the catch only logs it.
      MobclickAgent.onEventValue(context, (String) params.get("name"),(Map) params.get("params"),(Integer) params.get("dur"));
    } catch (Exception e) {
      Log.e(TAG,"umEventExt error");
    }
  }

  /**
   * 获取渠道信息
   */
  public static String getChannel(Context context) {
    try {
      return UMUtils.getChannelByXML(context);
    } catch (Exception e) {
      return  "unknown";
    }
  }


}
