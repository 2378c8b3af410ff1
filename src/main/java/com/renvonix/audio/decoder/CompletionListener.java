/*
 * Callback that decoders call once read has no more samples.
 */
package com.renvonix.audio.decoder;

public interface CompletionListener {
    void onComplete();
}
