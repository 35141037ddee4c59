// Stand-in for TopOn's ATAdInfo: the network firm, placements, eCPM and extra info of one filled ad.
package com.anythink.core.api;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ATAdInfo {
    final int networkFirmId;
    final String topOnPlacementId;
    final double ecpm;
    final Map<String, Object> extInfoMap = new HashMap<>();

    /** The stand-in ads fill with firm 15 and an eCPM of 12.5; each info gets its own request_id. */
    public ATAdInfo(int networkFirmId, String topOnPlacementId, double ecpm) {
        this.networkFirmId = networkFirmId;
        this.topOnPlacementId = topOnPlacementId;
        this.ecpm = ecpm;
        extInfoMap.put("request_id", UUID.randomUUID().toString());
    }

    public int getNetworkFirmId() {
        return networkFirmId;
    }

    public String getTopOnPlacementId() {
        return topOnPlacementId;
    }

    public String getNetworkPlacementId() {
        // Here the value is derived from the TopOn id; the real SDK reports the ad network's own
        // placement id.
        return "net_" + topOnPlacementId;
    }

    public double getEcpm() {
        return ecpm;
    }

    public Map<String, Object> getExtInfoMap() {
        return extInfoMap;
    }

    @Override
    public String toString() {
        return "ATAdInfo{firm=" + networkFirmId + ", placement=" + topOnPlacementId + ", ecpm=" + ecpm + ", ext=" + extInfoMap + "}";
    }
}
