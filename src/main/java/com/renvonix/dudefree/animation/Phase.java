/*
 * Base class for the scene's animation phases. It keeps the motion state that subclasses share and
 * a reference to the scene, and gets the character processor from the scene in its constructor.
 * init, tick and draw are empty hooks that subclasses override, and begin is the common hand-off
 * when a phase ends.
 */
package com.renvonix.dudefree.animation;

import android.graphics.Canvas;

import com.renvonix.dudefree.AudioProcessor;
import com.renvonix.dudefree.DudeScene;
import com.renvonix.dudefree.GameUtils;

public class Phase {

	double velocity;
	public boolean finished;
	DudeScene scene;
	int step;
	double gravity;
	/**
	 * frames holds the sound ids indexed by step; subclasses clamp step to 2 to stay inside it.
	 */
	int[] frames = new int[] { 1, 2, 3 };
	double damping;
	float speed;
	long startTime;
	AudioProcessor processor;
	boolean bounced;

	public Phase(DudeScene scene) {
		this.scene = scene;
		
		processor = scene.getCharacter();

		this.step = 0;
	}

	public void init() {

	}

	/**
	 * Arms a jump on the scene that expires 50 ms later; RandomBehavior.tick calls
	 * scene.resetAfterJump once holdDeadline has passed.
	 */
	public void begin() {
		scene.jumpPending = true;
		scene.holdDeadline = GameUtils.now() + 50;
		scene.lastTapTime = GameUtils.now();
		scene.bouncing = true;
	}

	public void tick() {

	}

	public void draw(Canvas canvas) {

	}

}
