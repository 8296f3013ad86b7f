/*
 * A message dialog whose cancel and ok buttons call the listeners given at construction, or simply
 * close it when a listener is null. The show variants set the title, texts and visible parts on
 * the same views and then call show(). show() resizes the window to four fifths of the screen
 * width every time. The variants do not undo each other's visibility changes: showOkOnly hides
 * cancel, and nothing here shows it again.
 */
package com.telvolio.webapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.telvolio.kqbhpdg.R;

/**
 * Message dialog with a cancel and an ok button; a missing listener just closes it.
 */
public class CustomDialog extends Dialog implements View.OnClickListener {

    private TextView title;
    private TextView message;
    private Button cancel;
    private Button ok;
    private View.OnClickListener cancelListener;
    private View.OnClickListener okListener;

    /**
     * Uses the default labels 取消 (cancel) and 确定 (ok).
     */
    public CustomDialog(Context context, String text, View.OnClickListener cancelListener, View.OnClickListener okListener) {
        this(context, text, "取消", "确定", cancelListener, okListener);
    }

    public CustomDialog(Context context, String text, String cancelText, String okText,
                        View.OnClickListener cancelListener, View.OnClickListener okListener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.screen_custom_dialog);
        title = findViewById(R.id.dialogTitle);
        message = findViewById(R.id.dialogMessage);
        cancel = findViewById(R.id.dialogCancel);
        ok = findViewById(R.id.dialogOk);
        message.setText(text);
        cancel.setText(cancelText);
        ok.setText(okText);
        cancel.setOnClickListener(this);
        ok.setOnClickListener(this);
        this.cancelListener = cancelListener;
        this.okListener = okListener;
    }

    @Override
    public void onClick(View v) {
        // Any view other than ok counts as cancel; both buttons route through here.
        View.OnClickListener listener = v == ok ? okListener : cancelListener;
        // A supplied listener replaces the default close, so it has to dismiss the dialog itself
        // if that is wanted.
        if (listener != null) {
            listener.onClick(v);
        } else {
            dismiss();
        }
    }

    @Override
    public void show() {
        super.show();
        // Resized after every show; for example, a 1080 px wide screen gives an 864 px dialog.
        resetSize();
    }

    /**
     * Title, buttons and message.
     */
    public void show(String titleText, String cancelText, String okText, String messageText) {
        message.setText(messageText);
        showTitled(titleText, cancelText, okText, View.VISIBLE);
    }

    /**
     * Title and buttons only.
     */
    public void show(String titleText, String cancelText, String okText) {
        showTitled(titleText, cancelText, okText, View.GONE);
    }

    private void showTitled(String titleText, String cancelText, String okText, int messageVisibility) {
        title.setText(titleText);
        title.setVisibility(View.VISIBLE);
        // The three-text variant hides the message and the four-text variant shows it.
        message.setVisibility(messageVisibility);
        cancel.setText(cancelText);
        ok.setText(okText);
        show();
    }

    /**
     * Message with the ok button alone.
     */
    public void showOkOnly(String messageText) {
        message.setText(messageText);
        // Hides cancel for the rest of this instance's life.
        cancel.setVisibility(View.GONE);
        show();
    }

    /**
     * Fits the dialog to the current screen width.
     */
    public void resetSize() {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        // Integer arithmetic: a width of 1080 gives 1080*4/5 = 864 px, and the height follows the
        // content.
        getWindow().setLayout(metrics.widthPixels * 4 / 5, WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
