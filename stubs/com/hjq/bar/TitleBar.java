// Stand-in for the TitleBar view: a back button on the left, a centred title and an empty right slot.
package com.hjq.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TitleBar extends FrameLayout {
    private final TextView left, title, right;

    public TitleBar(Context context) {
        this(context, null);
    }

    /**
     * attrs only reach FrameLayout, so a title or icon set in XML is ignored, unlike the real
     * TitleBar.
     */
    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        left = add("<", Gravity.START | Gravity.CENTER_VERTICAL);
        title = add("", Gravity.CENTER);
        right = add("", Gravity.END | Gravity.CENTER_VERTICAL);
    }

    private TextView add(String text, int gravity) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setPadding(30, 30, 30, 30);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return view;
    }

    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    public void setOnTitleBarListener(OnTitleBarListener listener) {
        left.setOnClickListener(listener::onLeftClick);
        title.setOnClickListener(listener::onTitleClick);
        right.setOnClickListener(listener::onRightClick);
    }
}
