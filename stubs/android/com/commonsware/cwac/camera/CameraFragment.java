/*
 * Stand-in for the CWAC camera library's CameraFragment
 * (com.commonsware.cwac.camera.CameraFragment): a platform fragment that holds the camera
 * (android.hardware.Camera, opened in onResume and released in onPause) for its host. There is no
 * live preview: the view is a dark panel, focusing succeeds at once, and a picture is a bitmap of
 * the preview's size in one colour, handed to the host's saveImage.
 */
package com.commonsware.cwac.camera;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class CameraFragment extends Fragment {

    private CameraHost host;
    private Camera camera;
    private View previewView;

    public void setHost(CameraHost host) {
        this.host = host;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        previewView = new FrameLayout(getActivity());
        previewView.setBackgroundColor(Color.BLACK);
        return previewView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (camera == null) {
            camera = Camera.open(getCameraId());
        }
    }

    @Override
    public void onPause() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    /**
     * The camera facing as the host asks (SimpleCameraHost.useFrontFacingCamera), or camera 0 when
     * no camera faces that way.
     */
    private int getCameraId() {
        boolean front = host instanceof SimpleCameraHost && ((SimpleCameraHost) host).useFrontFacingCamera();
        int facing = front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return 0;
    }

    public boolean isAutoFocusAvailable() {
        if (camera == null) {
            return false;
        }
        String mode = camera.getParameters().getFocusMode();
        return Camera.Parameters.FOCUS_MODE_AUTO.equals(mode) || Camera.Parameters.FOCUS_MODE_MACRO.equals(mode);
    }

    /**
     * Focusing succeeds at once: the host's onAutoFocus is called before this returns.
     */
    public void autoFocus() {
        if (camera != null) {
            host.onAutoFocus(true, camera);
        }
    }

    public void cancelAutoFocus() {
        if (camera != null) {
            camera.cancelAutoFocus();
        }
    }

    public void setFlashMode(String mode) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    /**
     * Asks the host for the preview size (for the view, or for the camera's current preview size
     * while the view has no size yet), lets it adjust the parameters and applies them, then hands
     * saveImage a bitmap of that size when needBitmap is set. No byte array is produced.
     */
    public void takePicture(boolean needBitmap, boolean needByteArray) {
        if (camera == null) {
            throw new IllegalStateException("Camera is not open");
        }
        PictureTransaction xact = new PictureTransaction(host);
        Camera.Parameters parameters = camera.getParameters();
        int width = previewView == null ? 0 : previewView.getWidth();
        int height = previewView == null ? 0 : previewView.getHeight();
        if (width == 0 || height == 0) {
            width = parameters.getPreviewSize().width;
            height = parameters.getPreviewSize().height;
        }
        Camera.Size size = host.getPreviewSize(0, width, height, parameters);
        if (size == null) {
            size = parameters.getPreviewSize();
        }
        parameters.setPreviewSize(size.width, size.height);
        camera.setParameters(host.adjustPictureParameters(xact, parameters));
        if (needBitmap) {
            Bitmap bitmap = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.DKGRAY);
            host.saveImage(xact, bitmap);
        }
    }
}
