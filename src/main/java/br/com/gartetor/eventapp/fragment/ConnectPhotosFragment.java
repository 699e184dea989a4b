/*
 * Lets a user log in with Facebook and then register a profile with a company and an area on the
 * backend. onCreateView shows either the connect panel or the register panel, depending on whether
 * a current access token exists. A successful login from the LoginButton moves to the register
 * panel once a Profile is known, waiting on a ProfileTracker if it is not yet known. The register
 * panel shows the profile name and Graph picture, fetches the email in the background, and on
 * click builds a User that wsUser POSTs. State is shared through the GartetorApp fields user,
 * userfacebook, token and mSbdEvents, and the reply is also saved to the default
 * SharedPreferences.
 */
package br.com.gartetor.eventapp.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.com.gartetor.eventapp.GartetorApp;
import br.com.gartetor.eventapp.R;
import br.com.gartetor.eventapp.activity.MainActivity;
import br.com.gartetor.eventapp.activity.PhotoCameraActivity;
import br.com.gartetor.eventapp.activity.PublishActivity;
import br.com.gartetor.eventapp.models.User;
import br.com.gartetor.eventapp.util.GsonJsonRequest;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectPhotosFragment extends Fragment {
    /**
     * Key under which newInstance stores the section number in the arguments bundle.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";
    public static final String CONNECT = "connect";
    public static final String REGISTER = "register";
    public static final String TYPE = "type";
    /**
     * Request code passed when dispatchTakePictureIntent starts PhotoCameraActivity through the
     * host activity.
     */
    static final int REQUEST_TAKE_PHOTO_NEW = 300;
    /**
     * Application object holding the shared state this fragment reads and writes: user,
     * userfacebook, token, mSbdEvents and the photo paths.
     */
    private GartetorApp App;
    private Button mBtnRegistrar;
    private TextView mTxtNome;
    private EditText mEmpresa;
    private Spinner mSpinnerCargo;
    private ImageView mImage;
    private RelativeLayout connectRelativeLayout;
    private ScrollView registerRelativeLayout;
    private RequestQueue mVolleyQueue;
    /**
     * Holds the most recent tracker only. Each path that waits for a profile replaces it, and
     * onDestroy stops whichever one is current.
     */
    private ProfileTracker mProfileTracker;
    private LoginButton mBtnFacebook;
    private AccessTokenTracker accessTokenTracker;
    /**
     * Created only in goToConnectScreen, so it stays null when the register panel is shown
     * directly.
     */
    private CallbackManager callbackManager;
    private View mSocialView;
    private View mTextTitle;

    public ConnectPhotosFragment() {
    }

    /**
     * Stores the section number in the arguments so it survives a system recreation through the
     * empty constructor.
     */
    public static ConnectPhotosFragment newInstance(int sectionNumber) {
        ConnectPhotosFragment fragment = new ConnectPhotosFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host activity's application to be a GartetorApp, and getActivity()
        // must be non-null, which holds once the fragment is attached.
        App = (GartetorApp) getActivity().getApplication();
        // wsUser sends on the app's Volley queue.
        mVolleyQueue = App.mVolleyQueue;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when no tracker was ever needed because a Profile was already loaded.
        if (mProfileTracker != null) {
            mProfileTracker.stopTracking();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AccessToken.refreshCurrentAccessTokenAsync();
        // When the app already holds a user with a non-empty Facebook UID, registration is skipped
        // and the host shows the photos fragment. The cast requires the host to be a MainActivity.
        if (App.user != null && App.user.getFacebookUID() != null && !App.user.getFacebookUID().equals("")) {
            ((MainActivity) (getActivity())).showPhotosFragment();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_connect_photos, container, false);

        connectRelativeLayout = (RelativeLayout) view.findViewById(R.id.connect_layout);
        registerRelativeLayout = (ScrollView) view.findViewById(R.id.register_layout);
        mImage = (ImageView) view.findViewById(R.id.image);
        mTxtNome = (TextView) view.findViewById(R.id.txtNome);
        mEmpresa = (EditText) view.findViewById(R.id.editEmpresa);
        mSpinnerCargo = (Spinner) view.findViewById(R.id.spinner);
        mBtnRegistrar = (Button) view.findViewById(R.id.btnRegistrar);

        mTextTitle = view.findViewById(R.id.textTitle);
        mBtnFacebook = (LoginButton) view.findViewById(R.id.login_button);
        AccessToken.refreshCurrentAccessTokenAsync();
        // The refresh on the line above runs asynchronously, so this reads the token known at this
        // moment and not a refreshed one.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            goToRegisterScreen();
        } else {
            goToConnectScreen();
        }

        return view;
    }

    /**
     * Shows the connect panel and asks for email and public_profile. The result of the login flow
     * reaches this fragment's onActivityResult, which forwards it to callbackManager.
     */
    public void goToConnectScreen() {
        connectRelativeLayout.setVisibility(View.VISIBLE);
        mBtnFacebook.setReadPermissions(Arrays.asList("email", "public_profile"));
        mBtnFacebook.setFragment(this);
        callbackManager = CallbackManager.Factory.create();

        mBtnFacebook.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.d("FACEBOOK", "login!");
                AccessToken.refreshCurrentAccessTokenAsync();
                // Right after login the Profile may still be loading. The tracker waits for the
                // first change, then stops itself so goToRegisterScreen runs once.
                if (Profile.getCurrentProfile() == null) {
                    mProfileTracker = new ProfileTracker() {
                        @Override
                        protected void onCurrentProfileChanged(Profile profile, Profile newProfile) {
                            App.userfacebook = newProfile;
                            mProfileTracker.stopTracking();
                            Log.d("FACEBOOK", "get new profile !");
                            goToRegisterScreen();
                        }
                    };
                } else {
                    App.userfacebook = Profile.getCurrentProfile();
                    Log.d("FACEBOOK", "get profile !");
                    goToRegisterScreen();
                }
            }

            @Override
            public void onCancel() {
                // Cancel and error show the same toast and leave the connect panel in place.
                Toast.makeText(getActivity(), getResources().getString(R.string.facebook_camera_error), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(FacebookException error) {
                Log.d("FACEBOOK", "login error!");
                Toast.makeText(getActivity(), getResources().getString(R.string.facebook_camera_error), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Switches to the register panel and fills the spinner from App.mSbdEvents.areas, which must
     * be non-null. It then loads the profile, starts the email request and wires the Register
     * button.
     */
    public void goToRegisterScreen() {
        connectRelativeLayout.setVisibility(View.GONE);
        registerRelativeLayout.setVisibility(View.VISIBLE);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                R.layout.simple_spinner_black, App.mSbdEvents.areas);

        adapter.setDropDownViewResource(R.layout.simple_spinner_black);
        mSpinnerCargo.setAdapter(adapter);

        AccessToken.refreshCurrentAccessTokenAsync();
        // Without a loaded profile, the name and picture are set later, when the tracker fires.
        if (Profile.getCurrentProfile() == null) {
            mProfileTracker = new ProfileTracker() {
                @Override
                protected void onCurrentProfileChanged(Profile profile, Profile newProfile) {
                    App.userfacebook = newProfile;
                    mProfileTracker.stopTracking();
                    Log.d("FACEBOOK", "get new profile !");
                    mTxtNome.setText(App.userfacebook.getName());
                    Picasso.with(getActivity()).load("https://graph.facebook.com/" + App.userfacebook.getId() + "/picture?width=320&height=320").fit().centerCrop().into(mImage);
                }
            };
        } else {
            // mutate() gives these backgrounds their own drawable state, so the white tint does
            // not spread to other views sharing the drawable. The tint is applied only on this
            // branch.
            mEmpresa.getBackground().mutate().setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);
            mSpinnerCargo.getBackground().mutate().setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);

            App.userfacebook = Profile.getCurrentProfile();
            Log.d("FACEBOOK", "get profile !");

            mTxtNome.setText(App.userfacebook.getName());
            // The Graph picture endpoint is asked for a 320x320 image, and fit().centerCrop()
            // scales it to the ImageView's bounds.
            Picasso.with(getActivity()).load("https://graph.facebook.com/" + App.userfacebook.getId() + "/picture?width=320&height=320").fit().centerCrop().into(mImage);
        }

        // A one-element array lets the anonymous callback write the email. It stays null until /me
        // completes, when /me fails (no object), and also if the response has no email, because
        // getString throws and the exception is caught.
        final String[] email = new String[1];

        GraphRequest request = GraphRequest.newMeRequest(
                AccessToken.getCurrentAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        try {
                            if (object != null)
                                email[0] = object.getString("email");
                            Log.d("FACEBOOK", "email!");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

        Bundle parameters = new Bundle();
        // Restricts the /me response to the email field.
        parameters.putString("fields", "email");
        request.setParameters(parameters);
        request.executeAsync();

        mBtnRegistrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty company shows a toast, selects the field and sends nothing.
                if (mEmpresa.getText().toString().isEmpty()) {
                    Toast.makeText(getActivity(), "Preencha com o nome da sua empresa", Toast.LENGTH_LONG).show();
                    mEmpresa.setSelected(true);
                } else {
                    User user;
                    // A user already in the app keeps its id and password and is sent with a null
                    // token. A new user is sent with empty id and password and App.token. A
                    // company text "North" with "Sales" selected gives the fourth argument "North
                    // - Sales".
                    if (App.user != null) {
                        user = new User(App.user.getId(), App.userfacebook.getName(), App.userfacebook.getId(), mEmpresa.getText().toString() + " - " + mSpinnerCargo.getSelectedItem(), "https://graph.facebook.com/" + App.userfacebook.getId() + "/picture?width=320&height=320", email[0], App.user.getPassword(), mEmpresa.getText().toString(), (String) mSpinnerCargo.getSelectedItem(), null);
                    } else {
                        user = new User("", App.userfacebook.getName(), App.userfacebook.getId(), mEmpresa.getText().toString() + " - " + mSpinnerCargo.getSelectedItem(), "https://graph.facebook.com/" + App.userfacebook.getId() + "/picture?width=320&height=320", email[0], "", mEmpresa.getText().toString(), (String) mSpinnerCargo.getSelectedItem(), App.token);
                    }

                    wsUser(user);

                }
            }
        });
    }

    /**
     * Serializes the user with Gson and POSTs it to base_url + "/users", parsing the reply as a
     * User through GsonJsonRequest.
     */
    public void wsUser(User user) {
        String requestBody = new Gson().toJson(user);

        GsonJsonRequest<User> gsonObjRequest = new GsonJsonRequest<User>(Request.Method.POST, getResources().getString(R.string.base_url) + "/users", User.class, requestBody, new Response.Listener<User>() {
            @Override
            public void onResponse(User response) {
                try
                {
                    Log.i("Volley",response.toString());
                    // The reply replaces App.user. The full JSON is saved under "user" and the id
                    // under "userId", and apply() writes each one asynchronously.
                    App.user = response;
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    sp.edit().putString("user", new Gson().toJson(response)).apply();
                    sp.edit().putString("userId",App.user.getId()).apply();
                    // Any exception in this block is printed and swallowed, so the steps after it
                    // are skipped without telling the user.
                    Intent intent = new Intent(getActivity(), PublishActivity.class);
                    startActivity(intent);
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure only a toast is shown, and the user can press Register again.
                Toast.makeText(getActivity(),"Erro ao registrar usu\u00e1rio. Tente novamente.",Toast.LENGTH_LONG).show();
            }
        });
        // Zero retries, so a POST that times out after 3000 ms is not sent again by Volley.
        gsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(3000, 0, 2.0f));
        mVolleyQueue.add(gsonObjRequest);
    }

    /**
     * Creates the output file first. If that fails, the error is logged and the camera activity is
     * not launched.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(getActivity().getBaseContext(), PhotoCameraActivity.class);

        File photoFile = null;
        try {
            photoFile = createImageFile();
        } catch (IOException ex) {
            Log.e("Camera", "Erro ao capturar foto");
        }

        if (photoFile != null) {
            // The file URI in EXTRA_OUTPUT tells the camera activity where to write the picture.
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            getActivity().startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO_NEW);
        }
    }

    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

        // The name is "JPEG_", then a yyyyMMdd_HHmmss timestamp and "_". createTempFile adds
        // unique characters before ".jpg", so two photos taken in the same second still get
        // different files.
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // The same file is kept in two forms: a "file:"-prefixed string and the plain absolute
        // path.
        App.mCurrentPhotoPath = "file:" + image.getAbsolutePath();
        App.mPhotoPath = image.getAbsolutePath();
        return image;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Login results are forwarded only once goToConnectScreen has created the callback
        // manager.
        if (callbackManager != null)
            callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
