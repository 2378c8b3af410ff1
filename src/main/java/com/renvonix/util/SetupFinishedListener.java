/*
 * Single-method callback that delivers the outcome of the billing setup.
 */
package com.renvonix.util;

/**
 * Told when the billing setup has finished, with its result.
 */
public interface SetupFinishedListener {
   void onSetupFinished(ErrorInfo result);
}
