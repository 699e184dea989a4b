/*
 * Stand-in for the CWAC camera library's CameraHost (com.commonsware.cwac.camera.CameraHost):
 * what a CameraFragment asks of its host (sizes, parameters, where the picture goes).
 */
package com.commonsware.cwac.camera;

import android.graphics.Bitmap;
import android.hardware.Camera;

public interface CameraHost {

    enum RecordingHint {
        ANY, STILL_ONLY, VIDEO_ONLY, NONE
    }

    boolean useFullBleedPreview();

    Camera.Parameters adjustPictureParameters(PictureTransaction xact, Camera.Parameters parameters);

    Camera.Size getPreviewSize(int displayOrientation, int width, int height, Camera.Parameters parameters);

    RecordingHint getRecordingHint();

    void onAutoFocus(boolean success, Camera camera);

    void saveImage(PictureTransaction xact, Bitmap bitmap);

    boolean mirrorFFC();
}
