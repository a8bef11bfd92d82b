/*
 * Stand-in for ExoPlayer r2.1 (only 2.14 and later are served, without this API): a player
 * that decodes and sounds nothing. See SimpleExoPlayer.
 */
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.os.Build;

public final class Util {
    private Util() {
    }

    public static String getUserAgent(Context context, String applicationName) {
        return applicationName + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }
}
