/*
 * Runnable that hands stored progress values to a VerticalProgressBar. After running, it stores
 * itself in the bar's progressUpdater field, and setValues lets that same instance be refilled for
 * a later run.
 */
package com.renvonix.ui.verticalseekbar;

class ProgressUpdater
    implements Runnable
{

    final VerticalProgressBar progressBar;
    private int progress;
    private int duration;
    private boolean director;

    ProgressUpdater(VerticalProgressBar pb, int progress, int duration, boolean director)
    {
        progressBar = pb;
        this.progress = progress;
        this.duration = duration;
        this.director = director;
    }

    public void run()
    {
        progressBar.refreshProgress(progress, duration, director);
        progressBar.progressUpdater = this;
    }

    public void setValues(int progress, int duration, boolean director)
    {
        this.progress = progress;
        this.duration = duration;
        this.director = director;
    }
}
