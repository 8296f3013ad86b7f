/*
 * Plays one video full screen from the URL in the intent, with the title from the "title" extra
 * and the platform's media controls.
 */
package com.telvolio.webapp.activity;

import android.net.Uri;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.telvolio.kqbhpdg.R;

/**
 * Plays the page's video (extra "url") full screen, with its title (extra "title").
 */
public class VideoActivity extends BaseActivity {

    @Override
    public void initView() {
        // Hides the status bar for the player window.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.screen_video);
        ((TextView) findViewById(R.id.videoTitle)).setText(getIntent().getStringExtra("title"));
        VideoView video = findViewById(R.id.videoView);
        // The controller gives pause and seek controls once playback has started.
        video.setMediaController(new MediaController(this));
        video.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
        video.start();
    }
}
