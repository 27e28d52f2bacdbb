package com.bullhead.equalizer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for the equalizer library's com.bullhead.equalizer.EqualizerFragment (not served). It
 * keeps the members the player calls: newBuilder() gives a Builder that takes the accent colour and
 * the audio session id and builds the fragment. The fragment shows a plain view naming the session
 * it is for, in the accent colour.
 */
public class EqualizerFragment extends Fragment {

    static int accentColor;

    public int audioSessionId;

    public static class Builder {
        private int audioSessionId;

        public Builder setAccentColor(int color) {
            accentColor = color;
            return this;
        }

        public Builder setAudioSessionId(int sessionId) {
            audioSessionId = sessionId;
            return this;
        }

        public EqualizerFragment build() {
            EqualizerFragment fragment = new EqualizerFragment();
            Bundle args = new Bundle();
            args.putInt("audio_session_id", audioSessionId);
            fragment.setArguments(args);
            return fragment;
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Attaches no android.media.Equalizer to the session, so the sound never changes, unlike the
     * library's fragment, whose controls set the session's equalizer bands.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        audioSessionId = getArguments() == null ? 0 : getArguments().getInt("audio_session_id");
        TextView view = new TextView(inflater.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(0xFF202020);
        view.setTextColor(accentColor);
        view.setText("Equalizer (audio session " + audioSessionId + ")");
        // The view covers the player, so touches stay on it.
        view.setClickable(true);
        return view;
    }
}
