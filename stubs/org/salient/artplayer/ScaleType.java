/*
 * Stand-in for the video player library the app calls (package org.salient.artplayer, ArtPlayer),
 * which no registry serves. It plays through Android's MediaPlayer. See README, "Stand-ins".
 */
package org.salient.artplayer;

/** How the picture fits the VideoView. */
public enum ScaleType {
    /** The picture fills the whole view (stretched to its width and height). */
    SCALE_MATCH_PARENT
}
