/*
 * Holds a mutable list of fullscreen unit ids; the no-arg constructor starts with an empty list,
 * and the getter, setter and constructor pass the list itself, so later changes by the caller show
 * through.
 */
package com.brilator.common.topon;

import java.util.ArrayList;
import java.util.List;

/**
 * The channel's extra fullscreen interstitial units, matched by ToponManager.isFullscreenUnit.
 * Entries must not be null.
 */
public class ChannelConfig {
    List<String> fullscreenUnits;

    public ChannelConfig() {
        this(new ArrayList<>());
    }

    public ChannelConfig(List<String> fullscreenUnits) {
        this.fullscreenUnits = fullscreenUnits;
    }

    public List<String> getFullscreenUnits() {
        return fullscreenUnits;
    }

    public void setFullscreenUnits(List<String> fullscreenUnits) {
        this.fullscreenUnits = fullscreenUnits;
    }
}
