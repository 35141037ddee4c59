// Stand-in for TopOn's ATSplashAdExtraInfo: extra details given when a splash ad is dismissed.
package com.anythink.splashad.api;

/**
 * Carries no fields here, unlike the SDK's class, which reports the dismiss type.
 */
public class ATSplashAdExtraInfo {
}
