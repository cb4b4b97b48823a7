/*
 * Stand-in for the video player library the app calls (package org.salient.artplayer, ArtPlayer),
 * which no registry serves. It plays through Android's MediaPlayer. See README, "Stand-ins".
 */
package org.salient.artplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

/**
 * A view that shows the video MediaPlayerManager plays: setUp(path) names the file, start() plays
 * it. The picture fills the view (ScaleType.SCALE_MATCH_PARENT).
 */
public class VideoView extends FrameLayout implements TextureView.SurfaceTextureListener {
    private String path;
    private Surface surface;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextureView texture = new TextureView(context);
        texture.setSurfaceTextureListener(this);
        addView(texture, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setUp(String path) {
        this.path = path;
    }

    public void start() {
        MediaPlayerManager.instance().play(this, path);
    }

    /** The surface to draw on, or null while the view has none. */
    Surface getSurface() {
        return surface;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        MediaPlayerManager.instance().attach(this);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        MediaPlayerManager.instance().detach(this);
        surface.release();
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
