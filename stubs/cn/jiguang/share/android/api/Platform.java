// Stand-in for JShare's Platform: the platform a share went to.
package cn.jiguang.share.android.api;

public class Platform {
    final String name;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
