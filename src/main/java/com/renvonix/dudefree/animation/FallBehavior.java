/*
 * Drops the figure under simulated gravity with shrinking bounces. At most once per 60 ms,
 * gravity, used here as vertical velocity, is added to viewCenterY and 9 × scale is added to
 * gravity. Crossing the view's vertical middle reflects velocity at 0.65 and shows the jump
 * drawable for 150 ms, then the face drawable for a 50 ms settle. The phase ends when a rebound is
 * weaker than |speed| + 2 × scale or after 8000 ms, then it restores the face, calls begin and
 * sets state 12.
 */
package com.renvonix.dudefree.animation;

import android.graphics.Canvas;

import com.renvonix.dudefree.DudeScene;
import com.renvonix.dudefree.GameUtils;

/**
 * A type of fall with bounce effect
 *
 */
public class FallBehavior extends Phase {

  boolean done = false;
  long lastMove;
  boolean bouncing;
  long lastBounce;

  boolean settling;
  long settleStart;

  // Initialize
  public FallBehavior(DudeScene scene) {
    super(scene);

  }

  @Override
  public void init() {
    scene.cooldown = 400;
    startTime = GameUtils.now();
    scene.currentDrawable = scene.jumpDrawable;
    // gravity is the vertical velocity here, a quarter of the vertical swipe velocity. speed is
    // -9 × scale, so subtracting it adds 9 × scale downward every tick.
    gravity = scene.swipeVelocityY / 4.0F;
    speed = -9;
    speed *= scene.scale;
    damping = 0.997;
    scene.updateVisuals();
    scene.playSound(6);
  }

  @Override
  public void tick() {

    if (GameUtils.now() > startTime + 8000) {
      done = true;
    }

    if (!done) {

      if (bouncing) {
        if (GameUtils.now() > lastBounce + 150) {
          bouncing = false;
          scene.currentDrawable = scene.dudeFaceDrawable;

          scene.viewCenterY = (scene.viewHeight / 2.0F) + (scene.torsoHeight / 2.0F); // we start in the center
          // The net result is viewCenterY = viewHeight / 2, which is exactly the line that the
          // bounce test compares against.
          scene.viewCenterY -= (scene.torsoHeight / 2.0F);
          settling = true;
          settleStart = GameUtils.now();
        }
      } else if (GameUtils.now() > lastMove + 60) {
        lastMove = GameUtils.now();
        scene.viewCenterY += gravity;
        if (settling) {
          if (GameUtils.now() > settleStart + 50) {
            settling = false;
          }
        } else {
          if (!bouncing && Math.abs(gravity) < scene.scale * 10) {
            scene.currentDrawable = scene.dudeFaceDrawable;
          }
        }
        if (scene.viewCenterY > scene.viewHeight / 2.0F) { // bounce
          scene.settleX();

          // Worked with scale 1: a velocity of 40 becomes -26, then -17 after subtracting speed,
          // which is above the rest limit of 11. The unconditional step at the end of the tick
          // then brings it to -8.
          gravity *= -0.65f;
          gravity -= speed;
          if (Math.abs(gravity) < Math.abs(speed) + (scene.scale * 2)) { // REST
            gravity = 0;
            done = true;
          } else {
            lastBounce = GameUtils.now();
            bouncing = true;
            if (Math.abs(gravity) > scene.scale * 10) {

              // Clamping step keeps frames[step] inside the three entries, so the third and later
              // bounces all replay the last sound.
              if (step > 2) {
                step = 2;
              }
              scene.playSound(frames[step]);
              step++;
              scene.currentDrawable = scene.jumpDrawable;
              // The jump drawable is positioned so its bottom matches the face's bottom at
              // viewHeight / 2 + torsoHeight / 2.
              scene.viewCenterY = (scene.viewHeight / 2.0F) + (scene.torsoHeight / 2.0F);
              scene.viewCenterY -= (scene.jumpHeight / 2.0F);
            }
          }

        }
        gravity -= speed;
        scene.updateVisuals();
      }
    } else {
      bouncing = false;
      settling = false;
      scene.currentDrawable = scene.dudeFaceDrawable;
      scene.settleX();
      scene.updateVisuals();
      begin();
      scene.setState(12);
    }
  }

  @Override
  public void draw(Canvas canvas) {

    scene.backgroundDrawable.draw(canvas);
    scene.reflectionDrawable.draw(canvas);
    // The eyes are drawn only together with the face drawable.
    if (scene.currentDrawable == scene.dudeFaceDrawable) {
      scene.leftEye.draw(canvas);
      scene.rightEye.draw(canvas);
      scene.currentDrawable.draw(canvas);
    } else {
      scene.currentDrawable.draw(canvas);
    }

  }
}
