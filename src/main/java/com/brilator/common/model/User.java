/*
 * Gson target for the server's user object: field names match the JSON keys, most values can only
 * be read after parsing, and only risk level and source can be changed later. AppPrefs stores it
 * as JSON and restores it at start.
 */
package com.brilator.common.model;

/**
 * The user as the server returns it from login, WeChat auth and the profile.
 * timestamp is the server time in seconds.
 */
public class User {
    private String token;
    private String skey;
    private long timestamp;
    private String user_id;
    private String nickname;
    private String avatar;
    private String invite_qrcode;
    private int risk_level;
    private String reg_sc2;
    private String source;
    private String wx_openid;

    public String getToken() {
        return token;
    }

    public String getSkey() {
        return skey;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getInvite_qrcode() {
        return invite_qrcode;
    }

    public int getRisk_level() {
        return risk_level;
    }

    public void setRisk_level(int risk_level) {
        this.risk_level = risk_level;
    }

    public String getReg_sc2() {
        return reg_sc2;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * True only when a non-empty WeChat open id came back.
     */
    public boolean hasBindWx() {
        return wx_openid != null && !wx_openid.isEmpty();
    }
}
