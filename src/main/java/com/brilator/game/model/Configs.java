/*
 * Holds integer settings with built-in defaults in public mutable fields, plus a few helpers that
 * turn some of them into yes/no answers. Flags are tested against zero, ratios act as percentage
 * chances against a random draw, and times are milliseconds or hours of the day.
 */
package com.brilator.game.model;

import com.brilator.common.helper.RandomUtils;

import java.util.Calendar;

public class Configs {
  public int aKept = 1;
  public int aKeepNotification = 1;
  public int aIsAudit = 0;
  public int aPopVideoIconRatio = 50;
  public int aNativeCustomCloseRatio = 100;
  public int aNativeCustomCloseClickRatio = 100;

  public int aNativeTouchClickRatioTT = 0;
  public int aNativeTouchClickRatioGDT = 0;
  public int aNativeTouchClickRatioKS = 0;

  public int aSplashTouchClickRatioTT = 0;
  public int aSplashTouchClickRatioGDT = 0;
  public int aSplashTouchClickRatioKS = 0;

  public int aSplashMinMs = 30000;
  public int aSplashClickCloseEcpm = 4000;
  public int aNativeClickCloseEcpm = 1500;
  public int aCanWeakUpPower = 0;

  public int aLockViewDisplayMinTimeMinMs = 8000;

  /**
   * Both bounds are hours on the 0–23 scale and are inclusive in inWeakUpTimeRange.
   */
  public int aWeakUpHourFrom = 2;
  public int aWeakUpHourTo = 4;

  public int aNewUserAdsType = 1;

  public int aUseTopon = 0;
  // 1 原生模版，0 原生自渲染
  public int aGdtNativeExpress2 = 1;
  // 1 插屏模版，0 插屏自渲染
  public int aGdtIntExpress2 = 1;
  // 1 全屏模版，0 全屏自渲染
  public int aGdtFullExpress2 = 0;
  // 1 激励模版，0 激励自渲染
  public int aGdtRvExpress2 = 0;

  /**
   * Each of the three groups starting here (Rv, Full, Int) repeats the same six setting names with
   * its own defaults; the Ms values are milliseconds, so 20_000 is 20 seconds.
   */
  public int aRvShowCheckTT = 1;
  public int aRvShowLimitSkipTimes = 5;
  public int aRvShowLimitSkipTimesStartup=2;
  public int aRvShowLimitMs = 20_000;
  public int aRvLoadOnPlayStart = 1;
  public int aRvLoadOnPlayStartDelayMs = 5000;

  public int aFullShowCheckTT = 1;
  public int aFullShowLimitSkipTimes = 5;
  public int aFullShowLimitSkipTimesStartup=2;
  public int aFullShowLimitMs = 60_000;
  public int aFullLoadOnPlayStart= 1;
  public int aFullLoadOnPlayStartDelayMs = 5000;

  public int aIntShowCheckTT = 1;
  public int aIntShowLimitSkipTimes = 5;
  public int aIntShowLimitSkipTimesStartup = 2;
  public int aIntShowLimitMs = 10_000;
  public int aIntLoadOnPlayStart = 1;
  public int aIntLoadOnPlayStartDelayMs = 2000;

  public int aNativeAutoLoadDelayMs = 2000;
  public int aNativeOtherLoadOnAppStart = 0;

  public int aNativeShowBig=1;
  public int aNativeShowSmall=1;

  public int aQtEnable = 0;
  public int aQtLoadIntervalMs = 60_000;
  public int aQtFailMax = 5;
  public int aQtEcpm = 5000;
  public int aQtUseApiEcpm = 1;
  public int aQtMax = 10;
  public int aQtShowIntervalMs = 90_000;
  public int aQtCountdownSeconds = 30;
  // 重新收集指纹的间隔，默认2分钟
  public int aTongdunRefreshInterval = 120_000;
  // 分享模式 1=复制、0=分享好友
  public int aShareMode=1;
  //隐私政策弹窗同时展示登录
  public int aLoginInPrivacy=0;
  // 0=不使用问卷，1=问卷调查
  public int aQuestionnaireCheck=0;
  // 定位开关
  public int aLocationEnable=1;


  /**
   * Reads the device's local hour and tests it against both bounds inclusively: with 2 and 4,
   * hours 2, 3 and 4 match, so anything up to 04:59 counts. If aWeakUpHourFrom is greater than
   * aWeakUpHourTo, no hour matches, so a range crossing midnight cannot be expressed.
   */
  public boolean inWeakUpTimeRange() {
    int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    return (hour >= aWeakUpHourFrom) && (hour <= aWeakUpHourTo);
  }

  /**
   * Draws a random number in the 0–100 range and returns true when it is below aPopVideoIconRatio,
   * so the field acts as a percentage chance; with the default 50, about half the calls return
   * true.
   */
  public boolean showPopVideoIcon() {
    int p = RandomUtils.randomInt(0, 100);
    return p < aPopVideoIconRatio;
  }

  /**
   * Any positive value turns audit mode on; zero and negative values leave it off.
   */
  public boolean isAudit() {
    return aIsAudit > 0;
  }

  /**
   * Returns a fixed 0; no field in this class affects it.
   */
  public int getLoginMode() {
    return 0;
  }
}
