/*
 * Plays one video full screen: it titles the screen, attaches a MediaController anchored to the
 * VideoView for play and seek controls, and starts at once.
 */
package com.welvitro.krishnapratapsingh.ilkcam.main;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.welvitro.krishnapratapsingh.ilkcam.R;

/**
 * Plays the video given under the "video" Uri extra, titled with the "videoName" extra.
 */
public class VideoPreviewActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_preview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("videoName"));
        VideoView videoView = (VideoView) findViewById(R.id.video);
        MediaController controller = new MediaController(this);
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        // Calling start right after the Uri is set is allowed; playback begins once the video is
        // prepared.
        videoView.setVideoURI((Uri) getIntent().getParcelableExtra("video"));
        videoView.start();
    }
}
