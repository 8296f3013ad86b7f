package com.telvolio.webapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import appserver.AppServer;
import com.telvolio.kqbhpdg.R;
import com.telvolio.webapp.activity.MainActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start: starts the app's server stand-in on 127.0.0.1:8089, runs the app until the main screen
 * shows (with the update dialog when the server has a newer release), prints what it shows and writes
 * target/screen.png. Not a test (surefire runs it only when asked for by name).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        AppServer.start();
        MainActivity main = AppRunner.start();
        try {
            // On timeout waitFor throws AssertionError. Here that only means no dialog was shown.
            AppRunner.waitFor(() -> ShadowDialog.getLatestDialog() != null); // the update check's answer
        } catch (AssertionError noDialog) {
            // no newer release on the server
        }
        System.out.println("Screen: " + main.getClass().getSimpleName());
        System.out.println("Nav title: " + main.title.getText());
        StringBuilder tabs = new StringBuilder();
        // The current tab prints in brackets, e.g. " A [B] C " when the second of three tabs is
        // current.
        for (int i = 0; i < main.mTabHost.getTabWidget().getTabCount(); i++) {
            View tab = main.mTabHost.getTabWidget().getChildTabViewAt(i);
            tabs.append(i == main.mTabHost.getCurrentTab() ? "[" : " ")
                    .append(((TextView) tab.findViewById(R.id.tab_title)).getText())
                    .append(i == main.mTabHost.getCurrentTab() ? "]" : " ");
        }
        System.out.println("Tabs: " + tabs);
        System.out.println("Web view loaded: " + AppRunner.loadedUrl(main));
        View decor = main.getWindow().getDecorView();
        // Same size as the window. NATIVE graphics mode makes drawing produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog stays the latest dialog, so it is drawn only while showing.
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            System.out.println("Dialog: " + dialog.getClass().getSimpleName() + texts(window, new StringBuilder()));
            // Centres the dialog on the screen. A 400-wide dialog on a 480-wide screen is shifted
            // right by 40.
            canvas.translate((decor.getWidth() - window.getWidth()) / 2f, (decor.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        } else {
            System.out.println("Dialog: none");
        }
        // The path is relative to the working directory.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/screen.png");
        AppServer.stop();
    }

    /** The texts that the views below show, in order. */
    private static StringBuilder texts(View view, StringBuilder out) {
        // Only visible, non-empty texts are kept.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
