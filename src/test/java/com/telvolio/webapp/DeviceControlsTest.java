/*
 * Drives the page-facing Bridge in a started MainActivity and checks the device effects through
 * Robolectric: window and system brightness, system and music stream volumes, a ring played
 * through MediaPlayer, and the requested screen orientation. Each read-back call (getBrightness,
 * getVolume, getMusicVolume) is checked through the last JavaScript the activity ran, so it has to
 * follow its setter. The second test shows that bad volume strings and a switched-off orientation
 * flag leave the state as it was.
 */
package com.telvolio.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.provider.Settings;

import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.app.AppConfig;
import com.telvolio.webapp.browser.Bridge;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The page sets brightness, volumes and orientation, and rings. */
@RunWith(RobolectricTestRunner.class)
public class DeviceControlsTest {

    @Test
    public void pageSetsBrightnessVolumesAndOrientationAndRings() throws Exception {
        MainActivity main = AppRunner.start();
        Bridge bridge = AppRunner.bridge(main);
        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);

        bridge.setBrightness("51", "0");
        AppRunner.idle(Duration.ZERO);
        // 51 on the 0–255 scale gives 51 / 255 = 0.2 for the window's brightness, and the call
        // with "0" is checked on the window attributes.
        assertEquals(0.2f, main.getWindow().getAttributes().screenBrightness, 0.001f);
        bridge.getBrightness("br");
        assertTrue(AppRunner.lastJs(main).contains("window.br('51')"));
        // With "1" the value is checked in the system SCREEN_BRIGHTNESS setting instead, where it
        // is kept as the raw 0–255 number.
        bridge.setBrightness("100", "1");
        AppRunner.idle(Duration.ZERO);
        assertEquals(100, Settings.System.getInt(main.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));

        bridge.setVolume("0.5");
        // The fraction is applied to the system stream's maximum, and the expected value uses
        // integer division, so a maximum of 7 would give 3.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_SYSTEM) / 2, audio.getStreamVolume(AudioManager.STREAM_SYSTEM));
        bridge.getVolume("v");
        assertEquals("javascript:v('" + audio.getStreamVolume(AudioManager.STREAM_SYSTEM) + "')", AppRunner.lastJs(main));
        bridge.setMusicVolume("1");
        bridge.getMusicVolume("mv");
        assertTrue(AppRunner.lastJs(main).contains("window.mv('" + audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) + "')"));

        List<MediaPlayer> players = new ArrayList<>();
        // Every created player reports a 100 ms duration and is collected, so the ring's player
        // can be inspected. The ring volume is set to 5 first so the ring stream is not silent.
        ShadowMediaPlayer.setMediaInfoProvider(sound -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        bridge.msgRing();
        assertTrue(players.get(0).isPlaying());
        bridge.setScreenOrientation("2");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
    }

    @Test
    public void malformedVolumesAndSwitchedOffOrientationChangeNothing() throws Exception {
        MainActivity main = AppRunner.start();
        Bridge bridge = AppRunner.bridge(main);
        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        int music = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        int orientation = main.getRequestedOrientation();

        // Neither a non-numeric nor a negative fraction may throw or move the music stream.
        bridge.setMusicVolume("loud");
        bridge.setMusicVolume("-1");
        assertEquals(music, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // With the orientation flag off the call only toasts. The toast is read after idling, and
        // the requested orientation is compared with the one captured at the start.
        AppConfig.getInstance(main).isJsScreen = false;
        bridge.setScreenOrientation("2");
        AppRunner.idle(Duration.ZERO);
        assertEquals("您没有开通此功能哦", ShadowToast.getTextOfLatestToast());
        assertEquals(orientation, main.getRequestedOrientation());
    }
}
