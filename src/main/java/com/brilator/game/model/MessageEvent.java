/*
 * Carries an int code and a typed payload for posting on EventBus; subscribers switch on getCode()
 * and cast getData(). The codes sit in separate numeric ranges and must stay distinct, because
 * receivers tell events apart only by code.
 */
package com.brilator.game.model;

/**
 * EventBus消息事件
 */

public class MessageEvent<T> {
  public static final int CODE_REFRESH_TONGDUN = 1_000_001;
  public static final int CODE_REFRESH_ALIYUN = 1_000_002;
  public static final int CODE_GET_OWN_APP = 1_000_003;
  public static final int CODE_USER_CHECK = 1_000_004;
  public static final int CODE_LOCATION = 301;
  public static final int CODE_BIND_WX = 201;

  public static final int CODE_LOAD_SPLASH = 400;

  public static final int CODE_REMINDER_ADD = 101;
  public static final int CODE_REMINDER_EDIT = 102;
  public static final int CODE_REMINDER_DELETE = 103;

  public static final int CODE_USER_INFO = 200;


  /**
   * Both fields are set only by the constructor and have no setters.
   */
  int code;
  T data;

  public MessageEvent(int code, T data) {
    this.code = code;
    this.data = data;
  }

  public int getCode() {
    return code;
  }

  public T getData() {
    return data;
  }
}
