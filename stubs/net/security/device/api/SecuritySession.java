// Stand-in for Aliyun's device-risk session: code is the status (10000 = ok), session the token.
package net.security.device.api;

public class SecuritySession {
    public int code;
    public String session;
}
