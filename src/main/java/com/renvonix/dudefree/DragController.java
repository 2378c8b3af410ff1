package com.renvonix.dudefree;

import android.content.Context;

public class DragController {
    float touchY;
    float touchX;
    float density = 1.0f;
    DudeScene controller;

    public IrisEye leftPart;
    public IrisEye rightPart;

    public ClosedEye leftIndicator;
    public ClosedEye rightIndicator;
    public boolean engaged;
    public boolean returning;
    public long lastSwipeTime;
    public boolean cooldown;
    float screenWidth;
    float screenHeight;

    public DragController(Context ctx, DudeScene controller, IrisEye part1, IrisEye part2, ClosedEye indicator1, ClosedEye indicator2) {
        this.controller = controller;
        this.leftPart = part1;
        this.rightPart = part2;
        this.leftIndicator = indicator1;
        this.rightIndicator = indicator2;
        this.density = ctx.getResources().getDisplayMetrics().density;
        this.screenWidth = this.controller.smallWidth;
        this.screenHeight = this.controller.bodyHeight;
    }

    public void reset() {
        this.controller.touchEnded = true;
        this.returning = false;
        this.engaged = false;
    }

    boolean inRange(float touchYParam, float dragY, float px, float py) {
        return GameUtils.isPointInRect(px, py, touchYParam, dragY, leftPart.eyeHeight / 2.0f, leftPart.eyeHeight * 2.0f);
    }

    public void setPosition(float x, float y) {
        leftPart.lookRight(x, y);
        rightPart.lookRight(x, y);
    }

    public void moveBy(float x, float y) {
        leftPart.lookLeft(x, y);
        rightPart.lookLeft(x, y);
    }

    /**
     * Inside range, each event pushes the eyes' X velocities apart. On leaving, they enter a
     * returning phase that pulls back at half speed. Otherwise both eyes follow the touch via
     * pushFrom, offset by plus and minus screenWidth.
     */
    public void onTouch(float touchX, float touchY, float dragX, float dragY) {
        // Six dp per event, so 12 px at density 2.
        float dragSpeed = 6 * density;
        float maxRadius = (leftPart.homeX * 0.75f);
        this.touchX = dragX;
        this.touchY = dragY;
        float py = touchY - leftPart.eyeHeight / 2.0f;
        boolean physicsUpdate = false;
        if (inRange(touchX, py, dragX, dragY)) {
            engaged = true;
            returning = false;
            leftPart.velocityX += dragSpeed;
            rightPart.velocityX -= dragSpeed;
            physicsUpdate = true;
        } else if (engaged) {
            engaged = false;
            returning = true;
        } else if (returning) {
            leftPart.velocityX -= dragSpeed / 2;
            rightPart.velocityX += dragSpeed / 2;
            physicsUpdate = true;
        } else {
            leftPart.pushFrom(touchX - screenWidth, py, dragX, dragY);
            rightPart.pushFrom(touchX + screenWidth, py, dragX, dragY);
        }

        if (physicsUpdate) constrainSpeed();

        this.touchY = dragY;
        // While not interactive, upward velocity switches both indicators to style 0. They go back
        // to style 1 only after 1000 ms with no upward velocity.
        if (!controller.isInteractive() ) {
            if (leftPart.velocityY < 0.0f) {
                cooldown = true;
                lastSwipeTime = GameUtils.now();
                leftIndicator.setStyle(0);
                rightIndicator.setStyle(0);
            }
            else if (cooldown) {
                if (GameUtils.now() - lastSwipeTime > 1000L) {
                    cooldown = false;
                    leftIndicator.setStyle(1);
                    rightIndicator.setStyle(1);
                }
            }
        }
        leftPart.pupilRadius = leftPart.velocityX;
        leftPart.pupilMaxRadius = leftPart.velocityY;
        rightPart.pupilRadius = rightPart.velocityX;
        rightPart.pupilMaxRadius = rightPart.velocityY;
    }

    // constrain eye movement distance
    void constrainSpeed() {
        float maxRadius = (leftPart.homeX * 0.75f);
        float userVelocity = 1f * density;
        float velocityMagnitude = GameUtils.integerSqrt(
                (int) (leftPart.velocityX * leftPart.velocityX +
                        (leftPart.velocityY * leftPart.velocityY))
        );
        if (returning) {
            if (Math.abs(velocityMagnitude) > maxRadius) {
                leftPart.velocityX = (leftPart.velocityX / velocityMagnitude) * maxRadius;
                leftPart.velocityY = (leftPart.velocityY / velocityMagnitude) * maxRadius;
                rightPart.velocityX = (rightPart.velocityX / velocityMagnitude) * (maxRadius / 2.0f);
                rightPart.velocityY = (rightPart.velocityY / velocityMagnitude) * (maxRadius / 2.0f);
            }

            // Returning ends once the right X speed is within 1 dp of zero.
            if (rightPart.velocityX < userVelocity && rightPart.velocityX > -userVelocity) {
                rightPart.velocityX = 0.0f;
                leftPart.velocityX = 0.0f;
                leftPart.velocityY = 0.0f;
                returning = false;
            }
        } else if (Math.abs(velocityMagnitude) > maxRadius) {
            leftPart.velocityX = (leftPart.velocityX / velocityMagnitude) * maxRadius;
            leftPart.velocityY = (leftPart.velocityY / velocityMagnitude) * maxRadius;
            // Outside the returning phase, the right eye mirrors the left's X and copies its Y.
            rightPart.velocityX = -leftPart.velocityX;
            rightPart.velocityY = leftPart.velocityY;
        }
    }
}
