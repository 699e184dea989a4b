/*
 * Drives the photo flow through Robolectric. PublishActivity starts PhotoCameraActivity for a
 * result. The captured or gallery-picked image must end up as a 480 by 480 file, and handing the
 * result back to PublishActivity must fill app().newPhotoUrl with the uploaded photo's URL. The
 * first test then shares that URL and finds the photo in the timeline that MainActivity loads. The
 * other tests cover the failure paths: an unreadable gallery file, an upload the server refuses
 * and a cancelled capture. State passes between activities through the app() object, so tests set
 * fields such as newPhotoUrl and timeline to null before starting the screens that fill them.
 */
package br.com.gartetor.eventapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import br.com.gartetor.eventapp.activity.MainActivity;
import br.com.gartetor.eventapp.activity.PhotoCameraActivity;
import br.com.gartetor.eventapp.activity.PublishActivity;
import br.com.gartetor.eventapp.models.User;

public class PhotosTest extends AppTest {

    /**
     * Creates a user on the server with a JSON body built by string concatenation and parses the
     * reply into User. The name is not escaped, so it must not contain quotes or backslashes. It
     * also forms facebook_id as "fb" plus the name, so a unique name gives a unique id.
     */
    private static User register(String name) throws Exception {
        String json = http("POST", "/api/users", "application/json", "{\"name\":\"" + name
                + "\",\"facebook_id\":\"fb" + name + "\",\"image_src\":\"" + SERVER + "/images/event.png\"}");
        return new Gson().fromJson(json, User.class);
    }

    @Test
    public void photoTakenIsPublishedListedAndShared() throws Exception {
        // The nanoTime suffix makes the name unique for each run, so the name shown on the
        // timeline row found later can only come from this user.
        String name = "Foto" + System.nanoTime();
        app().user = register(name);
        // Cleared so that the wait further down only passes once this test's own upload has set a
        // URL.
        app().newPhotoUrl = null;
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class).setup().get();

        // PublishActivity starts the camera for a result as soon as it is set up. The recorded
        // request is kept so the camera's result can be delivered back to it later.
        ShadowActivity.IntentForResult camera = shadowOf(publish).getNextStartedActivityForResult();
        assertEquals(PhotoCameraActivity.class.getName(), camera.intent.getComponent().getClassName());
        PhotoCameraActivity cameraActivity = Robolectric.buildActivity(PhotoCameraActivity.class, camera.intent).setup().get();
        // Clicking the flash item before the shot is what the FLASH_MODE_ON check below depends
        // on.
        shadowOf(cameraActivity).clickMenuItem(R.id.action_flash);
        cameraActivity.findViewById(R.id.btnTakePhoto).performClick();
        assertTrue(cameraActivity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cameraActivity).getResultCode());
        assertEquals(Camera.Parameters.FLASH_MODE_ON,
                Camera.open(ShadowCamera.getLastOpenedCameraId()).getParameters().getFlashMode());
        // mCurrentPhotoPath holds a URI string, so it goes through Uri.parse(...).getPath() to get
        // a file path BitmapFactory can read.
        Bitmap photo = BitmapFactory.decodeFile(Uri.parse(app().mCurrentPhotoPath).getPath());
        assertEquals(480, photo.getWidth());
        assertEquals(480, photo.getHeight());

        // Delivering the camera's own result intent to the original request is what starts the
        // upload. The test then blocks until newPhotoUrl is set.
        shadowOf(publish).receiveResult(camera.intent, Activity.RESULT_OK, shadowOf(cameraActivity).getResultIntent());
        waitFor(() -> app().newPhotoUrl != null);

        publish.findViewById(R.id.btnShare).performClick();
        Intent share = shadowOf(publish).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text must be the base_api string followed directly by the relative URL
        // returned for the upload.
        assertEquals(publish.getString(R.string.base_api) + app().newPhotoUrl, share.getStringExtra(Intent.EXTRA_TEXT));

        // Home data is set and the timeline nulled before MainActivity starts, so clicking
        // section6 loads the timeline again and the wait sees the server's current list.
        app().mSbdEvents = bundledHome();
        app().timeline = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.section6).performClick();
        waitFor(() -> app().timeline != null && !app().timeline.isEmpty());
        // Linear search for the row whose image_src is the uploaded URL. If the photo is not in
        // the timeline, get(i) eventually throws IndexOutOfBoundsException, which fails the test.
        int i = 0;
        while (!app().newPhotoUrl.equals(app().timeline.get(i).image_src)) {
            i++;
        }
        RecyclerView list = main.findViewById(R.id.photos_list);
        // A new holder of view type 0 is created and bound to position i directly, so the check
        // does not depend on which rows the RecyclerView has laid out.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, i);
        assertEquals(name, ((TextView) row.itemView.findViewById(R.id.txtName)).getText().toString());
    }

    /**
     * Starts PhotoCameraActivity with EXTRA_OUTPUT pointing at photo, presses the library button
     * and answers the gallery request with picked as the data URI. Returns the result code the
     * activity finished with, after asserting that it finishes whatever the outcome.
     */
    private static int pickFromGallery(File picked, File photo) {
        Intent intent = new Intent().putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
        PhotoCameraActivity camera = Robolectric.buildActivity(PhotoCameraActivity.class, intent).setup().get();
        camera.findViewById(R.id.btnGetFromLibrary).performClick();
        shadowOf(camera).receiveResult(shadowOf(camera).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        assertTrue(camera.isFinishing());
        return shadowOf(camera).getResultCode();
    }

    @Test
    public void galleryPickIsCroppedAndAnUnreadableOneIsNoPhoto() throws Exception {
        File picked = File.createTempFile("galeria", ".jpg");
        File photo = File.createTempFile("foto", ".jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // The source is 3000 by 2000, so a 480 by 480 output shows the image was both cropped
            // to a square and scaled down.
            Bitmap.createBitmap(3000, 2000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        assertEquals(Activity.RESULT_OK, pickFromGallery(picked, photo));
        Bitmap cropped = BitmapFactory.decodeFile(photo.getPath());
        assertEquals(480, cropped.getWidth());
        assertEquals(480, cropped.getHeight());

        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write("não é uma imagem".getBytes("UTF-8"));
        }
        // With invalid image data disallowed, the shadow decoder fails on the text bytes written
        // above. A pick that cannot be decoded must finish with RESULT_CANCELED.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        assertEquals(Activity.RESULT_CANCELED, pickFromGallery(picked, photo));
    }

    @Test
    public void refusedUploadShowsErrorAndCancelledCaptureCloses() throws Exception {
        // The user is built locally rather than registered, and the test expects the server to
        // refuse an upload made for it.
        app().user = new Gson().fromJson("{\"id\":0,\"name\":\"Recusado\"}", User.class);
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class).setup().get();
        // Here the photo file is written straight to app().mPhotoPath instead of going through the
        // camera activity. The result is returned with an empty intent.
        Intent camera = shadowOf(publish).getNextStartedActivity();
        Bitmap photo = Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(app().mPhotoPath)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(publish).receiveResult(camera, Activity.RESULT_OK, new Intent());
        waitFor(() -> "Não foi possível postar sua foto.".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal, sendingPhoto must be false and the publish screen must still be open.
        assertFalse(app().sendingPhoto || publish.isFinishing());

        PublishActivity cancelled = Robolectric.buildActivity(PublishActivity.class).setup().get();
        // A cancelled capture must make PublishActivity finish at once.
        shadowOf(cancelled).receiveResult(shadowOf(cancelled).getNextStartedActivity(), Activity.RESULT_CANCELED, new Intent());
        assertTrue(cancelled.isFinishing());
    }
}
