/*
 * Stand-in for ExoPlayer r2.1 (only 2.14 and later are served, without this API): a player
 * that decodes and sounds nothing. See SimpleExoPlayer.
 */
package com.google.android.exoplayer2.extractor;

/**
 * Creates no extractors, unlike ExoPlayer's.
 */
public final class DefaultExtractorsFactory implements ExtractorsFactory {
}
