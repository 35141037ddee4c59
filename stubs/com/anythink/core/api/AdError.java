// Stand-in for TopOn's AdError: a load or play failure.
package com.anythink.core.api;

public class AdError {
    final String code, desc;

    public AdError(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getFullErrorInfo() {
        return "code=" + code + ", desc=" + desc;
    }

    @Override
    public String toString() {
        return getFullErrorInfo();
    }
}
