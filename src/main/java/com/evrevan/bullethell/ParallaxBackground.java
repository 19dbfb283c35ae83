/*
 * Builds nine scrolling mountain layers, each made of two side-by-side 1024 px copies of one
 * texture that move left at that layer's speed. When a copy has fully left the screen it wraps to
 * the right, so every layer looks like an endless strip.
 */
package com.evrevan.bullethell;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.evrevan.bullethell.base.BaseGame;
import com.evrevan.bullethell.base.PhysicsActor;

public class ParallaxBackground extends Group {
	private static final String FILE_NAME = "background/mountains04-512-x-256_00";
	private static final String FILE_EXTENSION = ".png";
	private static final Integer LAST_FILE_INDEX = 8;
	/**
	 * One speed per layer, so the array length must be LAST_FILE_INDEX + 1.
	 */
	private float[] velocity = { -100, -90, -80, -75, -65, -50, -40, -25, -10 };
	private PhysicsActor[][] backgroundPairs = new PhysicsActor[LAST_FILE_INDEX + 1][];

	public ParallaxBackground(BaseGame game) {
		// Counting down adds layer 8, the slowest at -10, first so it is drawn furthest back, and
		// layer 0, the fastest at -100, last so it is drawn on top.
		for (int i = LAST_FILE_INDEX; i >= 0; i--) {
			backgroundPairs[i] = new PhysicsActor[2];
			PhysicsActor bg = new PhysicsActor();
			Texture tex = game.assetManager.get(FILE_NAME + i + FILE_EXTENSION);
			bg.storeAnimation("default", tex);
			bg.setVelocityXY(velocity[i], 0);
			bg.setPosition(0, 44);
			bg.setWidth(1024);
			bg.setHeight(512);

			// The clone starts one width (1024) to the right, so it butts against the original and
			// both move at the same speed.
			PhysicsActor clone = bg.clone();
			clone.setX(bg.getWidth());

			backgroundPairs[i][0] = bg;
			backgroundPairs[i][1] = clone;
			addActor(bg);
			addActor(clone);
		}
	}

	@Override
	public void act(float dt) {
		for (int i = 0; i <= LAST_FILE_INDEX; i++) {
			for (int j = 0; j <= 1; j++) {
				PhysicsActor bg = backgroundPairs[i][j];
				// Each tile is advanced here by a direct call to its own act.
				bg.act(dt);
				// once fully off-screen on the left, jump behind the other half of the pair
				if (bg.getX() + bg.getWidth() < 0) {
					// A tile at x = -1025 moves to 1023, which is where its partner, now at about
					// -1, ends.
					bg.setX(bg.getX() + 2 * bg.getWidth());
				}
			}
		}
	}
}
