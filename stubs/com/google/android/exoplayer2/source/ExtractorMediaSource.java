/*
 * Stand-in for ExoPlayer r2.1 (only 2.14 and later are served, without this API): a player
 * that decodes and sounds nothing. See SimpleExoPlayer.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/** The media at a URI: a URL, or a file path (relative paths start at the working directory). */
public final class ExtractorMediaSource implements MediaSource {

    public interface EventListener {
    }

    private final Uri uri;

    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory, ExtractorsFactory extractorsFactory,
            Handler eventHandler, EventListener eventListener) {
        // Only the URI is kept; ExoPlayer uses the other arguments.
        this.uri = uri;
    }

    /** Reads the whole media and returns its size in bytes. */
    public long readLength() throws IOException {
        URL url = uri.getScheme() == null ? new File(uri.toString()).toURI().toURL() : new URL(uri.toString());
        long length = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = url.openStream()) {
            for (int n; (n = in.read(buffer)) > 0; ) {
                length += n;
            }
        }
        return length;
    }
}
