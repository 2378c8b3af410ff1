/*
 * Drives a sideways slide phase of the scene. init takes its velocity from the swipe, and each
 * tick then moves the figure at most once per 60 ms and multiplies velocity by 0.96. Hitting a
 * bound switches to a bouncing sub-state that squashes the width step by step, then to a returning
 * sub-state that stretches it back and restores the standing sizes, before sliding resumes. The
 * phase ends when velocity falls below 5 × scale, when the figure passes near the short-side
 * centre after settling, or after 8000 ms; it then lays out the scene, calls begin and sets scene
 * state 12.
 */
package com.renvonix.dudefree.animation;

import android.graphics.Canvas;

import com.renvonix.dudefree.DudeActivity;
import com.renvonix.dudefree.DudeScene;
import com.renvonix.dudefree.GameUtils;

/**
 * A sideways slide that squashes and bounces off the screen edges
 *
 */
public class BounceBehavior extends Phase {

  int leftBound;

  int rightBound;

  boolean done = false;
  private boolean returning;

  private long bounceStart;
  private long bounceDuration;

  float threshold = 5;

  private boolean movingLeft;

  private long returnStart;

  private double decay;

  int bounceCount;

  private boolean settled;

  private double bounceSpeed;

  long lastBounce;

  private boolean bouncing;

  // Initialize
  public BounceBehavior(DudeScene scene) {
    super(scene);

  }

  /**
   * Horizontal motion is driven by half the horizontal swipe velocity. The bounds lie 10 scaled
   * units outside the view edges.
   */
  @Override
  public void init() {
    scene.cooldown = 400;
    leftBound = (int) (-10 * scene.scale);
    rightBound = (int) (scene.viewWidth + 10 * scene.scale);
    startTime = GameUtils.now();

    velocity = scene.swipeVelocityX / 2.0F;
    if (velocity > 0) {
      scene.eyeController.lookRight(scene.viewCenterX, scene.viewCenterY);
    } else {
      scene.eyeController.lookLeft(scene.viewCenterX, scene.viewCenterY);

    }
    gravity = scene.swipeVelocityY / 2.0F;
    damping = 0.96;
    scene.updateVisuals();
    bounceCount = 0;
    settled = false;
    scene.playSound(3);

  }

  @Override
  public void tick() {

    // The 8000 ms limit ends the phase even in the middle of a squash or return.
    if (GameUtils.now() > startTime + 8000) {
      done = true;
    }
    if (!done) {

      if (bouncing) {
        // lastBounce serves as the shared 60 ms step timer for all three sub-states, so each
        // squash step happens at most once per 60 ms.
        if (GameUtils.now() > lastBounce + 60) {
          lastBounce = GameUtils.now();

          // Width shrinks by decay while height grows by a quarter of the lost fraction: with
          // decay 0.7 the width becomes ×0.7 and the height ×1.075.
          scene.currentWidth *= decay;
          scene.currentHeight *= 1 + ((1.0 - decay) / 4);
          scene.eyeOffsetX *= decay;
          scene.leftEye.applyRatio(decay);
          scene.rightEye.applyRatio(decay);

          // Re-anchoring keeps the outer edge pressed against the bound that was hit, so the
          // figure shrinks toward that wall.
          if (movingLeft) {
            scene.viewCenterX = leftBound + (scene.currentWidth / 2);
          } else {
            scene.viewCenterX = rightBound - (scene.currentWidth / 2);
          }

          // The squash lasts bounceDuration ms, which equals the clamped bounce speed, so harder
          // hits squash both longer and deeper.
          if (GameUtils.now() > bounceStart + bounceDuration) {
            if (movingLeft) {
              scene.viewCenterX = leftBound + (scene.currentWidth / 2);
            } else {
              scene.viewCenterX = rightBound - (scene.currentWidth / 2);
            }
            bouncing = false;
            returning = true;
            returnStart = GameUtils.now();
          }

          // Lifting the centre by half the extra height keeps the bottom at viewHeight / 2 +
          // torsoHeight / 2: with height 120 and torso height 100, overlap is 10 and the bottom
          // stays at viewHeight / 2 + 50.
          int overlap = (int) (scene.currentHeight - scene.torsoHeight) / 2;

          if (overlap > 0) {
            scene.viewCenterY = (scene.viewHeight / 2.0F) - overlap;
          } else {
            scene.viewCenterY = (scene.viewHeight / 2.0F);
          }

          scene.updateVisuals();
        }

      } else if (returning) {

        if (GameUtils.now() > lastBounce + 60) {
          lastBounce = GameUtils.now();
          // 1 - decay + 1 equals 2 - decay, so decay 0.7 widens by ×1.3 per step; height is only
          // restored when the return ends.
          scene.currentWidth *= (1.0 - (decay) + 1);
          scene.eyeOffsetX *= (1.0 - (decay) + 1);

          scene.leftEye.applyRatio(1.0 - (decay) + 1);
          scene.rightEye.applyRatio(1.0 - (decay) + 1);

          if (movingLeft) {
            scene.viewCenterX = leftBound + (scene.currentWidth / 2);
          } else {
            scene.viewCenterX = rightBound - (scene.currentWidth / 2);
          }

          if (GameUtils.now() > returnStart + bounceDuration) {
            // Snapping to the standing sizes is needed because the steps do not invert exactly:
            // 0.7 × 1.3 gives 0.91, not 1.
            scene.currentWidth = scene.standWidth;
            scene.currentHeight = scene.torsoHeight;
            scene.eyeOffsetX = scene.eyeSpreadX;
            scene.leftEye.resetHome();
            scene.rightEye.resetHome();

            if (movingLeft) {
              scene.viewCenterX = leftBound + (scene.currentWidth / 2);
            } else {
              scene.viewCenterX = rightBound - (scene.currentWidth / 2);
            }
            // The eyes turn away from the wall that was just hit.
            if (movingLeft) {
              scene.eyeController.lookRight(scene.viewCenterX, scene.viewCenterY);

            } else {
              scene.eyeController.lookLeft(scene.viewCenterX, scene.viewCenterY);
            }

            returning = false;
            // settled becomes true only when a return ends with more than two bounces counted;
            // only then can the centre check stop the slide.
            if (bounceCount > 2) {
              settled = true;
            }
          }

          int overlap = (int) (scene.currentHeight - scene.torsoHeight) / 2;

          if (overlap > 0) {
            scene.viewCenterY = (scene.viewHeight / 2.0F) - overlap;
          } else {
            scene.viewCenterY = (scene.viewHeight / 2.0F);
          }

          scene.updateVisuals();
        }

      } else if (GameUtils.now() > lastBounce + 60) {
        lastBounce = GameUtils.now();
        scene.viewCenterX += velocity;
        velocity *= damping;

        // With damping 0.96 per step, velocity halves in about 17 steps, which is roughly one
        // second at 60 ms per step.
        if (Math.abs(velocity) < 5 * scene.scale) { // REST
          velocity = 0;
          done = true;
        } else if (settled == true && scene.viewCenterX < (DudeActivity.shortSide / 2)
            + (DudeActivity.density * 10) && scene.viewCenterX > (DudeActivity.shortSide / 2)
            - (DudeActivity.density * 10)) {

          velocity = 0;
          done = true;
        }

        else if (scene.viewCenterX - (scene.currentWidth / 2) < leftBound) {
          // The figure is pushed back inside the bound, so the next step starts from the wall
          // rather than past it.
          bounceCount++;
          scene.viewCenterX = leftBound + (scene.currentWidth / 2);
          bounceSpeed = Math.abs(velocity);
          // bounceSpeed is clamped to the range 10 × scale to 400. For example, a speed of 250
          // gives decay 0.75 and a 250 ms squash, while the 400 ceiling gives decay 0.6 and a 400
          // ms squash.
          if (bounceSpeed > 400.0) {
            bounceSpeed = 400.0;
          } else if (bounceSpeed < scene.scale * 10) {
            bounceSpeed = scene.scale * 10;
          }

          decay = 1.0 - (bounceSpeed / 1000.0);
          bouncing = true;
          bounceDuration = (long) bounceSpeed;
          bounceStart = GameUtils.now();
          movingLeft = true;
          // The reversed velocity, halved, stays stored through the squash and return and is used
          // only when sliding resumes.
          velocity *= -0.5;
          scene.playSound(4);

        } else if (scene.viewCenterX + (scene.currentWidth / 2) > rightBound) {

          bounceCount++;
          scene.viewCenterX = rightBound - (scene.currentWidth / 2);
          bounceSpeed = Math.abs(velocity);
          if (bounceSpeed > 400.0) {
            bounceSpeed = 400.0;
          } else if (bounceSpeed < scene.scale * 10) {
            bounceSpeed = scene.scale * 10;
          }

          decay = 1.0 - (bounceSpeed / 1000.0);
          bouncing = true;
          bounceDuration = (long) (bounceSpeed);
          bounceStart = GameUtils.now();
          movingLeft = false;
          velocity *= -0.5;
          scene.playSound(4);

        }

        scene.updateVisuals();
      }
    } else {
      scene.layout();
      begin();
      scene.setState(12);
    }
  }

  @Override
  public void draw(Canvas canvas) {
    // Layers are drawn in this order, each one painted over the ones before it.
    scene.backgroundDrawable.draw(canvas);
    scene.reflectionDrawable.draw(canvas);
    scene.leftEye.draw(canvas);
    scene.rightEye.draw(canvas);
    scene.currentDrawable.draw(canvas);
  }

}
