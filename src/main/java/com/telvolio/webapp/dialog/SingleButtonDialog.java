/*
 * Notice dialog with optional title, message, site and signature lines, each hidden when its text
 * is empty, and one button that runs the given listener or else closes the dialog.
 */
package com.telvolio.webapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.telvolio.kqbhpdg.R;

/**
 * Notice dialog with one button; without a listener the button closes it.
 */
public class SingleButtonDialog extends Dialog implements View.OnClickListener {

    /**
     * Replaces the default close when set, so it has to dismiss the dialog itself if needed.
     */
    private View.OnClickListener onButton;

    public SingleButtonDialog(Context context, String message, View.OnClickListener onButton) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.screen_single_button_dialog);
        setText(R.id.singleMessage, message);
        findViewById(R.id.singleButton).setOnClickListener(this);
        this.onButton = onButton;
    }

    @Override
    public void onClick(View v) {
        if (onButton != null) {
            onButton.onClick(v);
        } else {
            dismiss();
        }
    }

    /**
     * Replaces every text line, including the message set at construction, and hides the empty
     * ones. The window is then sized to four fifths of the screen width.
     */
    public void show(String title, String message, String site, String sign, String buttonText) {
        setText(R.id.singleTitle, title);
        setText(R.id.singleMessage, message);
        setText(R.id.singleSite, site);
        setText(R.id.singleSign, sign);
        ((Button) findViewById(R.id.singleButton)).setText(buttonText);
        show();
        // Set after show() on each call; for example, a 720 px wide screen gives 576 px.
        getWindow().setLayout(getContext().getResources().getDisplayMetrics().widthPixels * 4 / 5, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    private void setText(int id, String text) {
        TextView textView = findViewById(id);
        textView.setText(text);
        // TextUtils.isEmpty treats null and "" alike, so either one hides the line.
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
