/*
 * Risk action and level from the server, with the title and text to show.
 */
package com.brilator.common.model;

/**
 * Risk control action from the server: ra is "captcha", "notice" or "", rl the risk level.
 */
public class RskInfo {
    public String ra;
    public int rl;
    public String raContent;
    public String raTitle;
}
