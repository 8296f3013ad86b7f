/*
 * Decides the launch path. When guide images are enabled and are either shown every time or not
 * yet marked as seen, it pages through them and waits for a tap on the last page. Otherwise it
 * shows the stored ad, if it can be read, and opens MainActivity after the ad's delay. A
 * background ad download starts whenever ads are enabled. enterMain posts an EventBus string
 * naming the path taken and then closes the screen.
 */
package com.telvolio.webapp.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import com.telvolio.kqbhpdg.R;
import com.telvolio.webapp.modes.AdveMode;
import com.telvolio.webapp.service.DownloadAdveService;
import com.telvolio.webapp.utils.ObjectSerializer;
import com.telvolio.webapp.utils.ResourcesUtil;
import com.telvolio.webapp.utils.SPUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;

/**
 * Launcher: the start page (or the stored ad) for its time, or the guide pages, then the main screen.
 */
public class SplashActivity extends BaseActivity {

    /**
     * The start page's time in seconds, from start_page_time.
     */
    public static int launcherTime;

    /**
     * Created on the main thread, so the delayed entry runs on the UI thread; onDestroy drops its
     * pending run.
     */
    private Handler handler = new Handler();

    @Override
    public void initView() {
        setContentView(R.layout.screen_splash);
        // An empty setting means 0 seconds; a value that is not a number throws
        // NumberFormatException here.
        launcherTime = TextUtils.isEmpty(mAppConfig.startPageTime) ? 0 : Integer.parseInt(mAppConfig.startPageTime);
        if (mAppConfig.isAdve) {
            DownloadAdveService.startDownloadAdve(this);
        }
        // guideShown stays empty until the last guide page is tapped, so without isGuideEvery the
        // guide appears only until it is first completed.
        if (mAppConfig.isGuidImages && (mAppConfig.isGuideEvery || TextUtils.isEmpty((String) SPUtils.get(this, "guideShown", "")))) {
            showGuide();
        } else {
            // showAdve() runs before the post, so the ad is on screen during the wait. For
            // example, ad_delay_time 5 gives 5000 ms, and with no ad a start_page_time of "3"
            // gives 3000 ms.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    enterMain("splashOk1");
                }
            }, showAdve() * 1000L);
        }
    }

    /**
     * Shows the stored ad, if any.
     *
     * @return seconds to stay
     */
    private int showAdve() {
        String path = (String) SPUtils.get(this, "advName", "");
        String ser = (String) SPUtils.get(this, "advObject", "");
        // Falls back to the plain start page time when ads are off, nothing is stored, or the file
        // is gone.
        if (!mAppConfig.isAdve || TextUtils.isEmpty(path) || TextUtils.isEmpty(ser) || !new File(path).exists()) {
            return launcherTime;
        }
        AdveMode adveMode;
        try {
            // A stored object that cannot be read back also falls back, instead of failing the
            // launch.
            adveMode = (AdveMode) ObjectSerializer.deserialize(ser);
        } catch (Exception e) {
            e.printStackTrace();
            return launcherTime;
        }
        // is_video 1 plays the file in the video view; any other value decodes it as an image.
        if (adveMode.getDatas().getIs_video() == 1) {
            VideoView video = findViewById(R.id.splashVideo);
            video.setVisibility(View.VISIBLE);
            video.setVideoPath(path);
            video.start();
        } else {
            ImageView image = findViewById(R.id.splashImage);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setImageBitmap(BitmapFactory.decodeFile(path));
        }
        int delay = adveMode.getDatas().getAd_delay_time();
        // A delay of 0 or less uses the start page time instead; for example, ad_delay_time 0 with
        // launcherTime 3 waits 3 seconds.
        return delay > 0 ? delay : launcherTime;
    }

    /**
     * Each page loads a mipmap by its configured name. Only the last page gets the click listener,
     * so only that page can end the guide.
     */
    private void showGuide() {
        final List<String> images = mAppConfig.guideImages.getImages();
        ViewPager pager = findViewById(R.id.guidePager);
        pager.setVisibility(View.VISIBLE);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(SplashActivity.this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setImageResource(ResourcesUtil.getMipmapId(SplashActivity.this, images.get(position)));
                if (position == images.size() - 1) {
                    image.setOnClickListener(SplashActivity.this);
                }
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the view that instantiateItem returned, so old pages do not pile up in
                // the pager.
                container.removeView((View) object);
            }
        });
    }

    /**
     * A tap on the last guide page ends the guide.
     */
    @Override
    public void onClick(View v) {
        // Marks the guide as seen, so later launches skip it unless isGuideEvery is set.
        SPUtils.put(this, "guideShown", "1");
        enterMain("guideOk1");
    }

    private void enterMain(String event) {
        startActivity(new Intent(this, MainActivity.class));
        // Posted after MainActivity is started; the string tells subscribers whether the splash
        // path or the guide path was taken.
        EventBus.getDefault().post(event);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Drops the pending enterMain, so leaving early does not start MainActivity later.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
