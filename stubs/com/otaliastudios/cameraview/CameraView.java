/*
 * Stand-in for the CameraView 1.x camera view (not served by any registry here): the camera
 * device itself. It opens only with the CAMERA permission, keeps the settings it is given, draws
 * its "scene" (a colour made from white balance, exposure and flash, with a subject that grows
 * with zoom) as the preview, takes pictures as JPEGs of that scene, records video by writing a
 * JPEG frame of it every second (a plain file of frames, not an MP4 container), and turns scrolls
 * into zoom and exposure changes as the gesture mapping says.
 */
package com.otaliastudios.cameraview;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class CameraView extends FrameLayout {
    /**
     * The range is fixed here; the library reads the exposure bounds from the opened camera, so
     * they vary by device.
     */
    private static final float MIN_EXPOSURE = -2f;
    private static final float MAX_EXPOSURE = 2f;
    private static final long FRAME_INTERVAL_MS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<CameraListener> listeners = new ArrayList<>();
    private final Map<Gesture, GestureAction> gestures = new EnumMap<>(Gesture.class);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector detector;
    private boolean started;
    private Facing facing = Facing.BACK;
    private Flash flash = Flash.OFF;
    private Hdr hdr = Hdr.OFF;
    private Grid grid = Grid.OFF;
    private VideoQuality videoQuality = VideoQuality.MAX_480P;
    private SessionType sessionType = SessionType.PICTURE;
    private WhiteBalance whiteBalance = WhiteBalance.AUTO;
    private boolean playSounds = true;
    private float zoom;
    private float exposureCorrection;
    private File videoFile;
    private FileOutputStream videoOut;
    private final Runnable frameTask = this::writeFrame;
    private final Runnable videoLimitTask = this::stopCapturingVideo;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (Gesture gesture : Gesture.values()) {
            gestures.put(gesture, GestureAction.NONE);
        }
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent event) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent first, MotionEvent event, float dx, float dy) {
                return onScrollGesture(event, dx, dy);
            }
        });
    }

    /**
     * Opens the camera when the CAMERA permission is granted; listeners hear onCameraOpened.
     */
    public void start() {
        if (started) {
            return;
        }
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            CameraLogger.log(CameraLogger.LEVEL_WARNING, "start: no CAMERA permission, not opened");
            return;
        }
        started = true;
        CameraLogger.log(CameraLogger.LEVEL_INFO, "start: opened " + facing + " camera");
        final CameraOptions options = new CameraOptions();
        dispatch(listener -> listener.onCameraOpened(options));
        invalidate();
    }

    /**
     * Closes the camera, ending a recording in progress.
     */
    public void stop() {
        stopCapturingVideo();
        // No onCameraClosed reaches the listeners here, whereas the library dispatches one when
        // the camera closes.
        started = false;
        invalidate();
    }

    public void destroy() {
        stop();
        listeners.clear();
    }

    /**
     * Whether the camera is open.
     */
    public boolean isStarted() {
        return started;
    }

    /**
     * Switches between the back and the front camera and returns the new facing.
     */
    public Facing toggleFacing() {
        facing = facing == Facing.BACK ? Facing.FRONT : Facing.BACK;
        CameraLogger.log(CameraLogger.LEVEL_INFO, "facing " + facing);
        return facing;
    }

    public Facing getFacing() {
        return facing;
    }

    /**
     * Takes a picture of the scene; listeners get its JPEG bytes. Nothing happens while closed.
     */
    public void capturePicture() {
        if (!started) {
            return;
        }
        Size size = getPictureSize();
        final byte[] jpeg = toJpeg(size);
        CameraLogger.log(CameraLogger.LEVEL_VERBOSE, "picture " + size + ", " + jpeg.length + " bytes");
        dispatch(listener -> listener.onPictureTaken(jpeg));
    }

    public Size getPictureSize() {
        // These are fixed sizes, open camera or not; the library reports the size chosen for the
        // opened camera.
        return facing == Facing.BACK ? new Size(1600, 1200) : new Size(1280, 960);
    }

    /**
     * Records into file (a new file in the app's files dir when null) until stopCapturingVideo() or maxDurationMs
     * (0 for no limit). Needs an open camera in a VIDEO session; one recording at a time.
     */
    public void startCapturingVideo(File file, long maxDurationMs) {
        if (sessionType != SessionType.VIDEO) {
            throw new IllegalStateException("Can't record video in a " + sessionType + " session");
        }
        if (!started || videoFile != null) {
            return;
        }
        File target = file != null ? file
                : new File(getContext().getFilesDir(), "video_" + System.currentTimeMillis() + ".mp4");
        try {
            videoOut = new FileOutputStream(target);
        } catch (IOException e) {
            CameraLogger.log(CameraLogger.LEVEL_ERROR, "video: can't open " + target + ": " + e);
            return;
        }
        videoFile = target;
        CameraLogger.log(CameraLogger.LEVEL_INFO, "video: recording " + videoSize() + " into " + target);
        writeFrame();
        if (maxDurationMs > 0) {
            handler.postDelayed(videoLimitTask, maxDurationMs);
        }
    }

    /**
     * Stops the recording, if any; listeners get its file.
     */
    public void stopCapturingVideo() {
        if (videoFile == null) {
            return;
        }
        handler.removeCallbacks(frameTask);
        handler.removeCallbacks(videoLimitTask);
        try {
            videoOut.close();
        } catch (IOException e) {
            CameraLogger.log(CameraLogger.LEVEL_ERROR, "video: close failed: " + e);
        }
        final File video = videoFile;
        videoFile = null;
        videoOut = null;
        CameraLogger.log(CameraLogger.LEVEL_INFO, "video: " + video.length() + " bytes in " + video);
        dispatch(listener -> listener.onVideoTaken(video));
    }

    public void addCameraListener(CameraListener listener) {
        listeners.add(listener);
    }

    public void setFlash(Flash flash) {
        this.flash = flash;
        invalidate();
    }

    public Flash getFlash() {
        return flash;
    }

    public void setHdr(Hdr hdr) {
        // HDR is only stored, so pictures come out the same with it on, unlike the library, which
        // sets it on the camera.
        this.hdr = hdr;
    }

    public Hdr getHdr() {
        return hdr;
    }

    public void setGrid(Grid grid) {
        this.grid = grid;
        invalidate();
    }

    public Grid getGrid() {
        return grid;
    }

    public void setVideoQuality(VideoQuality videoQuality) {
        this.videoQuality = videoQuality;
    }

    public VideoQuality getVideoQuality() {
        return videoQuality;
    }

    public void setSessionType(SessionType sessionType) {
        this.sessionType = sessionType;
    }

    public SessionType getSessionType() {
        return sessionType;
    }

    public void setWhiteBalance(WhiteBalance whiteBalance) {
        this.whiteBalance = whiteBalance;
        invalidate();
    }

    public WhiteBalance getWhiteBalance() {
        return whiteBalance;
    }

    public void setPlaySounds(boolean playSounds) {
        // The setting is only stored and no shutter sound ever plays, whereas the library plays
        // sounds on capture when this is on.
        this.playSounds = playSounds;
    }

    public void mapGesture(Gesture gesture, GestureAction action) {
        gestures.put(gesture, action);
    }

    /**
     * Zoom from 0 (none) to 1 (the most the camera does); values outside are clamped.
     */
    public void setZoom(float zoom) {
        this.zoom = Math.max(0f, Math.min(1f, zoom));
        invalidate();
    }

    public float getZoom() {
        return zoom;
    }

    /**
     * Exposure correction in EV from -2 to 2; values outside are clamped.
     */
    public void setExposureCorrection(float exposureCorrection) {
        this.exposureCorrection = Math.max(MIN_EXPOSURE, Math.min(MAX_EXPOSURE, exposureCorrection));
        invalidate();
    }

    public float getExposureCorrection() {
        return exposureCorrection;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (started) {
            drawScene(canvas, getWidth(), getHeight());
            drawGrid(canvas);
        }
        super.dispatchDraw(canvas);
    }

    /**
     * A mostly horizontal scroll runs the SCROLL_HORIZONTAL action, a mostly vertical one the
     * SCROLL_VERTICAL action. Dragging right or up raises the value by the dragged share of the
     * view times the value's range.
     */
    private boolean onScrollGesture(MotionEvent event, float dx, float dy) {
        if (getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        boolean horizontal = Math.abs(dx) > Math.abs(dy);
        // Only the scroll gestures mapped to ZOOM or EXPOSURE_CORRECTION act here; TAP and the
        // focus actions are stored but ignored, whereas the library focuses at the touched point.
        GestureAction action = gestures.get(horizontal ? Gesture.SCROLL_HORIZONTAL : Gesture.SCROLL_VERTICAL);
        float share = horizontal ? -dx / getWidth() : dy / getHeight();
        final PointF[] fingers = {new PointF(event.getX(), event.getY())};
        if (action == GestureAction.ZOOM) {
            setZoom(zoom + share);
            final float value = zoom;
            for (CameraListener listener : new ArrayList<>(listeners)) {
                listener.onZoomChanged(value, new float[]{0f, 1f}, fingers);
            }
            return true;
        }
        if (action == GestureAction.EXPOSURE_CORRECTION) {
            setExposureCorrection(exposureCorrection + share * (MAX_EXPOSURE - MIN_EXPOSURE));
            final float value = exposureCorrection;
            for (CameraListener listener : new ArrayList<>(listeners)) {
                listener.onExposureCorrectionChanged(value, new float[]{MIN_EXPOSURE, MAX_EXPOSURE}, fingers);
            }
            return true;
        }
        return false;
    }

    /**
     * Appends one JPEG frame to the recording and schedules the next.
     */
    private void writeFrame() {
        try {
            videoOut.write(toJpeg(videoSize()));
        } catch (IOException e) {
            CameraLogger.log(CameraLogger.LEVEL_ERROR, "video: frame not written: " + e);
        }
        handler.postDelayed(frameTask, FRAME_INTERVAL_MS);
    }

    /**
     * The quality's size, capped at what the open camera records (1080p back, 720p front).
     */
    private Size videoSize() {
        Size max = facing == Facing.BACK ? new Size(1920, 1080) : new Size(1280, 720);
        Size wanted;
        switch (videoQuality) {
            case MAX_480P:
                wanted = new Size(640, 480);
                break;
            case MAX_720P:
                wanted = new Size(1280, 720);
                break;
            case MAX_1080P:
                wanted = new Size(1920, 1080);
                break;
            default:
                wanted = max;
        }
        return wanted.getHeight() <= max.getHeight() ? wanted : max;
    }

    private byte[] toJpeg(Size size) {
        Bitmap bitmap = Bitmap.createBitmap(size.getWidth(), size.getHeight(), Bitmap.Config.ARGB_8888);
        drawScene(new Canvas(bitmap), size.getWidth(), size.getHeight());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        bitmap.recycle();
        return out.toByteArray();
    }

    /**
     * Fills with the white balance's tint, brightened by exposure (a factor of 2 per 2 EV) and by
     * flash, and draws a dark subject whose size grows with zoom.
     */
    private void drawScene(Canvas canvas, int width, int height) {
        int red = 128;
        int green = 128;
        int blue = 128;
        switch (whiteBalance) {
            case INCANDESCENT:
                red = 100;
                green = 120;
                blue = 170;
                break;
            case FLUORESCENT:
                red = 135;
                green = 110;
                blue = 140;
                break;
            case DAYLIGHT:
                red = 150;
                green = 135;
                blue = 110;
                break;
            case CLOUDY:
                red = 170;
                green = 140;
                blue = 95;
                break;
            default:
                break;
        }
        float gain = (float) Math.pow(2, exposureCorrection / 2)
                * (flash == Flash.ON || flash == Flash.TORCH ? 1.25f : 1f);
        canvas.drawColor(Color.rgb(Math.min(255, (int) (red * gain)), Math.min(255, (int) (green * gain)),
                Math.min(255, (int) (blue * gain))));
        paint.setColor(Color.DKGRAY);
        canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) * (0.15f + 0.3f * zoom), paint);
    }

    private void drawGrid(Canvas canvas) {
        float[] cuts;
        switch (grid) {
            case DRAW_3X3:
                cuts = new float[]{1 / 3f, 2 / 3f};
                break;
            case DRAW_4X4:
                cuts = new float[]{0.25f, 0.5f, 0.75f};
                break;
            case DRAW_PHI:
                cuts = new float[]{0.382f, 0.618f};
                break;
            default:
                return;
        }
        paint.setColor(Color.argb(160, 255, 255, 255));
        for (float cut : cuts) {
            canvas.drawLine(getWidth() * cut, 0, getWidth() * cut, getHeight(), paint);
            canvas.drawLine(0, getHeight() * cut, getWidth(), getHeight() * cut, paint);
        }
    }

    private interface Call {
        void on(CameraListener listener);
    }

    /**
     * Runs the call for every listener on the main thread, after the current work.
     */
    private void dispatch(final Call call) {
        handler.post(() -> {
            for (CameraListener listener : new ArrayList<>(listeners)) {
                call.on(listener);
            }
        });
    }
}
