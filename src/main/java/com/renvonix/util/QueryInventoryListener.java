/*
 * Single-method callback for the result and contents of an inventory query.
 */
package com.renvonix.util;

/**
 * Told when an inventory query has finished; inventory is null on failure.
 */
public interface QueryInventoryListener {
   void onQueryInventoryFinished(ErrorInfo result, Inventory inventory);
}
