package com.welvitro.krishnapratapsingh.ilkcam;

import static com.welvitro.krishnapratapsingh.ilkcam.AppTestSupport.idle;
import static com.welvitro.krishnapratapsingh.ilkcam.AppTestSupport.startCamera;
import static com.welvitro.krishnapratapsingh.ilkcam.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.welvitro.krishnapratapsingh.ilkcam.main.CameraActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    private File defaultAlbum;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetSingletons();
        defaultAlbum = new File(Environment.getExternalStorageDirectory(), "IlkCam/Default");
    }

    @Test
    public void shutterTapSavesDecodableJpegIntoSelectedAlbum() throws Exception {
        CameraActivity activity = startCamera().get();
        activity.findViewById(R.id.capturePhoto).performClick();
        waitFor(() -> defaultAlbum.list().length == 1);
        File photo = defaultAlbum.listFiles()[0];
        assertTrue(photo.getName().matches("\\d{8}_\\d{6}\\.jpg"));
        byte[] head = new byte[2];
        try (java.io.FileInputStream in = new java.io.FileInputStream(photo)) {
            assertEquals(2, in.read(head));
        }
        assertEquals((byte) 0xFF, head[0]);
        assertEquals((byte) 0xD8, head[1]);
        Bitmap decoded = BitmapFactory.decodeFile(photo.getPath());
        assertNotNull(decoded);
        assertEquals(1600, decoded.getWidth());
    }
}
