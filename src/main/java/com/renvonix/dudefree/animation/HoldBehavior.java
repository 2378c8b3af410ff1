/*
 * Works like the fall phase but starts with the jump drawable raised and the velocity negated. For
 * the first 200 ms nothing moves. After that, a one-time switch to the face drawable with sound 1
 * starts the flight, followed by 60 ms gravity steps, rebounds at 0.65 and a 150 ms jump display
 * plus a 50 ms settle for each bounce, until a rebound falls below the threshold or 8000 ms pass.
 * holding stays true until the first rebound that is not a rest.
 */
package com.renvonix.dudefree.animation;

import android.graphics.Canvas;

import com.renvonix.dudefree.DudeScene;
import com.renvonix.dudefree.GameUtils;

/**
 * A type of fall with bounce effect
 *
 */
public class HoldBehavior extends Phase {

  boolean done = false;
  long lastMove;
  boolean bouncing;
  long lastBounce;

  boolean settling;
  long settleStart;
  boolean holding;

  // Initialize
  public HoldBehavior(DudeScene scene) {
    super(scene);

  }

  @Override
  public void init() {
    scene.cooldown = 400;
    startTime = GameUtils.now();
    scene.currentDrawable = scene.jumpDrawable;

    // Positions the jump drawable so its bottom sits on the face's bottom line at viewHeight / 2 +
    // torsoHeight / 2.
    scene.viewCenterY = (scene.viewHeight / 2.0F) + (scene.torsoHeight / 2.0F);
    scene.viewCenterY -= (scene.jumpHeight / 2.0F);

    gravity = scene.swipeVelocityY / 4.0F;
    // The negation makes the figure start moving opposite to the swipe's vertical direction.
    gravity *= -1;
    speed = -9;
    speed *= scene.scale;
    damping = 0.997;
    scene.updateVisuals();
    holding = true;
  }

  @Override
  public void tick() {

    if (GameUtils.now() > startTime + 8000) {
      done = true;
    }

    // Nothing in this tick runs before 200 ms have passed, including the end handling.
    if (GameUtils.now() > startTime + 200) {
      // bounced starts out false in Phase, so this runs only once; the step++ here makes the first
      // floor bounce play frames[1].
      if (holding && bounced == false) {
        scene.playSound(1);
        bounced = true;
        step++;
        scene.currentDrawable = scene.dudeFaceDrawable;
        scene.viewCenterY = (scene.viewHeight / 2.0F) + (scene.torsoHeight / 2.0F); // we start in the center
        scene.viewCenterY -= (scene.torsoHeight / 2.0F);

      }

      if (!done) {

        if (bouncing) {
          if (GameUtils.now() > lastBounce + 150) {
            bouncing = false;
            scene.currentDrawable = scene.dudeFaceDrawable;

            scene.viewCenterY = (scene.viewHeight / 2.0F) + (scene.torsoHeight / 2.0F); // we start in the center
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
            // Because of !holding, this face swap is skipped until after the first floor rebound.
            if (!bouncing && !holding && Math.abs(gravity) < scene.scale * 10) {
              scene.currentDrawable = scene.dudeFaceDrawable;
            }
          }
          if (scene.viewCenterY > scene.viewHeight / 2.0F) { // bounce
            scene.settleX();

            gravity *= -0.65f;
            gravity -= speed;
            if (Math.abs(gravity) < Math.abs(speed) + (scene.scale * 2)) { // REST
              gravity = 0;
              done = true;
            } else {
              lastBounce = GameUtils.now();
              bouncing = true;
              if (Math.abs(gravity) > scene.scale * 10) {

                if (step > 2) {
                  step = 2;
                }
                scene.playSound(frames[step]);
                step++;
                scene.currentDrawable = scene.jumpDrawable;
                scene.viewCenterY = (scene.viewHeight / 2.0F) + (scene.torsoHeight / 2.0F);
                scene.viewCenterY -= (scene.jumpHeight / 2.0F);
              }
              // holding is cleared only on a rebound that continues; if the first contact is
              // already a rest, the phase simply ends.
              holding = false;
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
  }

  @Override
  public void draw(Canvas canvas) {

    scene.backgroundDrawable.draw(canvas);
    scene.reflectionDrawable.draw(canvas);
    if (scene.currentDrawable == scene.dudeFaceDrawable) {
      scene.leftEye.draw(canvas);
      scene.rightEye.draw(canvas);
      scene.currentDrawable.draw(canvas);
    } else {
      scene.currentDrawable.draw(canvas);
    }

  }
}
