/*
 * Idle phase. Each tick handles one case, in priority order: a pending jump past its deadline,
 * eyes settling after a touch ends, horizontal settling after a drag (throttled to every 200 ms),
 * and otherwise the swipe-cooldown expiry and the blink timers. When finished is false, the closed
 * eyes keep style 1 until delay ms pass; they then switch to style 2 for pause ms, and switch back
 * with a new random delay.
 */
package com.renvonix.dudefree.animation;

import android.graphics.Canvas;

import com.renvonix.dudefree.DudeScene;
import com.renvonix.dudefree.GameUtils;

import java.util.Random;

/**
 * Idle state: closes the eyes at random intervals and brings the eyes back after a touch
 * or drag
 *
 */
public class RandomBehavior extends Phase {

  /**
   * delay and pause hold the current random intervals, and maxDelay and maxPause bound how they
   * are drawn.
   */
  public long timerStart;
  public int maxDelay = 5000;
  public int delay = maxDelay;
  public int maxPause = 400;
  public int pause = maxPause;

  Random random = new Random();
  long lastTick;

  public RandomBehavior(DudeScene scene) {
    super(scene);

    finished = false;
    // When eyeController.cooldown is false, the closed eyes start at style 1 and the first switch
    // comes after 0 to 4999 ms.
    if (!scene.eyeController.cooldown) {
      scene.leftClosedEye.setStyle(1);
      scene.rightClosedEye.setStyle(1);
      timerStart =  GameUtils.now();
      delay = random.nextInt(maxDelay);
    }

    scene.currentDrawable = scene.dudeFaceDrawable;
    scene.mouth.setState(0);
    scene.expression.setState(0);
    scene.updateVisuals();
  }

  @Override
  public void draw(Canvas canvas) {
    scene.backgroundDrawable.draw(canvas);
    scene.reflectionDrawable.draw(canvas);

    scene.leftEye.draw(canvas);
    scene.rightEye.draw(canvas);
    scene.leftClosedEye.draw(canvas);
    scene.rightClosedEye.draw(canvas);
    scene.currentDrawable.draw(canvas);

    scene.mouth.draw(canvas);
    scene.expression.draw(canvas);

  }

  void updateTimers() {

    if (finished == false && GameUtils.now() > timerStart + delay) {

      // The next wait is 2000 to 6999 ms.
      delay = random.nextInt(maxDelay)+2000;
      finished = true;
      scene.leftClosedEye.setStyle(2);
      scene.rightClosedEye.setStyle(2);
      timerStart =  GameUtils.now();
      scene.updateVisuals();

    } else if (finished == true && GameUtils.now() > timerStart + pause) {

      // The next style-2 span is 150 to 549 ms.
      pause = random.nextInt(maxPause)+150;
      scene.leftClosedEye.setStyle(1);
      scene.rightClosedEye.setStyle(1);
      scene.updateVisuals();
      // scene.fallen is set each time the eyes return to style 1.
      scene.fallen = true;
      finished = false;

      // Reseeds from the clock once createdTime is more than 5 minutes old.
      if (GameUtils.now() > scene.createdTime + 5 * 60000) {
        random.setSeed(GameUtils.now());
      }

    }

  }

  @Override
  public void tick() {

    // Only one branch runs per tick, so blinking stops while the eyes are still settling after a
    // touch or drag.
    if (scene.jumpPending && GameUtils.now() > scene.holdDeadline) {
      scene.resetAfterJump();
    } else if (scene.touchEnded) {
      scene.leftEye.settle();
      scene.rightEye.settle();
      scene.updateVisuals();
      // touchEnded is cleared only once both eyes report centred, so settle runs again on every
      // tick until they do.
      if (scene.leftEye.isCentered() && scene.rightEye.isCentered()) {
        scene.touchEnded = false;
      }
    } else if (scene.dragged) {
      if (GameUtils.now() - lastTick > 200) {

        lastTick = GameUtils.now();
        scene.leftEye.settleX();
        scene.rightEye.settleX();
        scene.updateVisuals();
        if (scene.leftEye.isCenteredX() && scene.rightEye.isCenteredX()) {
          scene.dragged = false;
        }
      }
    } else {

      if (scene.eyeController.cooldown) {
        // eyeController.lastSwipeTime is compared with the clock, and cooldown clears 1000 ms after it.
        if (GameUtils.now() - scene.eyeController.lastSwipeTime > 1000) {
          scene.eyeController.cooldown = false;
          scene.leftClosedEye.setStyle(1);
          scene.rightClosedEye.setStyle(1);
          scene.updateVisuals();

        }
      }

      updateTimers();
    }

  }
}
