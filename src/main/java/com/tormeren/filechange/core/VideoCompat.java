/*
 * Builds FFmpeg command lines that edit video files (joining, picture-in-picture, watermarking,
 * logo removal, background music, speed change, cropping, GIF export, stream splitting) and reads
 * size and duration metadata. Most editors add one argument per append to a CmdList and pass it to
 * execCmd. execCmd logs the joined command and runs it through FFmpegCmd.exec, forwarding success,
 * failure and progress to the caller's listener. generateGif and cropVideoSize instead format one
 * string and split it on spaces, and splice and mirror delegate to EpEditor. Every method is
 * static, and the only field is the log tag.
 */
package com.tormeren.filechange.core;

import Jni.FFmpegCmd;
import Jni.TrackUtils;
import Jni.VideoUitls;

import VideoHandle.CmdList;
import VideoHandle.EpEditor;
import VideoHandle.EpVideo;
import VideoHandle.OnEditorListener;

import android.graphics.Bitmap;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class VideoCompat {
    static final String TAG = VideoCompat.class.getSimpleName() ;
    /**
     * Uses FFmpeg's concat demuxer, so fileList names a text list of input files rather than a
     * media file. -c copy copies streams without re-encoding, so the listed inputs need matching
     * codecs and stream parameters to join.
     */
    public static void concat2(String fileList,String outUrl,OnEditorListener onEditorListener){
        CmdList cmd = new CmdList() ;
        cmd.append("ffmpeg") ;
        cmd.append("-f") ;
        cmd.append("concat") ;
        cmd.append("-i") ;
        cmd.append(fileList) ;
        cmd.append("-c") ;
        cmd.append("copy") ;
        cmd.append(outUrl) ;
        execCmd(cmd , 0l , onEditorListener);
    }

    /**
     * Both inputs are fileInput1, and the concat filter joins them one after the other.
     * "-qscale 6" sets the output quality.
     */
    public static void concat(String fileInput1,String outUrl,OnEditorListener onEditorListener){
        CmdList cmd = new CmdList() ;
        cmd.append("ffmpeg") ;
        cmd.append("-i") ;
        cmd.append(fileInput1) ;
        cmd.append("-i") ;
        cmd.append(fileInput1) ;
        cmd.append("-filter_complex") ;
        // n=2 joins two segments, each with one video and one audio stream, so the input must
        // carry an audio track for the filter graph to build.
        cmd.append("concat=n=2:v=1:a=1") ;
        cmd.append("-qscale") ;
        cmd.append("6") ;
        cmd.append(outUrl) ;
        execCmd(cmd , 0l , onEditorListener);
    }


    /**
     * Re-encodes the source with its audio removed (-an) at video quality scale 6. The source
     * duration from VideoUitls.getDuration is passed to execCmd with the command.
     */
    public static void unify(String srcFileUrl,String outFlieUrl, OnEditorListener onEditorListener) throws Exception{
        CmdList cmd = new CmdList() ;
        cmd.append("ffmpeg") ;
        cmd.append("-i") ;
        cmd.append(srcFileUrl) ;
        cmd.append("-an") ;
        cmd.append("-q:v");
        cmd.append("6") ;
        cmd.append(outFlieUrl) ;
        execCmd(cmd , VideoUitls.getDuration(srcFileUrl) , onEditorListener);
    }

    /**
     * Picture-in-picture: the second input's video is scaled to 135x240 and overlaid on the first,
     * with its right edge 20 pixels from the main frame's right edge and its top 10 pixels down.
     * -t cuts the output to duration seconds, so duration 15 gives "-t 15". The second getDuration
     * call only feeds the log line.
     */
    public static void chat_window(String fileUrl , String fileUrl2,String outFileUrl,long duration,OnEditorListener onEditorListener){
        Log.d(TAG, "chat_window: "+duration);
        CmdList cmd = new CmdList() ;
        cmd.append("ffmpeg") ;
        cmd.append("-i") ;
        cmd.append(fileUrl) ;
        cmd.append("-i") ;
        cmd.append(fileUrl2) ;
        cmd.append("-filter_complex") ;
        cmd.append("[1:v]scale=135:240[v1];[0:v][v1]overlay=main_w-overlay_w-20:10");
        cmd.append("-t");
        cmd.append(duration+"");
        cmd.append("-q:v");
        cmd.append("6") ;
        cmd.append(outFileUrl) ;
        Log.d("dur", "chat_window: "+VideoUitls.getDuration(fileUrl));
        execCmd(cmd , 0l , onEditorListener);
    }
    /**
     * Returns {width, height, rotation, duration} in that order, as the raw strings from
     * MediaMetadataRetriever. An entry is null when the file lacks that key. If setDataSource
     * fails, the exception reaches the caller after finally has released the retriever.
     */
    public static String[] getMediaMeta(String url) {
        String playTime = null;
        String videow = null;
        String videoh = null;
        String videoRotation = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(url);
            videoRotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            playTime = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            videow = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            videoh = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        } finally {
            try {
                retriever.release(); // declared to throw IOException since API 29
            } catch (java.io.IOException ignored) {
            }
        }
        Log.d("videosize", "getPlayTime: playtime:" + playTime + "w=" + videow + "h=" + videoh + ", ori: " + videoRotation);
        return new String[]{videow, videoh, videoRotation, playTime};
    }


    /**
     * Overlays the image file waterMask on the video. x is main_w minus margin_right, and y is
     * margin_bottom as given. Floats print with a decimal point, so margin_right 200 and
     * margin_bottom 30 produce overlay=main_w-200.0:30.0.
     */
    public static void addImgWatermark(String srcFileUrl, String waterMask, final String outFilePath, float margin_right,
                                float margin_bottom, Bitmap waterMarkBitmap, final OnEditorListener onEditorListener){
        CmdList cmd = new CmdList() ;
        cmd.append("ffmpeg") ;
        cmd.append("-i") ;
        cmd.append(srcFileUrl) ;
        cmd.append("-i") ;
        cmd.append(waterMask) ;
        cmd.append("-filter_complex");
        cmd.append("overlay=main_w-"+margin_right+":"+margin_bottom);
        cmd.append(outFilePath) ;
        execCmd(cmd , VideoUitls.getDuration(srcFileUrl) , onEditorListener);

    }
    /**
     * Because -ss comes before -i, FFmpeg seeks in the input before decoding, so the output starts
     * at startTime. The delogo rectangle is x, y, w, h, and show is 1 when isMoving is true and 0
     * otherwise.
     */
    public static void delogo(String srcFileUrl, long startTime, int x, int y, int w, int h,
                       boolean isMoving, final String outFilePath, final OnEditorListener onEditorListener){

        CmdList cmd = new CmdList() ;
        cmd.append("ffmpeg") ;
        cmd.append("-ss") ;
        cmd.append(startTime) ;
        cmd.append("-i") ;
        cmd.append(srcFileUrl) ;
        cmd.append("-filter_complex") ;
        cmd.append("delogo=x="+x+":y="+y+":w="+w+":h="+h+":show="+
                (isMoving ? "1" :"0"));
        cmd.append(outFilePath) ;
        execCmd(cmd , VideoUitls.getDuration(srcFileUrl) , onEditorListener);
    }


    /**
     * Mixes the video's own audio, scaled by originalVol, with the BGM audio, scaled by newVol.
     * duration=first makes the mix as long as the video's audio, so a longer BGM is cut. The mix
     * is written as stereo (-ac 2) beside the first video stream of the video input, and -y
     * overwrites outFilePath. Both inputs need an audio stream for [0:a] and [1:a] to resolve.
     */
    public static void addMusicForMp4(String videoPath, String BGMPath,float originalVol,
                                      float newVol, final String outFilePath, final OnEditorListener onEditorListener){

        CmdList cmd = new CmdList() ;
        cmd.append("ffmpeg") ;
        cmd.append("-y") ;
        cmd.append("-i") ;
        cmd.append(videoPath) ;
        cmd.append("-i") ;
        cmd.append(BGMPath) ;
        cmd.append("-filter_complex") ;
        cmd.append("[0:a]volume="+originalVol+"[a0];[1:a]volume="+newVol+"[a1];" +
                "[a0][a1]amix=inputs=2:duration=first[aout]") ;
        cmd.append("-map") ;
        cmd.append("[aout]") ;
        cmd.append("-ac") ;
        cmd.append("2") ;
        cmd.append("-map") ;
        cmd.append("0:v:0") ;
        cmd.append(outFilePath) ;
        execCmd(cmd , VideoUitls.getDuration(videoPath) , onEditorListener);
    }

    /**
     * Joins the clips through EpEditor.merge at the width and height of the first clip, read with
     * MediaMetadataRetriever. The array must be non-empty, and Integer.valueOf throws if that clip
     * reports no width or height.
     */
    public static void splice(String[] videoPathArray,String videoOutputPath,final OnEditorListener
            onEditorListener){
        List<EpVideo> epVideos = new ArrayList<>();
        for(String path:
                videoPathArray) {
            epVideos.add(new EpVideo(path));
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(videoPathArray[0]);
        String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        try {
            retriever.release();
        } catch (java.io.IOException ignored) {
        }
        EpEditor.OutputOption option = new EpEditor.OutputOption(videoOutputPath);
        option.setWidth(Integer.valueOf(width));
        option.setHeight(Integer.valueOf(height));
        EpEditor.merge(epVideos,  option, onEditorListener);
    }

    /**
     * Applies EpVideo.rotation(0, true) to the source and writes the result to videoMirror through
     * EpEditor.exec.
     */
    public static void mirror(String videoToPath, String videoMirror,final OnEditorListener
            onEditorListener) {
        EpVideo mirrorScreenVideo = new EpVideo(videoToPath);
        mirrorScreenVideo.rotation(0, true);
        EpEditor.exec(mirrorScreenVideo, new EpEditor.OutputOption(videoMirror),
                onEditorListener);
    }


    public static void generateGif(String srcFileUrl, String outPath, final OnEditorListener onEditorListener){
        // The whole source becomes a GIF at half the source width and height and 15 frames per
        // second. getDuration's value is divided by 1,000,000 and truncated to fill the %d after
        // -t. Zero is passed as the run duration.
        long duration = VideoUitls.getDuration(srcFileUrl)/1000000;
        String cmd = String.format("ffmpeg -i %s -ss 0 -t %d -s %dx%d -f gif -r 15 %s", srcFileUrl, duration
                , getWidth(srcFileUrl) / 2, getHeight(srcFileUrl) / 2, outPath);
        FFmpegCmd.exec(cmd.split(" "), 0, onEditorListener);
    }

    /**
     * MP4 copies the video stream and drops audio. MP3 drops video and encodes audio with
     * libmp3lame. Any other Format adds no codec options, leaving FFmpeg to choose them from the
     * output name.
     */
    public static void demuxer(String videoPath, String videoUnMuxerPath, EpEditor.Format
            audioFormat, final OnEditorListener onEditorListener){
        CmdList cmd = new CmdList() ;
        cmd.append("ffmpeg") ;
        cmd.append("-y") ;
        cmd.append("-i") ;
        cmd.append(videoPath) ;
        switch (audioFormat){
            case MP4:
                cmd.append("-vcodec") ;
                cmd.append("copy") ;
                cmd.append("-an");
                break ;
            case MP3:
                cmd.append("-vn") ;
                cmd.append("-acodec") ;
                cmd.append("libmp3lame");
                break ;
        }
        cmd.append(videoUnMuxerPath) ;
        execCmd(cmd , VideoUitls.getDuration(videoPath) , onEditorListener);
    }

    /**
     * Reads the width from the track TrackUtils.selectVideoTrack picks, or from an audio track
     * when it finds none. Returns 0 when neither exists or any exception is thrown, and 320 when
     * the chosen format has no KEY_WIDTH. finally releases the extractor on every path, including
     * the early returns.
     */
    public static int getWidth(String videoPath){
        MediaExtractor mediaExtractor = null ;
        int width = 320 ;
        try{
            mediaExtractor = new MediaExtractor() ;
            mediaExtractor.setDataSource(videoPath);
            int index = TrackUtils.selectVideoTrack(mediaExtractor);
            if(index == -1){
                index = TrackUtils.selectAudioTrack(mediaExtractor) ;
                if(index == -1){
                    return 0 ;
                }
            }
            MediaFormat mediaFormat = mediaExtractor.getTrackFormat(index) ;
            if(mediaFormat.containsKey(MediaFormat.KEY_WIDTH)){
                width = mediaFormat.getInteger(MediaFormat.KEY_WIDTH) ;
            }
        }catch (Exception e){
            return 0 ;
        }finally {
            if (mediaExtractor != null) mediaExtractor.release();
        }
        return width ;
    }

    /**
     * crop takes width:height:x:y, so 640, 360, 0, 120 yields crop=640:360:0:120, a 640x360 region
     * with its top-left corner at (0,120). -strict -2 lets FFmpeg use encoders marked
     * experimental. The command is split on single spaces, so each path must be free of spaces,
     * apart from the one folder name repaired below.
     */
    public static void cropVideoSize(String videoPath,String outputUrl,int width,int height,int
            topLeftX,int topLeftY,final OnEditorListener onEditorListener){
        String cmd = String.format("ffmpeg -i %s -strict -2 -vf crop=%d:%d:%d:%d -f "
                + "mp4 %s", videoPath, width, height, topLeftX, topLeftY, outputUrl);
        String[] keyCmd = cmd.split(" ");
        // restore the space in this folder name that splitting on spaces removed
        for (int i = 0; i < keyCmd.length; i++) {
            if(keyCmd[i].contains("Videoscreenshots")){
                keyCmd[i] = keyCmd[i].replace("Videoscreenshots", "Video screenshots");

            }
        }
        FFmpegCmd.exec(keyCmd, 0, onEditorListener);
    }

    /**
     * Uses the same track lookup as getWidth but reads KEY_HEIGHT, with the same fallbacks of 0
     * and 320.
     */
    public static int getHeight(String videoPath){
        MediaExtractor mediaExtractor = null ;
        int height = 320 ;
        try{
            mediaExtractor = new MediaExtractor() ;
            mediaExtractor.setDataSource(videoPath);
            int index = TrackUtils.selectVideoTrack(mediaExtractor);
            if(index == -1){
                index = TrackUtils.selectAudioTrack(mediaExtractor) ;
                if(index == -1){
                    return 0 ;
                }
            }
            MediaFormat mediaFormat = mediaExtractor.getTrackFormat(index) ;
            if(mediaFormat.containsKey(MediaFormat.KEY_HEIGHT)){
                height = mediaFormat.getInteger(MediaFormat.KEY_HEIGHT) ;
            }
        }catch (Exception e){
            return 0 ;
        }finally {
            if (mediaExtractor != null) mediaExtractor.release();
        }
        return height ;
    }


    /**
     * Changes playback speed by the factor times, which is limited to 0.25 through 4.0. Outside
     * that range onFailure is called and no command runs.
     */
    public static void changePTS(String videoPath, String outputVideoUrl, float times, EpEditor.PTS
            pts,final OnEditorListener onEditorListener){
        if(times < 0.25f || times > 4.0f){
            Log.e("ffmpeg", "times can only be 0.25 to 4");
            onEditorListener.onFailure();
            return;
        }

        CmdList cmd = new CmdList() ;
        cmd.append("ffmpeg") ;
        cmd.append("-y") ;
        cmd.append("-i") ;
        cmd.append(videoPath) ;

        String atempoStr = "atempo=" + times;
        // A single atempo accepts only 0.5 to 2.0, so larger changes are split into two filters
        // whose product is times. For example, 0.25 becomes atempo=0.5,atempo=0.5, and 3.0 becomes
        // atempo=2.0,atempo=1.5.
        if (times < 0.5f) {
            atempoStr = "atempo=0.5,atempo=" + times / 0.5f;
        } else if (times > 2f) {
            atempoStr = "atempo=2.0,atempo=" + times / 2.0f;
        }
        Log.v("ffmpeg", "atempo:" + atempoStr);

        // setpts scales timestamps by 1/times, so times 2 gives setpts=0.5*PTS and halves the
        // video length. VIDEO drops the audio, AUDIO changes only the audio tempo, and ALL filters
        // both and maps the two labelled outputs.
        switch (pts){
            case VIDEO:
                cmd.append("-filter_complex") ;
                cmd.append("[0:v]setpts=" + 1 / times + "*PTS");
                cmd.append("-an") ;
                break ;
            case AUDIO:
                cmd.append("-filter:a") ;
                cmd.append(atempoStr) ;
                break ;
            case ALL:
                cmd.append("-filter_complex") ;
                cmd.append("[0:v]setpts=" + 1 / times + "*PTS[v];[0:a]" + atempoStr + "[a]");
                cmd.append("-map") ;
                cmd.append("[v]") ;
                cmd.append("-map") ;
                cmd.append("[a]");
                break ;

        }
        cmd.append("-preset") ;
        cmd.append("superfast");
        cmd.append(outputVideoUrl) ;
        // The expected output length, the source duration divided by times, is passed as the run
        // duration.
        execCmd(cmd , (long) (VideoUitls.getDuration(videoPath) / times) , onEditorListener);
    }
    /**
     * Converts the list to an array, logs it joined with spaces and runs it with FFmpegCmd.exec.
     * The anonymous listener passes onSuccess, onFailure and onProgress straight to
     * onEditorListener, so the caller receives each callback FFmpegCmd delivers.
     */
    private static void execCmd(CmdList cmd , long duration ,  final OnEditorListener onEditorListener){
        String[] cmdAry = cmd.toArray(new String[cmd.size()]) ;
        StringBuffer sb = new StringBuffer() ;
        for(String str : cmdAry){
            sb.append(str) ;
            sb.append(" ") ;
        }
        Log.v("使用的命令为：", "cmd: = " + sb.toString());
        FFmpegCmd.exec(cmdAry , duration ,new OnEditorListener() {
            @Override
            public void onSuccess() {
                onEditorListener.onSuccess();
            }

            @Override
            public void onFailure() {
                onEditorListener.onFailure();
            }

            @Override
            public void onProgress(float progress) {
                onEditorListener.onProgress(progress);
            }
        });
    }

}
