// Stand-in for the FlatDialog library (com.example.flatdialoglibrary), not served here: a plain
// Dialog with a title, a subtitle and one button, built in code.
package com.example.flatdialoglibrary.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FlatDialog extends Dialog {
    private final LinearLayout layout;
    private final TextView title;
    private final TextView subtitle;
    private final Button firstButton;

    public FlatDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(48, 48, 48, 48);
        title = new TextView(context);
        title.setTextSize(20);
        title.setTextColor(Color.WHITE);
        subtitle = new TextView(context);
        subtitle.setTextColor(Color.WHITE);
        subtitle.setPadding(0, 24, 0, 24);
        firstButton = new Button(context);
        firstButton.setTextColor(Color.BLACK);
        layout.addView(title);
        layout.addView(subtitle);
        layout.addView(firstButton);
        setContentView(layout);
    }

    public FlatDialog setTitle(String text) {
        title.setText(text);
        return this;
    }

    public FlatDialog setSubtitle(String text) {
        subtitle.setText(text);
        return this;
    }

    public FlatDialog setBackgroundColor(int color) {
        layout.setBackgroundColor(color);
        return this;
    }

    public FlatDialog setFirstButtonText(String text) {
        firstButton.setText(text);
        return this;
    }

    public FlatDialog setFirstButtonColor(int color) {
        firstButton.setBackgroundColor(color);
        return this;
    }

    public FlatDialog withFirstButtonListner(View.OnClickListener listener) {
        firstButton.setOnClickListener(listener);
        return this;
    }
}
