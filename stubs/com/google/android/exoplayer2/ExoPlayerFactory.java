/*
 * Stand-in for ExoPlayer r2.1 (only 2.14 and later are served, without this API): a player
 * that decodes and sounds nothing. See SimpleExoPlayer.
 */
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.TrackSelector;

public final class ExoPlayerFactory {
    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(Context context, TrackSelector trackSelector, LoadControl loadControl) {
        // All three arguments are ignored; ExoPlayer's uses them.
        return new SimpleExoPlayer();
    }
}
