/*
 * Name, size and URL of one photo, filled from JSON.
 */
package com.brilator.common.model;

public class Photo {
    public String name;
    public long size;
    public String url;
}
