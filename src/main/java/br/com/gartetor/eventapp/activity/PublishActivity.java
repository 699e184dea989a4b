/*
 * Takes a photo through PhotoCameraActivity, uploads it to the server, then shows the server's
 * copy and lets the user share its URL as text. onCreate goes straight to
 * dispatchTakePictureIntent. That method creates a temporary JPEG in the public pictures folder
 * and stores its path on the App object. When the camera returns, fileToBase64 encodes that file
 * and wsPost sends it to /posts. On success the server's image_src is stored and initShare shrinks
 * the local file, loads the remote image and reveals the layout. App.sendingPhoto and backCount
 * make back, and the send item, need a second press while an upload is running.
 */
package br.com.gartetor.eventapp.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import br.com.gartetor.eventapp.GartetorApp;
import br.com.gartetor.eventapp.R;
import br.com.gartetor.eventapp.models.PostRequest;
import br.com.gartetor.eventapp.models.PostResponse;
import br.com.gartetor.eventapp.util.GsonJsonRequest;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PublishActivity extends AppCompatActivity {

    private ImageView imgShare;
    private Button btnShare;
    private RelativeLayout mLayout;
    private ProgressBar mProgressBar;
    /**
     * Stream opened and closed within resizeGaleryCrop; it is kept as a field only between those
     * two calls.
     */
    private InputStream input;
    public static final int REQUEST_PERMISSIONS_CAMERA_CODE = 0x03F;
    /**
     * Matched in onActivityResult to recognize the camera result.
     */
    static final int REQUEST_TAKE_PHOTO_NEW = 300;
    private Uri selectedImageUri;
    private GartetorApp App;
    private RequestQueue mVolleyQueue;

    /**
     * Counts back presses made during an upload; onResume sets it back to zero, so the warning is
     * shown again after returning.
     */
    private int backCount = 0;

    private void findViews(){
        imgShare = (ImageView) findViewById(R.id.imgShare);
        btnShare = (Button) findViewById(R.id.btnShare);
        mLayout = (RelativeLayout) findViewById(R.id.mLayout);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        findViews();
        // The content stays hidden until the shared image has loaded or failed in initShare.
        mLayout.setVisibility(View.GONE);
        App = ((GartetorApp)getApplicationContext());

        mVolleyQueue = App.mVolleyQueue;

        Tracker t = App.getTracker(GartetorApp.TrackerName.APP_TRACKER);
        t.setScreenName("PublishActivity");
        t.send(new HitBuilders.ScreenViewBuilder().build());

        this.dispatchTakePictureIntent();
    }

    public void initShare(){
        // mCurrentPhotoPath carries the "file:" prefix, so parsing it gives a file Uri that both
        // the content resolver and getPath can use.
        selectedImageUri = Uri.parse(App.mCurrentPhotoPath);
        // Runs after the upload has been encoded and sent, so shrinking the file only affects the
        // local copy.
        this.resizeGaleryCrop();

        // skipMemoryCache keeps a bitmap cached for the same URL from being shown instead. Both
        // callbacks hide the progress bar and show the layout, so the screen is revealed even when
        // loading fails.
        Picasso.with(this)
                .load(getResources().getString(R.string.base_api) + App.newPhotoUrl)
                .resize(480, 480)
                .placeholder(R.drawable.placeholder)
                .centerCrop()
                .skipMemoryCache()
                .into(imgShare, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        mProgressBar.setVisibility(View.GONE);
                        mLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError() {
                        mProgressBar.setVisibility(View.GONE);
                        mLayout.setVisibility(View.VISIBLE);
                        Toast.makeText(PublishActivity.this, "Erro ao carregar imagem", Toast.LENGTH_LONG).show();
                    }
                });


        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                // Only the URL is shared, as plain text; the image bytes are not attached.
                Uri imageUri = Uri.parse(getResources().getString(R.string.base_api) + App.newPhotoUrl);


                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, String.valueOf(imageUri));
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.publish, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        } else if(id == R.id.action_send){
            // The send item acts like back: during an upload the first tap only warns and counts,
            // and the next one closes the screen; with no upload it closes at once.
            if(App.sendingPhoto && backCount == 0){
                backCount++;
                Toast.makeText(this, "Enviando foto. Para cancelar, pressione voltar novamente.", Toast.LENGTH_LONG).show();

            } else {
                finish();
            }
        } else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        backCount = 0;
    }

    private void dispatchTakePictureIntent(){
        // An explicit intent to the app's own camera screen, given the output file as
        // EXTRA_OUTPUT. If the file cannot be created nothing is launched and the screen stays
        // with its content hidden.
        Intent takePictureIntent = new Intent(getBaseContext(), PhotoCameraActivity.class);
        File photoFile = null;

        try {
            photoFile = createImageFile();
        } catch (IOException ex){
            Log.e("Camera", "Erro ao capturar foto");
        }

        if(photoFile != null){
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO_NEW);
        }
    }

    private File createImageFile() throws IOException {
        // Names follow JPEG_yyyyMMdd_HHmmss_, and createTempFile adds a unique part before ".jpg",
        // so two photos in the same second do not collide.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Stored in two forms: a "file:" URI string for Uri.parse, and a plain path in mPhotoPath.
        App.mCurrentPhotoPath = "file:" + image.getAbsolutePath();
        App.mPhotoPath = image.getAbsolutePath();

        return image;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Decodes the photo and center-crops it to 480 by 480. OPTIONS_RECYCLE_INPUT frees the
     * full-size bitmap, and the result overwrites the same file as a JPEG at quality 90.
     * Exceptions other than FileNotFoundException are caught without any logging.
     */
    private void resizeGaleryCrop() {
        BitmapFactory.Options o = new BitmapFactory.Options();
        try {
            input = getContentResolver().openInputStream(selectedImageUri);

            Bitmap bitmap = BitmapFactory.decodeStream(input, null, o);
            Bitmap out = ThumbnailUtils.extractThumbnail(bitmap, 480, 480, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

            input.close();

            FileOutputStream fOut = new FileOutputStream(selectedImageUri.getPath());
            out.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
            fOut.flush();
            fOut.close();

            out.recycle();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e){

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are ignored; a cancelled or failed capture closes the screen.
        if (requestCode == REQUEST_TAKE_PHOTO_NEW) {
            if (resultCode == RESULT_OK) {
                PostRequest pw = new PostRequest();
                pw.image64 = this.fileToBase64();
                pw.user_app_id = App.user.getId();
                this.wsPost(pw);

            } else {
                finish();
            }
        }
    }

    public void wsPost(PostRequest pw){
        // Set before the request is queued and cleared in both listeners, so the back handling
        // warns only while the upload is pending.
        App.sendingPhoto = true;
        String json = new Gson().toJson(pw);
        GsonJsonRequest<PostResponse> gsonObjRequest = new GsonJsonRequest<PostResponse>(
                Request.Method.POST, getResources().getString(R.string.base_url) + "/posts", PostResponse.class, json,
                new Response.Listener<PostResponse>() {
                    @Override
                    public void onResponse(PostResponse response) {

                        try {
                            Log.d("PublishActivity", "wsPost success!");
                            // image_src is stored before initShare, which reads App.newPhotoUrl.
                            // Because initShare's exceptions are caught, sendingPhoto is cleared
                            // even if it fails.
                            App.newPhotoUrl = response.image_src;
                            initShare();
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                        App.sendingPhoto = false;

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(PublishActivity.this, "Não foi possível postar sua foto.", Toast.LENGTH_LONG).show();
                        Log.d("PublishActivity", "Post error!");
                        App.sendingPhoto = false;
                    }
                });
        // A 3000 ms timeout and no retries: a POST sent again would publish the photo twice.
        gsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(3000, 0, 2));

        mVolleyQueue.add(gsonObjRequest);

    }

    /**
     * Reads the whole file into memory in 8192-byte chunks and encodes it without line breaks
     * behind a JPEG data-URI prefix. A missing file yields just the prefix, and a read error
     * encodes only the bytes read so far.
     */
    public String fileToBase64(){
        String encodedfile = "";
        try{
            Uri uri = Uri.parse(App.mCurrentPhotoPath);

            File file = new File(uri.getPath());

            InputStream inputStream = new FileInputStream(file);

            byte[] buffer = new byte[8192];

            int bytesRead;

            ByteArrayOutputStream output = new ByteArrayOutputStream();

            try {

                while ((bytesRead = inputStream.read(buffer)) != -1) {

                    output.write(buffer, 0, bytesRead);

                }
                inputStream.close();

            } catch (IOException e) {

                e.printStackTrace();

            }
            encodedfile = Base64.encodeToString(output.toByteArray(), Base64.NO_WRAP);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return "data:image/jpeg;base64," + encodedfile;
    }

    public void onBackPressed(){
        // The first back press during an upload only warns and counts; the second calls the
        // default back handling and then finish.
        if(App.sendingPhoto && backCount == 0){
            backCount++;
            Toast.makeText(this, "Enviando foto. Para cancelar, pressione voltar novamente.", Toast.LENGTH_LONG).show();

        } else {
            super.onBackPressed();
            finish();
        }
    }
}
