/*
 * Fetches an image over HTTP on a background thread and shows it in an ImageView, then tells the
 * screen that started it to hide its loading indicator. The caller passes the URL as the first
 * execute argument. doInBackground hands it to downloadBitmap, which returns a Bitmap or null, and
 * onPostExecute then runs on the UI thread with that result. The view is held weakly so a pending
 * download does not keep a closed screen alive. The stands flag chooses which loading indicator
 * gets hidden.
 */
package br.com.gartetor.eventapp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.ImageView;

import br.com.gartetor.eventapp.R;
import br.com.gartetor.eventapp.activity.MainActivity;
import br.com.gartetor.eventapp.activity.MapProgramationDetailActivity;
import br.com.gartetor.eventapp.fragment.Map3DFragment;
import br.com.gartetor.eventapp.fragment.MapasFragment;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageDownloaderTask extends AsyncTask<String, Void, Bitmap> {
    /**
     * Weak so a view dropped before the download ends can be collected; get() then returns null
     * and the result is not shown.
     */
    private final WeakReference<ImageView> imageViewReference;
    private String url;
    private boolean stands;
    private Context context;

    public ImageDownloaderTask(ImageView imageView, String url, Context context, boolean stands) {
        imageViewReference = new WeakReference<ImageView>(imageView);
        this.url = url;
        this.stands = stands;
        this.context = context;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        // Only the first execute argument is read; calling execute() with no arguments throws
        // ArrayIndexOutOfBoundsException here.
        return downloadBitmap(params[0]);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // A result that arrives after cancellation is treated like a failed download, so the
        // placeholder is shown and the loading indicator is still hidden.
        if (isCancelled()) {
            bitmap = null;
        }

        if (imageViewReference != null) {
            ImageView imageView = imageViewReference.get();
            if (imageView != null) {
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                } else {
                    // A null bitmap, whether from an HTTP error, an exception or undecodable data,
                    // shows the placeholder drawable instead of leaving the previous image.
                    Drawable placeholder = imageView.getContext().getResources().getDrawable(R.drawable.placeholder);
                    imageView.setImageDrawable(placeholder);
                }
            }
        }

        // Runs whether or not the image loaded, so the loading indicator is hidden on failure too.
        // With stands set, the indicator belongs to standsFragment, reached through a
        // MapasFragment in MainActivity's container or directly on MapProgramationDetailActivity.
        if (stands) {
            if (context instanceof MainActivity) {
                Fragment currentFragment = ((MainActivity)context).getSupportFragmentManager().findFragmentById(R.id.container);

                if (currentFragment instanceof MapasFragment)
                    ((MapasFragment) currentFragment).standsFragment.hideLoading();
            } else if (context instanceof MapProgramationDetailActivity) {
                ((MapProgramationDetailActivity)context).standsFragment.hideLoading();
            }
        } else {
            // Without stands, only a Map3DFragment shown in MainActivity's container is told to
            // hide its loading; any other context or fragment is left as it is.
            if (context instanceof MainActivity) {
                Fragment currentFragment = ((MainActivity)context).getSupportFragmentManager().findFragmentById(R.id.container);

                if (currentFragment instanceof Map3DFragment)
                    ((Map3DFragment) currentFragment).hideLoading();
            }
        }
    }

    // Download a bitmap from a URL and return it, or null on failure
    private Bitmap downloadBitmap(String url) {
        HttpURLConnection urlConnection = null;
        try {
            URL uri = new URL(url);
            urlConnection = (HttpURLConnection) uri.openConnection();
            // getResponseCode sends the request, and any status other than 200 yields null.
            int statusCode = urlConnection.getResponseCode();
            if (statusCode != HttpURLConnection.HTTP_OK) {
                Log.d("ImageDownloader", "http error");
                return null;
            }

            InputStream inputStream = urlConnection.getInputStream();
            if (inputStream != null) {
                // decodeStream returns null when the bytes are not an image it can decode, and
                // onPostExecute treats that as a failure.
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                return bitmap;
            }
        } catch (Exception e) {
            // Malformed URLs, I/O errors and anything else thrown above end here, are logged, and
            // turn into the null result below.
            Log.d("ImageDownloader", e.toString());
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            Log.w("ImageDownloader", "Error downloading image from " + url);
        } finally {
            // The finally block disconnects on every path, including the early returns inside the
            // try.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return null;
    }
}
