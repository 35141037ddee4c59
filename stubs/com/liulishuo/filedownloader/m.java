// Stand-in for FileDownloader's (obfuscated) download listener: c(task) completed, d(task) failed.
package com.liulishuo.filedownloader;

public class m {
    protected void c(a_2 task) {
    }

    protected void d(a_2 task) {
    }
}
