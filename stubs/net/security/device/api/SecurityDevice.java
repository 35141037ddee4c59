// Stand-in for Aliyun's device-risk SDK entry: a() is the singleton, b() a session (code 10000)
// whose token is made from the device's build data.
package net.security.device.api;

import android.os.Build;

import java.util.UUID;

public class SecurityDevice {
    static final SecurityDevice instance = new SecurityDevice();

    public static SecurityDevice a() {
        return instance;
    }

    public SecuritySession b() {
        SecuritySession session = new SecuritySession();
        session.a = 10000;
        session.b = UUID.nameUUIDFromBytes((Build.MANUFACTURER + Build.MODEL + Build.FINGERPRINT).getBytes()).toString();
        return session;
    }
}
