/*
 * The player's ship. Each frame it flies toward the mouse pointer at a fixed speed, fires a
 * projectile through its PlaneScreen on a timer, and recharges its shield. A click routed from
 * PlaneScreen raises the shield only when it is nearly full. hp, shieldCharge and isShieldActive
 * are package-visible, so PlaneScreen can read them and apply damage.
 */
package com.evrevan.bullethell;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.evrevan.bullethell.base.AnimatedActor;
import com.evrevan.bullethell.base.BaseActor;
import com.evrevan.bullethell.base.GameUtils;
import com.evrevan.bullethell.base.PhysicsActor;

public class PlayerPlane extends PhysicsActor {
	float hp = 100;

	float shieldCharge = 100;
	float shieldRegen = 20;
	boolean isShieldActive = false;

	private final float shieldDuration = 3;
	private final float shieldTimer = 0;

	private final float shipSpeed = 300;

	private final float shootDelay = 0.75f;
	private float shootTimer = 0;

	BaseActor shieldEffect;

	PlaneScreen planeScreen;

	public PlayerPlane(PlaneScreen planeScreen) {
		super();
		this.planeScreen = planeScreen;

		Texture playerTex = planeScreen.getGame().assetManager.get("player-ship.png");
		playerTex.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
		storeAnimation("default", playerTex);
		setOrigin(15, 13);
		setScale(2);
		setEllipseBoundary();

		AnimatedActor thruster = new AnimatedActor();
		thruster.storeAnimation("default",
				GameUtils.parseSpriteSheet(planeScreen.getGame().assetManager.get("thruster.png"), 2, 2,
						0.05f, Animation.PlayMode.LOOP_PINGPONG));
		thruster.setWidth(16);
		thruster.setHeight(16);
		// Child positions are relative to the ship, so the thruster sits just behind its left
		// edge.
		thruster.setPosition(-12, 5);
		addActor(thruster);

		shieldEffect = new BaseActor();
		shieldEffect.setTexture(planeScreen.getGame().assetManager.get("spr_shield.png"));
		shieldEffect.setWidth(65);
		shieldEffect.setHeight(65);
		shieldEffect.setOriginCenter();
		shieldEffect.moveOriginTo(getOriginX(), getOriginY());
		shieldEffect.setVisible(false);
		addActor(shieldEffect);
	}

	@Override
	public void act(float dt) {
		super.act(dt);
		updatePosition();
		updateProjectiles(dt);
		updateShieldCharge(dt);
	}

	public void shieldUp() {
		// The ring shows for 2.5 s, then blinks 6 times at 0.2 s each, so the shield lasts 3.7 s.
		// Charge stays at 0 during that time, and at 20 per second it reaches 99 about 4.95 s
		// after the shield drops.
		if (shieldCharge >= 99) {
			shieldCharge = 0;
			isShieldActive = true;
			shieldEffect.setVisible(true);
			shieldEffect.addAction(Actions.sequence(Actions.delay(2.5f),
					Actions.repeat(6, Actions.sequence(Actions.alpha(0, 0.1f), Actions.alpha(1, 0.1f))),
					Actions.run(() -> {
				isShieldActive = false;
				shieldEffect.setVisible(false);
			})));
		}
	}

	private void updatePosition() {
		setVelocityXY(0, 0);
		// Mouse y counts down from the top, so it is flipped against the 600 px height. Both
		// distances are measured to the ship's origin.
		float distX = Gdx.input.getX() - getX() - getOriginX();
		float distY = 600 - Gdx.input.getY() - getY() - getOriginY();
		// Within 3 px on both axes the ship holds still. Otherwise the direction is kept and the
		// speed is set to 300, so a pointer 100 px to the right gives a velocity of (300, 0).
		if (Math.abs(distX) >= 3 || Math.abs(distY) >= 3) {
			setVelocityXY(distX, distY);
			setSpeed(shipSpeed);
		}
	}

	private void updateProjectiles(float dt) {
		shootTimer += dt;

		// shootTimer is reset to 0 on each shot, so shots come slightly more than 0.75 s apart and
		// any leftover time is dropped.
		if (shootTimer > shootDelay) {
			shootTimer = 0;
			planeScreen.spawnProjectile(getX() + 20, getY(), 300, 0);
		}
	}

	private void updateShieldCharge(float dt) {
		if (!isShieldActive && shieldCharge < 100) {
			// Charge builds only while the shield is down, and min caps it at 100: 95 + 0.5 s × 20
			// = 105 becomes 100.
			shieldCharge = Math.min(100, shieldCharge + dt * shieldRegen);
		}
	}
}
