/*
 * A ProgressBar that shows a position out of a duration and holds a package-visible
 * ProgressUpdater field.
 */
package com.renvonix.ui.verticalseekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A progress bar whose refreshes ProgressUpdater runs; it keeps the last updater for reuse.
 */
public class VerticalProgressBar extends ProgressBar
{
    ProgressUpdater progressUpdater;

    public VerticalProgressBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Shows progress out of duration.
     */
    void refreshProgress(int progress, int duration, boolean fromUser)
    {
        // The maximum goes first, so setProgress clamps against the new duration rather than the
        // old one.
        setMax(duration);
        setProgress(progress);
    }
}
