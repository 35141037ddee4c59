// Stand-in for Aliyun's device-risk session: a is the status code (10000 = ok), b the token.
package net.security.device.api;

public class SecuritySession {
    public int a;
    public String b;
}
