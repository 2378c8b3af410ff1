/*
 * Animates a talking mouth with two drawables: state 0 rests and draws nothing, 1 shows mouth1 and
 * 2 shows mouth2. updateState, when called repeatedly, moves from rest to state 1 and then
 * alternates between 1 and 2 after random durations. changeState restarts the timer of the state
 * it enters, while setState only picks the drawable. resize sets the sizes and drawAt positions
 * both drawables, which draw then shows.
 */
package com.renvonix.dudefree;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.util.Random;

/**
 * Mouth open/mid/close animation.
 */
public class MouthAnimator {

    public Drawable currentMouth;
    float baseWidth1;
    float baseHeight1;
    float baseWidth2;
    float baseHeight2;
    public Drawable mouth1Drawable;
    public Drawable mouth2Drawable;
    long restTimeStamp;
    /**
     * Random 90 to 299 ms, chosen by setState(0).
     */
    int longRestDuration;
    public int state = 0;
    public long mouth1StartTime;
    public long mouth2StartTime;
    public long restStartTime;
    private long mouth1Duration;
    private long mouth2Duration;
    private long shortRestDuration;
    Random random = new Random();
    float mouth1Width;
    float mouth1Height;
    float mouth2Width;
    float mouth2Height;
    int index;
    DudeScene owner;

    public MouthAnimator(Context context, DudeScene owner, int index) {
        this.index = index;
        this.owner = owner;
        this.mouth1Drawable = context.getResources().getDrawable(R.drawable.mouth1);
        this.mouth2Drawable = context.getResources().getDrawable(R.drawable.mouth2);
        // Initial durations are random 80 to 229 ms.
        this.mouth1Duration = this.random.nextInt(150) + 80;
        this.mouth2Duration = this.random.nextInt(150) + 80;
        this.shortRestDuration = this.random.nextInt(150) + 80;
    }

    /**
     * Only the scale is used: 184×102 and 184×119 truncated to whole pixels, e.g. s = 0.5 gives
     * 92×51 and 92×59.
     */
    public void resize(float x, float y, float w, float h, float s) {
        this.baseWidth1 = (float) ((int) (184.0f * s));
        this.baseHeight1 = (float) ((int) (s * 102.0f));
        this.baseWidth2 = (float) ((int) (184.0f * s));
        this.baseHeight2 = (float) ((int) (s * 119.0f));
        applyBaseSize();
    }

    public void applyBaseSize() {
        this.mouth1Width = this.baseWidth1;
        this.mouth1Height = this.baseHeight1;
        this.mouth2Width = this.baseWidth2;
        this.mouth2Height = this.baseHeight2;
    }

    public void drawAt(float cx, float top) {
        // The centre sits half the height below top, so top is the top edge of each mouth.
        GameUtils.setBoundsCentered(this.mouth1Drawable, cx, this.mouth1Height / 2.0f + top, this.mouth1Width, this.mouth1Height);
        GameUtils.setBoundsCentered(this.mouth2Drawable, cx, this.mouth2Height / 2.0f + top, this.mouth2Width, this.mouth2Height);
    }

    void openMouth() {
        setState(1);
    }

    /**
     * Picks new random times: mouth1 for 80 to 229 ms, mouth2 for 180 to 329 ms, a short rest for
     * 10 to 59 ms.
     */
    public void changeState(int s) {
        this.state = s;
        this.currentMouth = null;
        if (this.state == 1) {
            this.currentMouth = this.mouth1Drawable;
            this.mouth1StartTime = System.currentTimeMillis();
            this.mouth1Duration = this.random.nextInt(150) + 80;
        } else if (this.state == 2) {
            this.currentMouth = this.mouth2Drawable;
            this.mouth2StartTime = System.currentTimeMillis();
            this.mouth2Duration = this.random.nextInt(150) + 180;
        } else if (this.state == 0) {
            this.restStartTime = System.currentTimeMillis();
            this.shortRestDuration = this.random.nextInt(50) + 10;
        }
    }

    /**
     * Does not touch restStartTime, so updateState's rest check still uses the last
     * changeState(0).
     */
    public void setState(int s) {
        this.state = s;
        this.currentMouth = null;
        if (this.state == 1) {
            this.currentMouth = this.mouth1Drawable;
        } else if (this.state == 2) {
            this.currentMouth = this.mouth2Drawable;
        }
        if (this.state == 0) {
            this.restTimeStamp = GameUtils.now();
            this.longRestDuration = this.random.nextInt(210) + 90;
        }
    }

    /**
     * Never returns to state 0; resting happens only through an outside setState or changeState.
     */
    public void updateState() {
        if (this.state == 0 && System.currentTimeMillis() - this.restStartTime > this.shortRestDuration) {
            changeState(1);
        } else if (this.state == 1 && System.currentTimeMillis() - this.mouth1StartTime > this.mouth1Duration) {
            changeState(2);
        } else if (this.state == 2 && System.currentTimeMillis() - this.mouth2StartTime > this.mouth2Duration) {
            changeState(1);
        }
    }

    public void draw(Canvas canvas) {
        if (this.state != 0) {
            this.currentMouth.draw(canvas);
        }
    }
}
