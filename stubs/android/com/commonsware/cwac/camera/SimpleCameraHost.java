/*
 * Stand-in for the CWAC camera library's SimpleCameraHost
 * (com.commonsware.cwac.camera.SimpleCameraHost): a CameraHost with plain defaults, to be
 * overridden: back camera, parameters left as they are, the preview size closest to the view's
 * ratio, and pictures not saved.
 */
package com.commonsware.cwac.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;

public class SimpleCameraHost implements CameraHost {

    private final Context context;

    public SimpleCameraHost(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public boolean useFullBleedPreview() {
        return false;
    }

    @Override
    public Camera.Parameters adjustPictureParameters(PictureTransaction xact, Camera.Parameters parameters) {
        return parameters;
    }

    @Override
    public Camera.Size getPreviewSize(int displayOrientation, int width, int height, Camera.Parameters parameters) {
        return CameraUtils.getOptimalPreviewSize(displayOrientation, width, height, parameters);
    }

    @Override
    public RecordingHint getRecordingHint() {
        return RecordingHint.ANY;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
    }

    /**
     * Does nothing: override to keep the picture.
     */
    @Override
    public void saveImage(PictureTransaction xact, Bitmap bitmap) {
    }

    @Override
    public boolean mirrorFFC() {
        return false;
    }

    /**
     * Read by CameraFragment when it opens the camera.
     */
    protected boolean useFrontFacingCamera() {
        return false;
    }
}
