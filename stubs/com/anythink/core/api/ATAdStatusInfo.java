// Stand-in for TopOn's ATAdStatusInfo: the ad cached for the next show, or null when none is ready.
package com.anythink.core.api;

public class ATAdStatusInfo {
    final ATAdInfo topAdInfo;

    public ATAdStatusInfo(ATAdInfo topAdInfo) {
        this.topAdInfo = topAdInfo;
    }

    public ATAdInfo getATTopAdInfo() {
        return topAdInfo;
    }
}
