/*
 * Runs the dude's face scene: it loads and lays out the face, eyes, mouth, expression and
 * reflection drawables, turns touches and flings into state changes, and plays sounds. stateId
 * selects a Phase (12 RandomBehavior, 9 FallBehavior, 13 HoldBehavior, 7 BounceBehavior), which
 * GameLoopThread ticks through updateState and which draw delegates to. Image bounds are
 * recomputed on the caller's thread, and redraws are requested by posting message 2 to
 * InvalidateHandler. onSizeChanged has to run before real drawing so that layout has view sizes,
 * and setCharacter has to run before touches, hits or sounds, since those call into character.
 */
package com.renvonix.dudefree;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.renvonix.dudefree.animation.BounceBehavior;
import com.renvonix.dudefree.animation.FallBehavior;
import com.renvonix.dudefree.animation.HoldBehavior;
import com.renvonix.dudefree.animation.Phase;
import com.renvonix.dudefree.animation.RandomBehavior;

public class DudeScene {
    float shadowWidth;
    float shadowHeight;
    public float viewWidth;
    public float viewHeight;
    float eyeWidth;
    float eyeHeight;
    float backWidth;
    float backHeight;
    public float eyeOffsetX;
    public float eyeOffsetY;
    public float eyeSpreadX;
    public AudioProcessor character;
    /**
     * Set to 5 by onHit and cleared by resetAfterJump; updateState only ends bouncing while it is
     * 0.
     */
    int stateTimer;
    private boolean pressed;
    long pressStartTime;
    /**
     * Start time for checkHold's 2000 ms test; set by a corner press or by a drag into the corner.
     */
    private long longPressStart;
    public float eyeHalfHeight;
    public float swipeVelocityY;
    public float swipeVelocityX;
    /**
     * Set 50 ms ahead of now by beginHold.
     */
    public long holdDeadline;
    public boolean jumpPending;
    public long lastTapTime;
    /**
     * Milliseconds after lastTapTime that updateState waits before it clears bouncing; it is put
     * back to normalCooldown when that happens.
     */
    public int cooldown;
    public int normalCooldown = 500;
    float touchX;
    float touchY;
    public boolean fallen;
    /**
     * Picks the Phase in setState. Touches only reach targets in states 0 and 12, and
     * onPointerMoved ignores 7, 8, 9, 10 and 13.
     */
    int stateId;
    public boolean bouncing;
    long pressStart;
    boolean longPressing;
    public boolean touchEnded;
    public boolean dragged;
    float dragStartX;
    float dragStartY;
    public boolean soundEnabled = true;
    /**
     * One player per soundIds entry at the same index; a slot stays null if creating its player
     * throws.
     */
    private MediaPlayer[] players;
    /**
     * Read by GameLoopThread before each tick; stopLoop clears it and the loop ends after its
     * current pass.
     */
    boolean running = false;
    boolean dragActive;
    float holdProgress;
    /**
     * Radius around the face's bottom-right corner: a press has to land within half of it to start
     * a long press, and a drag is tested against all of it.
     */
    int holdRadius;
    public float cornerX;
    public float cornerY;
    public float centerX;
    public float centerY;
    public float faceRadius;
    public float viewCenterX;
    public float viewCenterY;
    public float currentWidth;
    public float currentHeight;
    public float torsoHeight;
    public float jumpHeight;
    public float standWidth;
    public float jumpWidth;
    float baseX;
    float shadowY;
    int swipeMargin = 4;
    public float scale = 1.0f;
    public final int maxJumps = 2;
    /**
     * Index i pairs with players[i]; R.raw.boing3 appears twice, at 3 and 5.
     */
    int[] soundIds = {R.raw.swoosh12, R.raw.boing1_new, R.raw.boing2, R.raw.boing3, R.raw.bonk7, R.raw.boing3, R.raw.zipout2};
    Paint paint = new Paint();
    final int modeNormal = 0;
    final int modePressed = 1;
    final int modeSwiped = 2;
    private Context appContext;
    MyView gameView;
    Handler uiHandler;
    public long createdTime;
    public Drawable backgroundDrawable;
    public Drawable dudeFaceDrawable;
    public Drawable jumpDrawable;
    public Drawable reflectionDrawable;
    public Drawable currentDrawable;
    public IrisEye leftEye;
    public IrisEye rightEye;
    public ClosedEye leftClosedEye;
    public ClosedEye rightClosedEye;
    public DragController eyeController;
    public MouthAnimator mouth;
    public ExpressionEyes expression;
    int backColor;
    Phase currentState;
    protected GestureDetector gestureDetector;

    DudeScene(Context ctx, MyView view) {
        this.appContext = ctx;
        this.gameView = view;
        // Links the view back to this scene before any layout or redraw request runs.
        this.gameView.game = this;
        this.uiHandler = new InvalidateHandler(this);
        this.createdTime = GameUtils.now();
        this.scale = this.appContext.getResources().getDisplayMetrics().density;
        // Density cancels out, so scale ends up as heightPixels / 480; a 960-pixel-tall screen
        // gives scale 2 for all art sizes.
        float zoom = this.appContext.getResources().getDisplayMetrics().heightPixels / (480.0f * this.scale);
        this.scale *= zoom;
        this.backgroundDrawable = ctx.getResources().getDrawable(R.drawable.background);
        this.dudeFaceDrawable = ctx.getResources().getDrawable(R.drawable.dudeface);
        this.jumpDrawable = ctx.getResources().getDrawable(R.drawable.jump);
        this.reflectionDrawable = ctx.getResources().getDrawable(R.drawable.reflection);
        this.currentDrawable = this.dudeFaceDrawable;
        this.leftEye = new IrisEye(ctx, this, 0);
        this.rightEye = new IrisEye(ctx, this, 1);
        this.leftClosedEye = new ClosedEye(ctx, this, 0);
        this.rightClosedEye = new ClosedEye(ctx, this, 1);
        this.eyeController = new DragController(this.appContext, this, this.leftEye, this.rightEye, this.leftClosedEye, this.rightClosedEye);
        this.mouth = new MouthAnimator(ctx, this, 0);
        this.expression = new ExpressionEyes(ctx, this, 0);
        this.backColor = Color.parseColor("#ff9aa3ec");
        // layout has not run yet, so the face, eyes and reflection get zero-sized bounds at the
        // origin until onSizeChanged.
        updateVisuals();
        this.cooldown = this.normalCooldown;
        // The scene starts in RandomBehavior while stateId is still 0.
        this.currentState = new RandomBehavior(this);
        this.gestureDetector = new GestureDetector(new FlingListener(this));
        this.players = new MediaPlayer[this.soundIds.length];
        // Each sound is created in its own try, so one failing resource leaves only its own slot
        // empty.
        for (int i = 0; i < this.players.length; i++) {
            try {
                this.players[i] = MediaPlayer.create(ctx, this.soundIds[i]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void startGame() {
        startUpdateThread();
    }

    public void stopLoop() {
        this.running = false;
    }

    public void settleX() {
        this.leftEye.settleX();
        this.rightEye.settleX();
    }

    /**
     * Recomputes every size from scale and view size. Face art is 213 by 299 units, jump art 250
     * by 135 and an eye 55 by 99, so at scale 2 the face is 426 by 598 pixels.
     */
    public void layout() {
        this.swipeMargin = (int) (10.0f * this.scale);
        this.holdRadius = (int) (150.0f * this.scale);
        this.viewCenterX = this.viewWidth / 2.0f;
        this.viewCenterY = this.viewHeight / 2.0f;
        this.currentWidth = 213.0f * this.scale;
        this.currentHeight = 299.0f * this.scale;
        this.torsoHeight = 299.0f * this.scale;
        this.standWidth = 213.0f * this.scale;
        this.backWidth = 213.0f * this.scale;
        this.backHeight = 299.0f * this.scale;
        this.jumpWidth = 250.0f * this.scale;
        this.jumpHeight = 135.0f * this.scale;
        this.eyeWidth = 55.0f * this.scale;
        this.eyeHeight = 99.0f * this.scale;
        this.eyeOffsetY = (99.0f * this.scale) / 2.0f;
        // Eye centres sit 106.5 − (48 + 27.5) = 31 units left and right of the face centre and
        // 49.5 units above it, so at scale 2 that is 62 and 99 pixels.
        this.eyeOffsetX = (this.currentWidth / 2.0f) - ((48.0f * this.scale) + ((55.0f * this.scale) / 2.0f));
        this.eyeSpreadX = (this.currentWidth / 2.0f) - ((48.0f * this.scale) + ((55.0f * this.scale) / 2.0f));
        this.eyeOffsetX = this.eyeSpreadX;
        this.eyeHalfHeight = (99.0f * this.scale) / 2.0f;
        this.eyeOffsetY = this.eyeHalfHeight;
        float lx = this.viewCenterX - this.eyeOffsetX;
        float rx = this.viewCenterX + this.eyeOffsetX;
        float ly = this.viewCenterY - this.eyeOffsetY;
        float ry = this.viewCenterY - this.eyeOffsetY;
        float ew = 40.0f * this.scale;
        float eh = 40.0f * this.scale;
        // The irises get a 40 by 40 unit size.
        this.leftEye.setLayout(lx, ly, ew, eh, this.scale);
        this.rightEye.setLayout(rx, ry, ew, eh, this.scale);
        this.leftClosedEye.setLayout(lx, ly, ew, eh, this.scale);
        this.rightClosedEye.setLayout(rx, ry, ew, eh, this.scale);
        this.mouth.resize(0.0f, 0.0f, 0.0f, 0.0f, this.scale);
        this.expression.resize(0.0f, 0.0f, 0.0f, 0.0f, this.scale);
        // cornerX/Y is the face's bottom-right corner. onTouchDown and checkHold use it as the
        // long-press centre.
        this.cornerX = this.viewCenterX + (this.currentWidth / 2.0f);
        this.cornerY = this.viewCenterY + (this.currentHeight / 2.0f);
        this.centerX = this.viewCenterX;
        this.centerY = this.viewCenterY;
        this.faceRadius = 90.0f * this.scale;
        this.baseX = this.viewCenterX;
        this.shadowHeight = 104.0f * this.scale;
        this.shadowWidth = 262.0f * this.scale;
        // The reflection's centre is half its height below the face's bottom edge, so its top
        // touches the face.
        this.shadowY = this.viewCenterY + (this.currentHeight / 2.0f) + (this.shadowHeight / 2.0f);
        // The background always fills the whole view.
        GameUtils.setBoundsTopLeft(this.backgroundDrawable, 0.0f, 0.0f, this.viewWidth, this.viewHeight);
    }

    /**
     * Re-centres the face and returns both irises to centre at their standard size, without
     * redoing the other sizes that layout sets.
     */
    public void resetLayout() {
        this.viewCenterX = this.viewWidth / 2.0f;
        this.viewCenterY = this.viewHeight / 2.0f;
        this.currentWidth = 221.0f * this.scale;
        this.currentWidth = 213.0f * this.scale;
        this.currentHeight = 299.0f * this.scale;
        this.leftEye.reset();
        this.rightEye.reset();
    }

    /**
     * Stores the new view size, then relayouts and refreshes the bounds.
     */
    public void onSizeChanged(int w, int h) {
        this.viewWidth = w;
        this.viewHeight = h;
        layout();
        updateVisuals();
    }

    /**
     * True only in state 12 when the current Phase reports finished.
     */
    public boolean isInteractive() {
        if (this.stateId != 12 || this.currentState == null) {
            return false;
        }
        return this.currentState.finished;
    }

    public AudioProcessor getCharacter() {
        return this.character;
    }

    void startUpdateThread() {
        this.running = true;
        new GameLoopThread(this).start();
    }

    /**
     * States 9, 13 and 7 build a new Phase and call its init before it becomes current, while 12
     * installs a fresh RandomBehavior without init. Any other value changes stateId but keeps the
     * running Phase.
     */
    public void setState(int s) {
        this.stateId = s;
        Phase next = null;
        if (this.stateId == 12) {
            next = new RandomBehavior(this);
            this.currentState = next;
        } else if (this.stateId == 9) {
            next = new FallBehavior(this);
            next.init();
        } else if (this.stateId == 13) {
            next = new HoldBehavior(this);
            next.init();
        } else if (this.stateId == 7) {
            next = new BounceBehavior(this);
            next.init();
        }
        if (next != null) {
            this.currentState = next;
        }
    }

    public void updateVisuals() {
        float zoom = 1.0f;
        // During state 7 the face size is left as the bounce set it. Otherwise it follows which
        // image is shown, jump or standing.
        if (this.stateId != 7) {
            if (this.currentDrawable == this.jumpDrawable) {
                this.currentWidth = this.jumpWidth;
                this.currentHeight = this.jumpHeight;
            } else {
                this.currentHeight = this.torsoHeight;
                this.currentWidth = this.standWidth;
            }
        }
        // Shrink the reflection while the dude is above the middle of the view
        float z = this.viewCenterY - (this.viewHeight / 2.0f);
        // z is how far the face centre lies below the view middle. At or below the middle, zoom
        // stays 1. Above it, zoom becomes −20 / z: 40 pixels above gives 0.5, and within 20 pixels
        // the result would exceed 1, so zoom stays 1.
        if (!(z >= 0.0f)) {
            if (z < 0.0f) {
                z = (1.0f / z) * -20.0f;
                if (!(z > 1.0f)) {
                    zoom = z;
                }
            } else {
                zoom = z;
            }
        }
        // These calls only set drawable bounds; painting happens later in draw, through the
        // current Phase.
        GameUtils.setBoundsCentered(this.currentDrawable, this.viewCenterX, this.viewCenterY, this.currentWidth, this.currentHeight);
        this.leftEye.drawAt(this.viewCenterX - this.eyeOffsetX, this.viewCenterY - this.eyeOffsetY);
        this.rightEye.drawAt(this.viewCenterX + this.eyeOffsetX, this.viewCenterY - this.eyeOffsetY);
        this.leftClosedEye.drawAt(this.viewCenterX - this.eyeOffsetX, this.viewCenterY - this.eyeOffsetY);
        this.rightClosedEye.drawAt(this.viewCenterX + this.eyeOffsetX, this.viewCenterY - this.eyeOffsetY);
        // The mouth centre sits 197 units below the face's top edge.
        this.mouth.drawAt(this.viewCenterX, (this.viewCenterY - (this.currentHeight / 2.0f)) + (197.0f * this.scale));
        this.expression.drawEyes(this.viewCenterX, this.viewCenterY - (this.currentHeight / 2.0f));
        // The reflection stays centred under the face and its width and height are scaled by zoom,
        // while its top stays fixed at shadowY minus half the unscaled height.
        GameUtils.setBoundsTopLeft(this.reflectionDrawable, (this.viewCenterX - ((this.shadowWidth * zoom) / 2.0f)), this.shadowY - (this.shadowHeight / 2.0f), this.shadowWidth * zoom, zoom * this.shadowHeight);
        requestRedraw();
    }

    void requestRedraw() {
        // Message 2 is handled by InvalidateHandler on the thread that built the scene, so the
        // game loop thread can request redraws through here.
        this.uiHandler.sendEmptyMessage(2);
    }

    void handleSwipe(float vx, float vy) {
        // The axis with the larger speed wins, and ties go vertical. Positive vy is downward, so a
        // fling of (30, −200) is a swipe up and leads to state 9.
        if (Math.abs(vx) > Math.abs(vy)) {
            swipeSideways(vx);
        } else if (vy > 0.0f) {
            swipeDown(vy);
        } else {
            swipeUp(vy);
        }
    }

    void swipeUp(float vy) {
        // Flings of 50 or less along the chosen axis are ignored and leave the state unchanged.
        if (Math.abs(vy) > 50.0f) {
            this.swipeVelocityY = vy;
            setState(9);
        }
    }

    void swipeDown(float vy) {
        if (Math.abs(vy) > 50.0f) {
            this.swipeVelocityY = vy;
            setState(13);
        }
    }

    void swipeSideways(float vx) {
        if (Math.abs(vx) > 50.0f) {
            this.swipeVelocityX = vx;
            setState(7);
        }
    }

    void setCharacter(AudioProcessor c) {
        this.character = c;
    }

    /**
     * Picks a mouth state from rangeH against rangeV and refreshes all bounds, except in states 7,
     * 8, 9, 10 and 13.
     */
    public void onPointerMoved(int rangeH, int rangeV) {
        if (this.stateId != 7 && this.stateId != 8 && this.stateId != 9 && this.stateId != 10 && this.stateId != 13) {
            // With rangeV 100: rangeH under 50 gives 0, 50 to 99 gives 1, and over 100 gives 2,
            // while exactly 100 changes nothing. rangeV / 2 is integer division.
            if (rangeH < rangeV / 2) {
                this.mouth.changeState(0);
            } else if (rangeH < rangeV && this.mouth.state != 1) {
                this.mouth.changeState(1);
            } else if (rangeH > rangeV && this.mouth.state != 2) {
                this.mouth.changeState(2);
            } else if (rangeH > rangeV * 1.5f) {
                this.mouth.changeState(2);
            }
            this.mouth.updateState();
            this.expression.updateBlink();
            GameUtils.setBoundsCentered(this.currentDrawable, this.viewCenterX, this.viewCenterY, this.currentWidth, this.currentHeight);
            this.leftEye.drawAt(this.viewCenterX - this.eyeOffsetX, this.viewCenterY - this.eyeOffsetY);
            this.rightEye.drawAt(this.viewCenterX + this.eyeOffsetX, this.viewCenterY - this.eyeOffsetY);
            this.leftClosedEye.drawAt(this.viewCenterX - this.eyeOffsetX, this.viewCenterY - this.eyeOffsetY);
            this.rightClosedEye.drawAt(this.viewCenterX + this.eyeOffsetX, this.viewCenterY - this.eyeOffsetY);
            this.mouth.drawAt(this.viewCenterX, (this.viewCenterY - (this.currentHeight / 2.0f)) + (197.0f * this.scale));
            this.expression.drawEyes(this.viewCenterX, this.viewCenterY - (this.currentHeight / 2.0f));
            requestRedraw();
        }
    }

    /**
     * Returns mouth and expression to rest, clears jumpPending, re-centres the face unless the eye
     * controller is engaged or returning, marks fallen and resets stateTimer.
     */
    public void resetAfterJump() {
        this.mouth.setState(0);
        this.expression.reset();
        this.jumpPending = false;
        if (!this.eyeController.engaged && !this.eyeController.returning) {
            resetLayout();
        }
        this.fallen = true;
        this.stateTimer = 0;
        // setState(12) is skipped only when the scene is already in state 12 with the controller
        // both engaged and returning.
        if (this.stateId != 12 || !this.eyeController.engaged || !this.eyeController.returning) {
            setState(12);
        }
    }

    /**
     * Runs on GameLoopThread. It ticks the Phase, then ends bouncing once the scene is in state 12
     * with stateTimer 0 and cooldown ms have passed; with the 500 ms default, a tap at t ends
     * bouncing after t + 500.
     */
    void updateState() {
        this.currentState.tick();
        if (this.bouncing && this.stateTimer == 0 && this.stateId == 12 && GameUtils.now() > this.lastTapTime + this.cooldown) {
            this.bouncing = false;
            this.cooldown = this.normalCooldown;
        }
    }

    void draw(Canvas canvas) {
        this.currentState.draw(canvas);
    }

    /**
     * Marks a jump pending with a deadline 50 ms ahead and starts bouncing, which updateState
     * clears after cooldown.
     */
    public void beginHold() {
        this.jumpPending = true;
        this.holdDeadline = GameUtils.now() + 50;
        this.lastTapTime = GameUtils.now();
        this.bouncing = true;
    }

    /**
     * Region 0 is the right eye and 1 the left eye, both playing 6, and 2 is the face, playing 5.
     * It waits for the character's current playback first, and sets stateTimer to 5, which holds
     * off the end of bouncing in updateState.
     */
    void onHit(int region) {
        this.character.waitForPlayback();
        this.stateTimer = 5;
        this.mouth.openMouth();
        if (region == 0) {
            this.character.play(6);
        } else if (region == 1) {
            this.character.play(6);
        } else if (region == 2) {
            this.character.play(5);
        }
        requestRedraw();
        updateVisuals();
    }

    void endHold() {
        this.character.waitForPlayback();
        // stateId is set directly, without setState, so the current Phase keeps running.
        this.stateId = 4;
        updateVisuals();
        this.character.play(4);
    }

    boolean handleTouch(MotionEvent e) {
        if (this.gestureDetector != null) {
            // Every event goes to the gesture detector first, so flings reach handleSwipe as well
            // as the down, up and move handling below.
            this.gestureDetector.onTouchEvent(e);
        }
        float x = e.getX();
        float y = e.getY();
        this.touchX = x;
        this.touchY = y;
        // Other actions are consumed with no effect.
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            return onTouchDown(x, y);
        }
        if (e.getAction() == MotionEvent.ACTION_UP) {
            return onTouchUp(x, y);
        }
        if (e.getAction() == MotionEvent.ACTION_MOVE) {
            return onTouchDrag(x, y);
        }
        return true;
    }

    /**
     * Records the press time and sets character.active to false on every down, but only tests
     * targets in states 0 and 12. The first match wins, in this order: left eye, right eye, face
     * circle, and a corner circle of holdRadius / 2. Only the corner starts a long press.
     */
    boolean onTouchDown(float x, float y) {
        this.pressStartTime = GameUtils.now();
        this.character.active = false;
        if (this.stateId != 0 && this.stateId != 12) {
            return true;
        }
        this.eyeController.onTouch(this.viewCenterX, this.viewCenterY, x, y);
        if (this.leftEye.contains(x, y)) {
            this.pressed = true;
        } else if (this.rightEye.contains(x, y)) {
            this.pressed = true;
        } else if (GameUtils.isWithinRadius(x, this.centerX, y, this.centerY, (int) this.faceRadius)) {
            this.pressed = true;
        } else if (GameUtils.isWithinRadius(x, this.cornerX, y, this.cornerY, this.holdRadius / 2)) {
            this.longPressStart = GameUtils.now();
            this.longPressing = true;
            this.pressed = true;
            this.dragStartX = x;
            this.dragStartY = y;
        }
        updateVisuals();
        return true;
    }

    /**
     * Releases the eye controller and ends any hold drag; pressed and longPressing are left as
     * they are.
     */
    boolean onTouchUp(float x, float y) {
        this.eyeController.reset();
        this.touchEnded = true;
        if (this.dragActive) {
            this.dragActive = false;
        }
        this.gameView.invalidate();
        return true;
    }

    boolean onTouchDrag(float x, float y) {
        if (this.stateId == 0 || this.stateId == 12) {
            this.eyeController.onTouch(this.viewCenterX, this.viewCenterY, x, y);
            // A hit only fires on a move more than 200 ms after the down, and pressed is cleared
            // afterwards, so one press gives at most one hit until the next down.
            if (this.pressed && GameUtils.now() > this.pressStartTime + 200) {
                if (this.leftEye.contains(x, y)) {
                    onHit(1);
                } else if (this.rightEye.contains(x, y)) {
                    onHit(0);
                } else if (GameUtils.isWithinRadius(x, this.centerX, y, this.centerY, (int) this.faceRadius)) {
                    this.pressed = true;
                    onHit(2);
                } else if (GameUtils.isWithinRadius(x, this.cornerX, y, this.cornerY, this.holdRadius)) {
                    this.dragStartX = x;
                    this.dragStartY = y;
                    this.holdProgress = 0.0f;
                    this.pressStart = GameUtils.now();
                    // The hold counts from the press's start, as a press in the corner does.
                    this.longPressStart = this.pressStartTime;
                    this.dragActive = true;
                }
                this.pressed = false;
            }
            updateVisuals();
        }
        // checkHold runs on every move while dragActive is set, whatever the state.
        if (this.dragActive) {
            checkHold(x, y);
        }
        return true;
    }

    void checkHold(float x, float y) {
        // Once the pointer is within holdRadius of the corner and more than 2000 ms have passed
        // since longPressStart, the hold ends. A press at t held there fires endHold on the first
        // move after t + 2000.
        if (GameUtils.isWithinRadius(x, this.cornerX, y, this.cornerY, this.holdRadius) && GameUtils.now() > this.longPressStart + 2000) {
            this.dragActive = false;
            this.longPressing = false;
            this.holdProgress = 0.0f;
            endHold();
        }
    }

    public void playSound(int index) {
        // Does nothing when sound is off. An exception from the first start, such as a null slot,
        // is caught and skips the rest.
        if (this.soundEnabled) {
            boolean active = true;
            try {
                this.players[index].setOnCompletionListener(new FirstSoundCompletionListener(this));
                this.players[index].start();
                this.character.pauseRecording();
            } catch (Exception e) {
                e.printStackTrace();
                active = false;
            }
            if (active) {
                try {
                    this.players[index].release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    this.players[index].release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Rebuilds the slot from soundIds[index], so the next call for this index gets
                    // a fresh player.
                    this.players[index] = MediaPlayer.create(this.appContext, this.soundIds[index]);
                    this.players[index].setOnCompletionListener(new SecondSoundCompletionListener(this));
                    this.players[index].start();
                    this.character.pauseRecording();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
