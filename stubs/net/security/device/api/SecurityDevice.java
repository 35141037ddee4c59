// Stand-in for Aliyun's device-risk SDK entry: getInstance() is the singleton, getSession() a session (code 10000)
// whose token is made from the device's build data.
package net.security.device.api;

import android.os.Build;

import java.util.UUID;

public class SecurityDevice {
    static final SecurityDevice instance = new SecurityDevice();

    public static SecurityDevice getInstance() {
        return instance;
    }

    public SecuritySession getSession() {
        SecuritySession session = new SecuritySession();
        // Always code 10000, even without init; the real SDK can return other codes on failure.
        session.code = 10000;
        session.session = UUID.nameUUIDFromBytes((Build.MANUFACTURER + Build.MODEL + Build.FINGERPRINT).getBytes()).toString();
        return session;
    }
}
