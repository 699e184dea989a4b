/*
 * onCreate reads the EXTRA_OUTPUT URI and hands its string form, under "URI", to a camera fragment
 * placed in the container. The camera library asks this activity, as a CameraHostProvider, for an
 * inner host class, which reads the activity's flash, facing and shutter fields while capturing.
 * With autofocus, the shutter sets takePhoto and starts a focus, and the host's focus callback
 * takes the picture. Without autofocus, the picture is taken at once. saveImage writes the result
 * and finishes. The gallery path instead goes through onActivityResult and resizeGaleryCrop, and
 * the rotate action swaps in a new fragment so the other camera opens.
 */
package br.com.gartetor.eventapp.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import br.com.gartetor.eventapp.GartetorApp;
import br.com.gartetor.eventapp.R;
import br.com.gartetor.eventapp.fragment.GartetorCameraFragment;

import com.commonsware.cwac.camera.CameraHost;
import com.commonsware.cwac.camera.CameraHostProvider;
import com.commonsware.cwac.camera.CameraUtils;
import com.commonsware.cwac.camera.PictureTransaction;
import com.commonsware.cwac.camera.SimpleCameraHost;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Captures a photo or picks one from the gallery. Either way it writes a 480x480 JPEG to the
 * EXTRA_OUTPUT URI and returns RESULT_OK with an empty intent. Cancel returns RESULT_CANCELED, and
 * so does a picture that cannot be read or written.
 */
public class PhotoCameraActivity extends AppCompatActivity implements CameraHostProvider, View.OnClickListener {

    private GartetorApp App;
    /**
     * Request code that tells the gallery result apart in onActivityResult.
     */
    private static final int SELECT_PICTURE_FROM_GALERY = 12874;
    private Button cancelBt;
    private FrameLayout vPhotoRoot;
    private ImageButton ivTakenPhoto;
    private View vShutter;
    private ImageView btnGetFromLibrary;
    public ImageButton btnTakePhoto;
    private GartetorCameraFragment current;
    /**
     * Read by the host's useFrontFacingCamera; flipped by the rotate action.
     */
    private boolean frontCam = false;
    private Menu menu;
    private ImageButton btnFlash;
    private ImageButton btnRotate;
    /**
     * Read by adjustPictureParameters at capture time and toggled by the flash action.
     */
    private boolean flashCam = false;
    /**
     * Set by the shutter before an autofocus so the next focus callback takes the picture instead
     * of only re-enabling the button.
     */
    private boolean takePhoto = false;
    private Uri fotoUri;
    /**
     * Kept as a field so the finally block in resizeGaleryCrop can close whichever stream was
     * opened last.
     */
    private InputStream input;
    private Uri selectedImageUri;

    /**
     * Needs setContentView to have run; every control reports to onClick below, which tells them
     * apart by identity.
     */
    private void findViews() {

        vPhotoRoot = (FrameLayout) findViewById(R.id.vPhotoRoot);
        ivTakenPhoto = (ImageButton) findViewById(R.id.ivTakenPhoto);
        vShutter = findViewById(R.id.vShutter);
        btnGetFromLibrary = (ImageView) findViewById(R.id.btnGetFromLibrary);
        btnTakePhoto = (ImageButton) findViewById(R.id.btnTakePhoto);
        cancelBt = (Button) findViewById(R.id.cancel_bt);

        ivTakenPhoto.setOnClickListener(this);
        btnGetFromLibrary.setOnClickListener(this);
        btnTakePhoto.setOnClickListener(this);
        cancelBt.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v == ivTakenPhoto) {

        } else if (v == btnGetFromLibrary) {
            openGalery();

        } else if (v == btnTakePhoto) {
            // The shutter stays disabled until the focus callback runs or a capture fails, so a
            // second press cannot start another capture.
            if (current.isAutoFocusAvailable()) {
                takePhoto = true;
                current.autoFocus();
                btnTakePhoto.setEnabled(false);
            } else {
                try {
                    // Requests the picture as a Bitmap, the form that the host's saveImage
                    // handles.
                    current.takePicture(true, false);
                } catch (Exception e) {
                    e.printStackTrace();
                    btnTakePhoto.setEnabled(true);
                }
            }
        }else if(v == cancelBt){
            // Cancel returns RESULT_CANCELED with an empty intent and closes the screen.
            Intent result = new Intent();
            setResult(RESULT_CANCELED, result);
            finish();
        }
    }

    private void openGalery() {

        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE_FROM_GALERY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A result other than RESULT_OK, as when the picker is dismissed, is ignored and the
        // camera stays open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SELECT_PICTURE_FROM_GALERY:
                    // The picked content URI goes into a field because resizeGaleryCrop reads it
                    // from there.
                    selectedImageUri = data.getData();
                    boolean saved = resizeGaleryCrop();
                    Intent result = new Intent();
                    setResult(saved ? RESULT_OK : RESULT_CANCELED, result);
                    finish();
                    break;
            }
        }

    }

    /**
     * Decodes the picked image, halved while both sides stay at 480 or more, and writes a 480x480
     * JPEG at quality 90 to the fotoUri path. Exceptions are swallowed, and the answer is false
     * when the image could not be read or the JPEG not written.
     */
    private boolean resizeGaleryCrop() {
        BitmapFactory.Options o = new BitmapFactory.Options();
        Bitmap out;
        FileOutputStream fOut = null;
        try {
            // A first pass reads only the size; the decoder rounds inSampleSize down to a power of 2.
            o.inJustDecodeBounds = true;
            // The first decode consumes the stream, so a second stream is opened for the real
            // decode.
            input = this.getContentResolver().openInputStream(selectedImageUri);
            BitmapFactory.decodeStream(input, null, o);
            input.close();
            // Short sides under 480 give 0 here and the max raises it to 1; for example 400x300
            // gives 300/480 = 0, so it decodes at full size.
            o.inSampleSize = Math.max(1, Math.min(o.outWidth, o.outHeight) / 480);
            o.inJustDecodeBounds = false;
            input = this.getContentResolver().openInputStream(selectedImageUri);
            out = BitmapFactory.decodeStream(input, null, o);

            // Scales to fill, then center-crops. For example, 1920x1080 is decoded at 960x540,
            // scaled by 480/540 to 853x480, then cropped to the middle 480x480.
            // OPTIONS_RECYCLE_INPUT frees the decoded source.
            Bitmap thumbnail = ThumbnailUtils.extractThumbnail(out, 480, 480, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

            // The output URI is used as a plain file path.
            fOut = new FileOutputStream(fotoUri.getPath());
            boolean saved = false;
            if (thumbnail != null) {
                saved = thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
                fOut.flush();
                fOut.close();

            }
            thumbnail.recycle();
            return saved;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
        } finally {
            // Runs on every path, including after the successful return; it closes the second
            // input stream, which the try block never closes.
            try {
                if (input != null) input.close();
                if (fOut != null) fOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_camera);
        // The caller has to supply EXTRA_OUTPUT; the same URI goes to the fragment and, through
        // getCameraHost, to the host.
        fotoUri = (Uri) getIntent().getExtras().get(
                MediaStore.EXTRA_OUTPUT);


        current = new GartetorCameraFragment();
        Bundle args = new Bundle();
        args.putString("URI", fotoUri.toString());
        current.setArguments(args);
        App = (GartetorApp) getApplicationContext();
        findViews();

        // Uses the framework fragment manager, as the rotate action does when it swaps fragments.
        getFragmentManager().beginTransaction()
                .replace(R.id.container, current).commit();


        // Analytics
        Tracker t = App.getTracker(GartetorApp.TrackerName.APP_TRACKER);
        t.setScreenName("PhotoCameraActivity");
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onStart() {
        super.onStart();
        System.gc();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_camera, menu);
        // Kept so the flash action can change the icon; menu.getItem(0) reaches the flash item
        // only while it is first in the menu resource.
        this.menu = menu;
        return true;
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        boolean ret = true;

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_flash) {
            flashCam = !flashCam;
            if (flashCam) {
                menu.getItem(0).setIcon(
                        this.getResources().getDrawable(R.drawable.icon_flash_on));
                // Restarting autofocus leads to onAutoFocus with takePhoto false, which only
                // re-enables the shutter.
                if (current.isAutoFocusAvailable()) {
                    current.cancelAutoFocus();
                    current.autoFocus();
                }
                // Sets the flash on the running camera as well; adjustPictureParameters applies
                // flashCam again for each picture.
                current.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
            } else {
                menu.getItem(0).setIcon(
                        this.getResources().getDrawable(R.drawable.icon_flash_off));
                if (current.isAutoFocusAvailable()) {
                    current.cancelAutoFocus();
                    current.autoFocus();
                }
                current.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            }

            ret = true;
        } else if (id == R.id.action_rotate) {
            frontCam = !frontCam;
            // A new fragment with the same URI argument brings up a camera chosen by
            // useFrontFacingCamera, which now reads the flipped frontCam.
            current = new GartetorCameraFragment();
            Bundle args = new Bundle();
            args.putString("URI", fotoUri.toString());
            current.setArguments(args);

            getFragmentManager().beginTransaction()
                    .replace(R.id.container, current).commit();
            ret = true;

        } else {
            ret = super.onOptionsItemSelected(item);
        }

        return ret;
    }

    /**
     * Inner, not static, so it reads and changes the activity's flashCam, frontCam, takePhoto,
     * current and btnTakePhoto.
     */
    public class GartetorCameraHost extends SimpleCameraHost {
        private Camera.Size previewSize;
        private Uri fotoUri;

        public GartetorCameraHost(Context ctxt, Uri uri) {
            super(ctxt);
            fotoUri = uri;
        }

        @Override
        public boolean useFullBleedPreview() {
            return (true);
        }

        @Override
        public Camera.Parameters adjustPictureParameters(
                PictureTransaction xact, Camera.Parameters parameters) {
            parameters.setFlashMode(flashCam ? Camera.Parameters.FLASH_MODE_ON : Camera.Parameters.FLASH_MODE_OFF);

            return (super.adjustPictureParameters(xact, parameters));
        }

        @Override
        public Camera.Size getPreviewSize(int displayOrientation, int width, int height, Camera.Parameters parameters) {
            // Lets the library pick the best supported preview size for the view's width, height
            // and orientation.
            Camera.Size size = CameraUtils.getOptimalPreviewSize(displayOrientation, width, height, parameters);
            previewSize = size;

            return size;
        }

        @Override
        public RecordingHint getRecordingHint() {
            // Tells the library the camera is for still pictures only.
            return RecordingHint.STILL_ONLY;
        }

        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void onAutoFocus(boolean success, Camera camera) {
            Log.d("AUTOFOCUS", "onAutoFocus");

            // takePhoto marks focus that the shutter started, once. Otherwise the focus came from
            // a flash toggle, and the button is only re-enabled.
            if (takePhoto) {
                takePhoto = false;
                try {

                    current.takePicture(true, false);

                } catch (Exception e) {
                    e.printStackTrace();
                    btnTakePhoto.setEnabled(true);
                }
            } else {
                btnTakePhoto.setEnabled(true);
            }
            super.onAutoFocus(success, camera);
        }


        @Override
        public void saveImage(PictureTransaction xact, Bitmap bitmap) {
            FileOutputStream out = null;
            try {
                // Deletes any existing file first; if the file cannot be opened, the activity
                // finishes with RESULT_CANCELED and nothing is written.
                File temp = new File(fotoUri.getPath());
                if( temp.exists()){
                    temp.delete();
                }
                out = new FileOutputStream(fotoUri.getPath());

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                setResult(RESULT_CANCELED, new Intent());
                finish();
                return;
            }
            // Same 480x480 scale-then-center-crop as the gallery path: 1280x960 is scaled by
            // 480/960 to 640x480, then the middle 480 columns are kept. No recycle flag is passed,
            // so the captured bitmap is left to the library.
            Bitmap thumbnail = ThumbnailUtils.extractThumbnail(bitmap, 480, 480);
            thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, out);
            try {
                out.flush();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (thumbnail != null && !thumbnail.isRecycled()) {
                thumbnail.recycle();
                thumbnail = null;
            }
            Intent result = new Intent();
            setResult(RESULT_OK, result);
            finish();
        }

        @SuppressWarnings("deprecation")
        @Override
        protected boolean useFrontFacingCamera() {
            // Read when the camera opens, which is why the rotate action builds a new fragment.
            return (frontCam);
        }

        @Override
        public boolean mirrorFFC() {
            // Returning true asks the library to mirror front-camera pictures.
            return (true);
        }
    }

    @Override
    public CameraHost getCameraHost() {
        // Facing comes from useFrontFacingCamera, so one host serves both cameras.
        return new GartetorCameraHost(this, fotoUri);
    }

    @Override
    public void onBackPressed() {
        // The default result is RESULT_CANCELED, so backing out tells the caller that no picture
        // was taken.
        super.onBackPressed();
        this.finish();
    }
}
