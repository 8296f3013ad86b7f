package com.telvolio.webapp.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.telvolio.kqbhpdg.R;
import com.telvolio.webapp.utils.Utils;

/**
 * About screen: the app's name, version and copyright link.
 */
public class AboutActivity extends BaseActivity {

    @Override
    public void initView() {
        setContentView(R.layout.screen_about);
        ((TextView) findViewById(R.id.aboutName)).setText(getApplicationInfo().loadLabel(getPackageManager()));
        ((TextView) findViewById(R.id.aboutVersion)).setText("版本 " + Utils.longVersionName(this));
        if (!TextUtils.isEmpty(mAppConfig.copyrightUrl)) {
            TextView copyright = findViewById(R.id.aboutCopyright);
            // Shows the title when one is set, otherwise the bare URL.
            copyright.setText(TextUtils.isEmpty(mAppConfig.copyrightTitle) ? mAppConfig.copyrightUrl : mAppConfig.copyrightTitle);
            copyright.setVisibility(View.VISIBLE);
            copyright.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mAppConfig.copyrightUrl)));
    }
}
