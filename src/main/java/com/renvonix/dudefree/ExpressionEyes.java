/*
 * Drives the expression overlay above the face. resize sets its sizes from scale, drawEyes places
 * both images at the face top, and updateBlink, called on pointer moves, toggles state between 0
 * and 1 at random intervals. State 1 draws primaryDrawable, state 2 draws secondaryDrawable and
 * state 0 draws nothing.
 */
package com.renvonix.dudefree;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.util.Random;

public class ExpressionEyes {
    float baseWidth;
    float baseHeight;
    long lastBlinkTime;
    int blinkInterval;
    private boolean blinking;
    public Drawable primaryDrawable;
    public Drawable secondaryDrawable;
    float drawWidth;
    float drawHeight;
    float targetWidth;
    float targetHeight;
    public Drawable currentDrawable;
    float width;
    float height;
    public int state = 0;
    Random random = new Random();
    int type;
    DudeScene owner;

    public ExpressionEyes(Context ctx, DudeScene owner, int side) {
        this.type = side;
        this.owner = owner;
        this.primaryDrawable = ctx.getResources().getDrawable(R.drawable.expressie);
        this.secondaryDrawable = ctx.getResources().getDrawable(R.drawable.expressie);
    }

    /**
     * x, y, w and h are ignored. Sizes are 213 by 161 units truncated to whole pixels, so scale 2
     * gives 426 by 322.
     */
    public void resize(float x, float y, float w, float h, float s) {
        this.baseWidth = (float) ((int) (213.0f * s));
        this.baseHeight = (float) ((int) (161.0f * s));
        this.width = (float) ((int) (213.0f * s));
        this.height = (float) ((int) (161.0f * s));
        this.currentDrawable = null;
        applyBaseSize();
    }

    public void reset() {
        setState(0);
        this.blinking = false;
    }

    public void applyBaseSize() {
        this.drawWidth = this.baseWidth;
        this.drawHeight = this.baseHeight;
        this.targetWidth = this.width;
        this.targetHeight = this.height;
    }

    /**
     * Both images are centred on cx with their tops at top; the secondary image uses the target
     * size.
     */
    public void drawEyes(float cx, float top) {
        GameUtils.setBoundsCentered(this.primaryDrawable, cx, (this.drawHeight / 2.0f) + top, this.drawWidth, this.drawHeight);
        GameUtils.setBoundsCentered(this.secondaryDrawable, cx, (this.drawHeight / 2.0f) + top, this.targetWidth, this.targetHeight);
    }

    /**
     * Any value other than 1 or 2 leaves no image chosen.
     */
    public void setState(int s) {
        this.state = s;
        this.currentDrawable = null;
        if (this.state == 1) {
            this.currentDrawable = this.primaryDrawable;
        } else if (this.state == 2) {
            this.currentDrawable = this.secondaryDrawable;
        }
    }

    public void updateBlink() {
        // lastBlinkTime and blinkInterval start at 0, so the first call acts at once. On the first
        // expiry there is a 1-in-4 chance of only starting another wait; after that, each expired
        // interval toggles the state.
        if (GameUtils.now() > this.lastBlinkTime + this.blinkInterval) {
            if (this.blinking) {
                toggleBlink();
                return;
            }
            this.blinking = true;
            if (this.random.nextInt(4) == 1) {
                this.lastBlinkTime = GameUtils.now();
                this.blinkInterval = this.random.nextInt(900) + 450;
                return;
            }
            toggleBlink();
        }
    }

    void toggleBlink() {
        this.lastBlinkTime = GameUtils.now();
        // nextInt(900) + 450 gives a wait of 450 to 1349 ms.
        this.blinkInterval = this.random.nextInt(900) + 450;
        if (this.state == 1) {
            setState(0);
        } else {
            setState(1);
        }
    }

    public void draw(Canvas canvas) {
        if (this.state != 0) {
            this.currentDrawable.draw(canvas);
        }
    }
}
