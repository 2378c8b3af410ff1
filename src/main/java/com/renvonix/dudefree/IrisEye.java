/*
 * Positions and paints one eye whose iris can look in a direction. DudeScene calls setLayout on
 * resize, drawAt to set bounds and draw to paint. The look methods and pushFrom set the iris
 * offset, while settle and settleX walk it back to zero in fixed steps, which isCentered and
 * isCenteredX report. draw paints the white, then the iris clipped to the eye's width, then the
 * shading on top.
 */
package com.renvonix.dudefree;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * One eye, drawn as white, iris and shading layers. The right eye is side 1 and gets a small
 * horizontal shift. offsetX and offsetY hold the iris offset from the eye centre.
 */
public class IrisEye {
    float centerX;
    float centerY;
    float irisWidth;
    float irisHeight;
    float offsetX;
    float offsetY;
    /**
     * Current iris size. applyRatio scales the width, and reset or resetHome put both dimensions
     * back to irisWidth by irisHeight.
     */
    float irisDrawWidth;
    float irisDrawHeight;
    /**
     * Last centre passed to drawAt; draw clips the iris around it.
     */
    float drawX;
    float drawY;
    float eyeWidth;
    float eyeHeight;
    float pupilRadius;
    float pupilMaxRadius;
    DudeScene owner;
    public Drawable whiteDrawable;
    public Drawable shadingDrawable;
    int side;
    public Drawable irisDrawable;
    int hitRadius;
    float scale;

    public IrisEye(Context ctx, DudeScene owner, int side) {
        this.side = side;
        this.owner = owner;
        this.whiteDrawable = ctx.getResources().getDrawable(R.drawable.eyewhite_single);
        this.shadingDrawable = ctx.getResources().getDrawable(R.drawable.eyewhite_shading);
        this.irisDrawable = ctx.getResources().getDrawable(R.drawable.irispupil);
    }

    /**
     * px and py are the iris size, not a position. Offsets start at 0, and the eye is 55 by 99
     * units truncated to whole pixels, so scale 2 gives 110 by 198.
     */
    public void setLayout(float cx, float cy, float px, float py, float s) {
        this.centerX = cx;
        this.centerY = cy;
        this.irisWidth = px;
        this.irisHeight = py;
        this.offsetX = 0.0f;
        this.offsetY = 0.0f;
        this.irisDrawWidth = this.irisWidth;
        this.irisDrawHeight = this.irisHeight;
        this.scale = s;
        this.hitRadius = (int) (60.0f * s);
        this.eyeWidth = (float) ((int) (55.0f * s));
        this.eyeHeight = (float) ((int) (99.0f * s));
    }

    /**
     * Multiplies the current width, so repeated calls compound: 0.5 twice turns 40 into 10 until a
     * reset.
     */
    public void applyRatio(double ratio) {
        this.irisDrawWidth = (float) (this.irisDrawWidth * ratio);
    }

    public void reset() {
        this.offsetX = 0.0f;
        this.offsetY = 0.0f;
        this.irisDrawWidth = this.irisWidth;
        this.irisDrawHeight = this.irisHeight;
    }

    /**
     * Restores the iris size but keeps the offset.
     */
    public void resetHome() {
        this.irisDrawWidth = this.irisWidth;
        this.irisDrawHeight = this.irisHeight;
    }

    public void drawAt(float cx, float cy) {
        this.drawX = cx;
        this.drawY = cy;
        // The iris centre is moved by the offset, so a nonzero offset pulls the pupil
        // off centre.
        GameUtils.setBoundsCentered(this.irisDrawable, this.offsetX + cx, this.offsetY + cy, this.irisDrawWidth, this.irisDrawHeight);
        // The right eye's white shifts 4 × scale and its shading 2 × scale to the right, and both
        // eyes' layers sit 3 × scale lower.
        if (this.side == 1) {
            GameUtils.setBoundsCentered(this.whiteDrawable, (this.scale * 4.0f) + cx, (this.scale * 3.0f) + cy, this.eyeWidth, this.eyeHeight);
        } else {
            GameUtils.setBoundsCentered(this.whiteDrawable, cx, (this.scale * 3.0f) + cy, this.eyeWidth, this.eyeHeight);
        }
        if (this.side == 1) {
            GameUtils.setBoundsCentered(this.shadingDrawable, (this.scale * 2.0f) + cx, (this.scale * 3.0f) + cy, this.eyeWidth, this.eyeHeight);
        } else {
            GameUtils.setBoundsCentered(this.shadingDrawable, cx, (this.scale * 3.0f) + cy, this.eyeWidth, this.eyeHeight);
        }
    }

    /**
     * Tests against a circle of hitRadius around the layout centre, not the last drawAt position.
     */
    public boolean contains(float x, float y) {
        return GameUtils.isWithinRadius(this.centerX, x, this.centerY, y, this.hitRadius);
    }

    /**
     * Moves each offset 5 × scale toward zero and snaps it to zero once under one step. At scale 2
     * an offset of 23 becomes 13, then 0 on the next call, since 3 is under a step.
     */
    public void settle() {
        float step = 5.0f * this.scale;
        if (this.offsetX < 0.0f) {
            this.offsetX += step;
        } else if (this.offsetX > 0.0f) {
            this.offsetX -= step;
        }
        if (this.offsetY < 0.0f) {
            this.offsetY += step;
        } else if (this.offsetY > 0.0f) {
            this.offsetY -= step;
        }
        if (Math.abs(this.offsetX) < step) {
            this.offsetX = 0.0f;
        }
        if (Math.abs(this.offsetY) < step) {
            this.offsetY = 0.0f;
        }
    }

    /**
     * Same walk on x only, with a step of one scale unit, so the return is five times slower than
     * settle.
     */
    public void settleX() {
        float step = this.scale * 1.0f;
        if (this.offsetX < 0.0f) {
            this.offsetX += step;
        } else if (this.offsetX > 0.0f) {
            this.offsetX -= step;
        }
        if (Math.abs(this.offsetX) < step) {
            this.offsetX = 0.0f;
        }
    }

    public boolean isCentered() {
        return this.offsetX == 0.0f && this.offsetY == 0.0f;
    }

    public boolean isCenteredX() {
        return this.offsetX == 0.0f;
    }

    public static float distance(float x1, float y1, float x2, float y2) {
        float dx = x1 - x2;
        float dy = y1 - y2;
        // The squared distance is truncated to an int before GameUtils.integerSqrt; points 3 and 4
        // apart pass 25.
        return GameUtils.integerSqrt((int) ((dx * dx) + (dy * dy)));
    }

    public static double[] offsetVector(float x1, float y1, float x2, float y2) {
        // Vector from the first point to the second.
        return new double[]{x2 - x1, y2 - y1};
    }

    /**
     * Points the offset along the from→to direction, with length 0.75 × the iris width. With iris
     * 40 and direction (3,4), d = 5 gives (18, 24). Equal points give d = 0 and NaN offsets.
     */
    public void pushFrom(float from_x, float from_y, float to_x, float to_y) {
        float d = distance(from_x, from_y, to_x, to_y);
        double[] off = offsetVector(from_x, from_y, to_x, to_y);
        float length = this.irisWidth * 0.750f;
        this.offsetX = (float) ((off[0] / d) * length);
        this.offsetY = (float) ((off[1] / d) * length);
    }

    /**
     * x and y are ignored; the shift is always half the iris width.
     */
    public void lookRight(float x, float y) {
        this.offsetX = this.irisWidth * 0.5f;
        this.offsetY = 0.0f;
    }

    /**
     * Mirror of lookRight; x and y are ignored here too.
     */
    public void lookLeft(float x, float y) {
        this.offsetX = -(this.irisWidth * 0.5f);
        this.offsetY = 0.0f;
    }

    public void draw(Canvas canvas) {
        // The clip is 5 × scale narrower than the eye: with eyeWidth 110 at scale 2, the iris is
        // cut to 50 on each side of drawX.
        float clip = (this.eyeWidth - (this.scale * 5.0f)) / 2.0f;
        canvas.save();
        this.whiteDrawable.draw(canvas);
        canvas.clipRect(this.drawX - clip, this.drawY - (this.eyeHeight / 2.0f), this.drawX + clip, this.drawY + (this.eyeHeight / 2.0f));
        this.irisDrawable.draw(canvas);
        // restore ends the clip, so the shading layer draws unclipped over the white and iris.
        canvas.restore();
        this.shadingDrawable.draw(canvas);
    }
}
