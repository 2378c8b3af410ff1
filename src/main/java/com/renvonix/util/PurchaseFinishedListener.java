/*
 * Single-method callback that reports how a purchase flow ended.
 */
package com.renvonix.util;

/**
 * Told when a purchase flow has ended; purchase is null unless it succeeded.
 */
public interface PurchaseFinishedListener {
   void onPurchaseFinished(ErrorInfo result, Purchase purchase);
}
