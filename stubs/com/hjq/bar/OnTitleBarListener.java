// Stand-in for TitleBar's listener: a left click, b title click, c right click.
package com.hjq.bar;

import android.view.View;

public interface OnTitleBarListener {
    void a(View view);

    void b(View view);

    void c(View view);
}
