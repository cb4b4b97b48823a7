/*
 * Stand-in for the video player library the app calls (package org.salient.artplayer, ArtPlayer),
 * which no registry serves. It plays through Android's MediaPlayer. See README, "Stand-ins".
 */
package org.salient.artplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * The one player of the app: plays the file of the VideoView started last on an
 * android.media.MediaPlayer. Positions and durations are in milliseconds; before the file is
 * prepared they read 0 and seek, pause and start do nothing.
 */
public class MediaPlayerManager {
    private static final String TAG = "MediaPlayerManager";
    private static MediaPlayerManager instance;

    private MediaPlayer player;
    private VideoView view;
    private boolean prepared;
    private boolean looping;

    public static synchronized MediaPlayerManager instance() {
        if (instance == null) {
            instance = new MediaPlayerManager();
        }
        return instance;
    }

    /** Stops what plays now and plays path in view once it is prepared. */
    void play(VideoView view, String path) {
        release();
        this.view = view;
        player = new MediaPlayer();
        player.setLooping(looping);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                mp.start();
            }
        });
        try {
            player.setDataSource(path);
            attach(view);
            player.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "cannot play " + path, e);
        }
    }

    void attach(VideoView view) {
        if (player != null && view == this.view && view.getSurface() != null) {
            player.setSurface(view.getSurface());
        }
    }

    void detach(VideoView view) {
        if (player != null && view == this.view) {
            player.setSurface(null);
        }
    }

    public long getCurrentPositionWhenPlaying() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    public void seekTo(long ms) {
        if (prepared) {
            player.seekTo((int) ms);
        }
    }

    public void pause() {
        if (prepared && player.isPlaying()) {
            player.pause();
        }
    }

    public void start() {
        if (prepared) {
            player.start();
        }
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (player != null) {
            player.setLooping(looping);
        }
    }

    /** SCALE_MATCH_PARENT, the only type, is how VideoView always draws: nothing to change. */
    public void setScreenScale(ScaleType scaleType) {
    }

    public void releasePlayerAndView(Context context) {
        release();
    }

    private void release() {
        if (player != null) {
            player.release();
        }
        player = null;
        view = null;
        prepared = false;
    }
}
