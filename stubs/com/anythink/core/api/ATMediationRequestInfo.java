// Stand-in for TopOn's ATMediationRequestInfo: the fallback ad source a splash request names.
package com.anythink.core.api;

public abstract class ATMediationRequestInfo {
    protected String adSourceId;

    public void setAdSourceId(String adSourceId) {
        this.adSourceId = adSourceId;
    }
}
