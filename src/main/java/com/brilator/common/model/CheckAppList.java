/*
 * Server-supplied package name list, read from JSON by field name.
 */
package com.brilator.common.model;

import java.util.List;

/**
 * Package names whose install state is reported with the Tongdun blackbox.
 */
public class CheckAppList {
    public List<String> list;
}
