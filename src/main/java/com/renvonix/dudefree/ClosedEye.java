/*
 * Holds one stoned or closed eye overlay for the dude's face. DudeScene sizes it with setLayout,
 * picks an image with setStyle, positions it with drawAt and paints it with draw. visibleState
 * picks the image: 1 is the stoned image and the starting state, 2 is the closed eye, and 0 hides
 * the overlay.
 */
package com.renvonix.dudefree;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class ClosedEye {
    float centerX;
    float centerY;
    float homeX;
    float homeY;
    float offsetX;
    float offsetY;
    float currentX;
    float currentY;
    float width;
    float height;
    int hitRadius;
    float scale;
    DudeScene owner;
    public Drawable closedEyeDrawable;
    public Drawable stondedDrawable;
    public Drawable currentDrawable;
    int side;
    /**
     * 0 hides the overlay, 1 shows the stoned image and 2 the closed eye; drawAt and draw both
     * skip all work at 0.
     */
    int visibleState;

    public ClosedEye(Context ctx, DudeScene owner, int side) {
        this.side = side;
        this.visibleState = 1;
        this.owner = owner;
        this.closedEyeDrawable = ctx.getResources().getDrawable(R.drawable.closedeye);
        this.stondedDrawable = ctx.getResources().getDrawable(R.drawable.stonded);
        this.currentDrawable = this.stondedDrawable;
    }

    public void setLayout(float cx, float cy, float ox, float oy, float s) {
        this.centerX = cx;
        this.centerY = cy;
        this.homeX = ox;
        this.homeY = oy;
        this.offsetX = 0.0f;
        this.offsetY = 0.0f;
        this.currentX = this.homeX;
        this.currentY = this.homeY;
        this.scale = s;
        // All sizes scale with s and are truncated to whole pixels: at s = 2 the hit radius is 120
        // and the image box is 110 by 198.
        this.hitRadius = (int) (60.0f * s);
        this.width = (float) ((int) (55.0f * s));
        this.height = (float) ((int) (99.0f * s));
    }

    public void setStyle(int s) {
        this.visibleState = s;
        this.currentDrawable = null;
        // Any value other than 1 or 2 leaves no image chosen.
        if (this.visibleState == 1) {
            this.currentDrawable = this.stondedDrawable;
        } else if (this.visibleState == 2) {
            this.currentDrawable = this.closedEyeDrawable;
        }
    }

    public void drawAt(float cx, float cy) {
        if (this.visibleState != 0) {
            // The image sits 2 × scale below the given point. drawAt only sets bounds, so it has
            // to run before draw for the image to appear in the right place.
            GameUtils.setBoundsCentered(this.currentDrawable, cx, (this.scale * 2.0f) + cy, this.width, this.height);
        }
    }

    public void draw(Canvas canvas) {
        if (this.visibleState != 0) {
            this.currentDrawable.draw(canvas);
        }
    }
}
