/*
 * Plays the bundled intro clip, then leaves the video screen. onCreateView points the VideoView at
 * the raw resource and starts it. Both the completion listener and a tap go through close(), whose
 * done flag lets only the first of them act. VideoActivity.fromMain decides whether MainActivity
 * is started before the host activity finishes.
 */
package br.com.gartetor.eventapp.fragment;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import br.com.gartetor.eventapp.R;
import br.com.gartetor.eventapp.activity.MainActivity;
import br.com.gartetor.eventapp.activity.VideoActivity;

/**
 * The intro video. When it ends or is tapped, MainActivity is opened, or, when the video was
 * opened from MainActivity, the video screen just closes.
 */
public class VideoFragment extends Fragment {
    private static final String ARG_SECTION_NUMBER = "section_number";

    private VideoView mVideoView;
    private boolean done = false;

    public VideoFragment() {
    }

    public static VideoFragment newInstance(int sectionNumber) {
        VideoFragment fragment = new VideoFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);

        mVideoView = (VideoView) view.findViewById(R.id.videoView);
        mVideoView.setVideoURI(Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + R.raw.intro));
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                close();
            }
        });
        mVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        mVideoView.start();

        return view;
    }

    /**
     * Runs once, whichever of the end of the video or a tap comes first.
     */
    private void close() {
        // The done flag stops a tap followed by the clip ending from starting MainActivity twice.
        // A null activity means the fragment is detached, so there is nothing to start or finish.
        if (done || getActivity() == null) {
            return;
        }
        done = true;
        if (!VideoActivity.fromMain) {
            startActivity(new Intent(getActivity(), MainActivity.class));
        }
        getActivity().finish();
    }
}
