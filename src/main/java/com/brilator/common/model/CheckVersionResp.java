/*
 * Version check reply: update mode, dialog title and text, and package URL.
 */
package com.brilator.common.model;

/**
 * update_mode: 0 no update, 2 forced, anything else optional.
 */
public class CheckVersionResp {
    public int update_mode;
    public String title;
    public String description;
    public String pkg_url;
}
