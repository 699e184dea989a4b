/*
 * Stand-in for the CWAC camera library's CameraUtils (com.commonsware.cwac.camera.CameraUtils):
 * choice of a preview size among the camera's supported ones.
 */
package com.commonsware.cwac.camera;

import android.hardware.Camera;

import java.util.List;

public class CameraUtils {

    private CameraUtils() {
    }

    /**
     * The supported preview size whose width/height ratio is closest to the view's (the view's
     * sides swapped when the display is turned by 90 or 270 degrees); among equal ratios, the one
     * whose height is closest to the view's. Null when the camera gives no sizes.
     */
    public static Camera.Size getOptimalPreviewSize(int displayOrientation, int width, int height, Camera.Parameters parameters) {
        if (displayOrientation == 90 || displayOrientation == 270) {
            int temp = width;
            width = height;
            height = temp;
        }
        double targetRatio = (double) width / height;
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        Camera.Size optimal = null;
        double bestRatioDiff = Double.MAX_VALUE;
        int bestHeightDiff = Integer.MAX_VALUE;
        if (sizes == null) {
            return null;
        }
        for (Camera.Size size : sizes) {
            double ratioDiff = Math.abs((double) size.width / size.height - targetRatio);
            int heightDiff = Math.abs(size.height - height);
            if (ratioDiff < bestRatioDiff || (ratioDiff == bestRatioDiff && heightDiff < bestHeightDiff)) {
                optimal = size;
                bestRatioDiff = ratioDiff;
                bestHeightDiff = heightDiff;
            }
        }
        return optimal;
    }
}
