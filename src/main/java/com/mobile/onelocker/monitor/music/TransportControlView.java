/*
 * Lock-screen music bar that listens for player broadcasts and sends media key presses back. It
 * registers its receiver while attached to a window and drops it on detach; each broadcast may
 * update the track text and always updates the play state. updatePlayState keeps the play button
 * icon, the cached playing flag and the view's visibility in step, and runs after inflation, on
 * every broadcast, before each show and after a play tap.
 */
package com.mobile.onelocker.monitor.music;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.onelocker.widget.LockerView;
import com.mobile.screen.locker.R;

/**
 * Music controls on the lock screen: the playing track and previous / play-pause / next buttons,
 * which send media keys to the player. Shown while music plays. Track and play state come from
 * the players' "metachanged" / "playstatechanged" broadcasts.
 */
public class TransportControlView extends LinearLayout implements LockerView.ShowHideCallback,
        View.OnClickListener {

    private static final String ACTION_META_CHANGED = "com.android.music.metachanged";
    private static final String ACTION_PLAY_STATE_CHANGED = "com.android.music.playstatechanged";

    private TextView mTrackInfo;
    private ImageView mBtnPlay;
    /**
     * Last known play state, used to flip the state when the play button is tapped.
     */
    private boolean mPlaying;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String track = intent.getStringExtra("track");
            String artist = intent.getStringExtra("artist");
            // A broadcast without a track keeps the old text; an artist, when present, follows as
            // track - artist.
            if (!TextUtils.isEmpty(track)) {
                mTrackInfo.setText(TextUtils.isEmpty(artist) ? track : track + " - " + artist);
            }
            // Without a playing extra, the system's current music state decides.
            updatePlayState(intent.getBooleanExtra("playing", isMusicActive()));
        }
    };

    public TransportControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTrackInfo = (TextView) findViewById(R.id.artist_album);
        mBtnPlay = (ImageView) findViewById(R.id.btn_play);
        findViewById(R.id.btn_prev).setOnClickListener(this);
        mBtnPlay.setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
        updatePlayState(isMusicActive());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter filter = new IntentFilter(ACTION_META_CHANGED);
        filter.addAction(ACTION_PLAY_STATE_CHANGED);
        // Registered on attach and unregistered on detach; the two must stay paired, since
        // unregistering a receiver that is not registered throws.
        getContext().registerReceiver(mReceiver, filter);
    }

    @Override
    protected void onDetachedFromWindow() {
        getContext().unregisterReceiver(mReceiver);
        super.onDetachedFromWindow();
    }

    private boolean isMusicActive() {
        AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        return am != null && am.isMusicActive();
    }

    private void updatePlayState(boolean playing) {
        mPlaying = playing;
        mBtnPlay.setImageResource(playing ? R.drawable.ic_media_pause_selector : R.drawable.ic_media_play_selector);
        // Stays visible while paused once a track name was shown; with nothing playing and no
        // track text the bar is gone.
        setVisibility(playing || !TextUtils.isEmpty(mTrackInfo.getText()) ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_prev) {
            sendMediaKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        } else if (id == R.id.btn_next) {
            sendMediaKey(KeyEvent.KEYCODE_MEDIA_NEXT);
        } else if (id == R.id.btn_play) {
            sendMediaKey(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
            // The state flips at once without waiting for the player's broadcast, which corrects
            // it when it arrives.
            updatePlayState(!mPlaying);
        }
    }

    private void sendMediaKey(int keyCode) {
        // Each key goes out as a press and then a release, as a real button would send.
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent key = new KeyEvent(action, keyCode);
            // From KitKat on the AudioManager delivers the key; earlier versions fall back to an
            // ordered media button broadcast.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                am.dispatchMediaKeyEvent(key);
            } else {
                Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                intent.putExtra(Intent.EXTRA_KEY_EVENT, key);
                getContext().sendOrderedBroadcast(intent, null);
            }
        }
    }

    @Override
    public void onPreShow(String from, Intent intent) {
        // Refreshes the state before showing, since broadcasts sent while detached were not
        // received.
        updatePlayState(isMusicActive());
    }

    @Override
    public void onPreHide(ComponentName topActivity) {
    }
}
