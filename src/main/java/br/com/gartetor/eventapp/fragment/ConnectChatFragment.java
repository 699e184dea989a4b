/*
 * Shows one of two layouts, chosen by the "type" argument: a Facebook login button, or a
 * registration form filled from the Facebook profile. After a login succeeds, the profile is
 * stored in the shared application object and the host is asked to refresh. The host is either the
 * parent ChatFragment under MainActivity or a ChatProgramationDetailActivity. The registration
 * form shows the profile name and picture, asks the Graph API for the email, and on submit passes
 * a User to the host's wsUser. Login results reach the SDK only through onActivityResult, which
 * forwards them to the callback manager.
 */
package br.com.gartetor.eventapp.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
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
import br.com.gartetor.eventapp.activity.ChatProgramationDetailActivity;
import br.com.gartetor.eventapp.activity.MainActivity;
import br.com.gartetor.eventapp.models.User;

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
import com.squareup.picasso.Picasso;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectChatFragment extends Fragment {
    /**
     * Argument key and its two accepted values; onCreateView compares the TYPE argument with
     * CONNECT and REGISTER.
     */
    public static final String TYPE = "type";
    public static final String CONNECT = "connect";
    public static final String REGISTER = "register";
    private View mTextTitle;
    private ImageView mImage;
    private TextView mTxtNome;
    private EditText mEmpresa;
    private RelativeLayout connectRelativeLayout;
    private ScrollView registerRelativeLayout;
    private LoginButton mBtnFacebook;
    private CallbackManager callbackManager;
    private Context mContext;
    private ProfileTracker mProfileTracker;
    private AccessTokenTracker accessTokenTracker;
    private GartetorApp App;
    private Button mBtnRegistrar;
    private Spinner mSpinnerCargo;
    private View mSocialView;

    public ConnectChatFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        mContext = activity;
        App = (GartetorApp) activity.getApplicationContext();
    }

    /**
     * Each tracker stops itself after its first profile change; stopping it here also covers a
     * fragment destroyed before that change arrives.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mProfileTracker != null) {
            mProfileTracker.stopTracking();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate a layout file containing the user interface
        final View viewRoot = inflater.inflate(R.layout.fragment_connect_chat, container, false);

        connectRelativeLayout = (RelativeLayout) viewRoot.findViewById(R.id.connect_layout);
        registerRelativeLayout = (ScrollView) viewRoot.findViewById(R.id.register_layout);
        mImage = (ImageView) viewRoot.findViewById(R.id.image);
        mTxtNome = (TextView) viewRoot.findViewById(R.id.txtNome);
        mEmpresa = (EditText) viewRoot.findViewById(R.id.editEmpresa);
        mSpinnerCargo = (Spinner) viewRoot.findViewById(R.id.spinner);
        mBtnRegistrar = (Button) viewRoot.findViewById(R.id.btnRegistrar);
        // The arguments must contain TYPE, or this call throws. Any value other than the two
        // constants makes neither layout visible here and wires no listeners.
        if(getArguments().get(TYPE).equals(CONNECT)) {
            connectRelativeLayout.setVisibility(View.VISIBLE);
            mTextTitle = viewRoot.findViewById(R.id.textTitle);
            mBtnFacebook = (LoginButton) viewRoot.findViewById(R.id.login_button);
            // The email permission is what lets the Graph request in the registration branch
            // return an address.
            mBtnFacebook.setReadPermissions(Arrays.asList("email", "public_profile"));
            // Binding the button to this fragment sends the login activity's result to this
            // fragment's onActivityResult.
            mBtnFacebook.setFragment(this);

            // The manager is created only in this branch; it receives the results that
            // onActivityResult forwards.
            callbackManager = CallbackManager.Factory.create();
            // Callback registration
            mBtnFacebook.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

                @Override
                public void onSuccess(LoginResult loginResult) {
                    Log.d("FACEBOOK", "login!");
                    AccessToken.refreshCurrentAccessTokenAsync();
                    // Right after login the profile may not be loaded yet. The tracker starts
                    // listening when constructed, stores the first profile it receives, then
                    // stops.
                    if (Profile.getCurrentProfile() == null) {

                                mProfileTracker = new ProfileTracker() {
                                    @Override
                                    protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                                        App.userfacebook = currentProfile;
                                        mProfileTracker.stopTracking();
                                        Log.d("FACEBOOK", "get new profile !");
                                        try {
                                            // Under MainActivity the parent fragment must be a
                                            // ChatFragment. A failed cast or a missing parent is
                                            // caught and only printed, so the login still counts
                                            // but the tabs are not refreshed.
                                            if (mContext instanceof MainActivity)
                                                ((ChatFragment)getParentFragment()).update();
                                            else {
                                                if (mContext instanceof ChatProgramationDetailActivity) {
                                                    ((ChatProgramationDetailActivity)getActivity()).update();
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                };

                    } else {
                        App.userfacebook = Profile.getCurrentProfile();

                        Log.d("FACEBOOK", "get profile !");
                        try {
                            if (mContext instanceof MainActivity)
                                ((ChatFragment)getParentFragment()).update();
                            else {
                                if (mContext instanceof ChatProgramationDetailActivity) {
                                    ((ChatProgramationDetailActivity)mContext).update();
                                }
                            }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onCancel() {
                // A cancelled login only shows a message; App.userfacebook keeps its previous
                // value.
                Toast.makeText(getActivity(), getResources().getString(R.string.facebook_chat_error), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError (FacebookException exception){
                Log.d("FACEBOOK", "login error!");
                // The error toast shows the SDK's exception message after a fixed prefix.
                Toast.makeText(getActivity(), "Erro: " + exception.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    } else if(getArguments().get(TYPE).equals(REGISTER)) {
            registerRelativeLayout.setVisibility(View.VISIBLE);

            // mutate() gives this view its own copy of the background drawable, so the white tint
            // does not spread to other views that share the same drawable resource.
            mEmpresa.getBackground().mutate().setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);
            mSpinnerCargo.getBackground().mutate().setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);

            // The role options come from App.mSbdEvents.areas, and the same row layout is used for
            // the closed spinner and its dropdown.
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(mContext, R.layout.simple_spinner_black, App.mSbdEvents.areas);
            arrayAdapter.setDropDownViewResource(R.layout.simple_spinner_black);

            mSpinnerCargo.setAdapter(arrayAdapter);

            AccessToken.refreshCurrentAccessTokenAsync();

            // Same wait-or-use pattern as the login branch, but here the profile fills the name
            // and picture. The picture is the Graph profile image at 320x320, scaled to the
            // ImageView by fit and centerCrop.
            if (Profile.getCurrentProfile() == null) {
                mProfileTracker = new ProfileTracker() {
                    @Override
                    protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                        App.userfacebook = currentProfile;
                        mProfileTracker.stopTracking();
                        Log.d("FACEBOOK", "get new profile !");
                        mTxtNome.setText(App.userfacebook.getName());
                        Picasso.with(mContext).load("https://graph.facebook.com/" + App.userfacebook.getId() + "/picture?width=320&height=320").fit().centerCrop().into(mImage);

                    }
                };
            } else {
                App.userfacebook = Profile.getCurrentProfile();

                Log.d("FACEBOOK", "get profile !");
                mTxtNome.setText(App.userfacebook.getName());
                Picasso.with(mContext).load("https://graph.facebook.com/" + App.userfacebook.getId() + "/picture?width=320&height=320").fit().centerCrop().into(mImage);
            }

            // A one-element array lets the anonymous callback write a local. email[0] stays null
            // until the async request completes, and it is read only when the register button is
            // tapped.
            final String[] email = new String[1];
            GraphRequest request = GraphRequest.newMeRequest(
                    AccessToken.getCurrentAccessToken(),
                    new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(
                                JSONObject object,
                                GraphResponse response) {
                            try {
                                // A failed request gives a null object and leaves the email unset.
                                // A response without an "email" key throws JSONException, which is
                                // caught and printed.
                                if (object != null)
                                    email[0] = object.getString("email");
                                Log.d("FACEBOOK", "email!");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
            Bundle parameters = new Bundle();
            // Limits the /me request to the email field.
            parameters.putString("fields", "email");
            request.setParameters(parameters);
            request.executeAsync();

            mBtnRegistrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty company name blocks registration; the form stays on screen with a
                    // toast.
                    if(mEmpresa.getText().toString().isEmpty()) {
                        Toast.makeText(mContext, "Preencha com o nome da sua empresa", Toast.LENGTH_LONG).show();
                        mEmpresa.setSelected(true);
                    } else {

                        User userRegister;

                        // With an existing App.user, its id and password are kept and the last
                        // argument is null. Otherwise the id and password are empty and App.token
                        // is passed. The fourth argument joins company and role: "ACME" and
                        // "Sales" give "ACME - Sales".
                        if(App.user != null) {
                            userRegister = new User(
                                    App.user.getId(),
                                    App.userfacebook.getName(),
                                    App.userfacebook.getId(),
                                    mEmpresa.getText().toString()+" - "+ mSpinnerCargo.getSelectedItem(),
                                    "https://graph.facebook.com/" + App.userfacebook.getId() + "/picture?width=320&height=320",
                                    email[0], App.user.getPassword(), mEmpresa.getText().toString(), (String) mSpinnerCargo.getSelectedItem(), null);
                        }
                        else {
                            userRegister = new User(
                                    "",
                                    App.userfacebook.getName(),
                                    App.userfacebook.getId(),
                                    mEmpresa.getText().toString()+" - "+ mSpinnerCargo.getSelectedItem(),
                                    "https://graph.facebook.com/" + App.userfacebook.getId() + "/picture?width=320&height=320",
                                    email[0], "", mEmpresa.getText().toString(), (String) mSpinnerCargo.getSelectedItem(), App.token);
                        }

                        // Under MainActivity the parent fragment's activity receives the User. Any
                        // other host gets nothing, and the tap has no visible effect.
                        if(mContext instanceof MainActivity)
                            ((MainActivity)getParentFragment().getActivity()).wsUser(userRegister);
                        else {
                            if (mContext instanceof ChatProgramationDetailActivity) {
                                ((ChatProgramationDetailActivity)mContext).wsUser(userRegister);
                            }
                        }
                    }
                }
            });
        }
    return viewRoot;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result to the Facebook SDK, which finishes the login and fires the callback
        // registered in onCreateView.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }}
