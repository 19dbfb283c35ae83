/*
 * Runs one round of play. It builds a static backdrop with parallax layers, the player, the HUD
 * and template actors, and it clones those templates for enemies, coins, sparkles, projectiles and
 * explosions. Each update spawns enemies on a timer that grows faster and checks coin pickups,
 * player–enemy hits and projectile–enemy hits, then destroys the collected actors afterwards and
 * keeps the player inside the vertical bounds. PlayerPlane fires through spawnProjectile. When its
 * hp reaches zero, a dialog adds the score to the stored gold and returns to UpgradeScreen.
 */
package com.evrevan.bullethell;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.evrevan.bullethell.base.AnimatedActor;
import com.evrevan.bullethell.base.BaseActor;
import com.evrevan.bullethell.base.BaseGame;
import com.evrevan.bullethell.base.BaseScreen;
import com.evrevan.bullethell.base.GameUtils;
import com.evrevan.bullethell.base.ParticleActor;
import com.evrevan.bullethell.base.PhysicsActor;

import java.util.ArrayList;

public class PlaneScreen extends BaseScreen {
	private PlayerPlane player;

	/**
	 * The base actors are templates that are never added to the stage; only their clones are.
	 */
	private PhysicsActor baseEnemy;
	private ArrayList<PhysicsActor> enemyList;
	private float enemyTimer;
	private float enemySpeed;

	private PhysicsActor baseStar;
	private ArrayList<PhysicsActor> starList = new ArrayList<PhysicsActor>();
	private float starTimer = 0;

	private AnimatedActor baseSparkle;
	/**
	 * Cleared at the start of each update and filled with actors to destroy once every loop has
	 * finished.
	 */
	private ArrayList<BaseActor> removeList = new ArrayList<BaseActor>();

	/**
	 * Set the first time hp is at or below zero. After that, no dialog opens again and no pickups
	 * or player hits are processed.
	 */
	private boolean gameOver;

	public ArrayList<PhysicsActor> projectileList = new ArrayList<PhysicsActor>();
	public PhysicsActor baseProjectile;
	private float playerShootTimer = 0;

	private ParticleActor baseExplosion;

	private ProgressBar shieldProgressBar;
	private ProgressBar hpProgressBar;
	private int score = 0;
	private Label scoreLabel;
	private float hp = 100;

	private Sound laserSound;
	private Sound explosionSound;
	private Sound goldSound;

	private final int mapWidth = 800;
	private final int mapHeight = 600;

	public PlaneScreen(BaseGame game) {
		super(game);
		create();
	}

	@Override
	public void create() {
		BaseActor baseBackground = new BaseActor();
		// File 009 is a fixed backdrop behind the nine moving layers (files 000 to 008) that are
		// added next.
		baseBackground.setTexture(game.assetManager.get("background/mountains04-512-x-256_009.png"));
		baseBackground.setWidth(1024);
		baseBackground.setHeight(512);
		baseBackground.setPosition(0, 44);
		mainStage.addActor(baseBackground);

		ParallaxBackground bg = new ParallaxBackground(game);
		mainStage.addActor(bg);

		player = new PlayerPlane(this);
		player.setPosition(150, 300);
		mainStage.addActor(player);

		laserSound = game.assetManager.get("laserfire01.ogg");
		explosionSound = game.assetManager.get("explosion.ogg");
		goldSound = game.assetManager.get("gold.mp3");

		// A 4 by 2 sheet gives 8 frames at 0.1 s each, a 0.8 s loop.
		baseStar = new PhysicsActor();
		Animation starAnim = GameUtils.parseSpriteSheet(game.assetManager.get("coin.png"), 4, 2, 0.1f,
				Animation.PlayMode.LOOP);
		baseStar.storeAnimation("default", starAnim);
		baseStar.setHeight(24);
		baseStar.setWidth(24);
		baseStar.setOriginCenter();
		baseStar.setEllipseBoundary();
		baseStar.setVelocityXY(-200, 0);

		baseSparkle = new AnimatedActor();
		// A 4 by 4 sheet gives 16 frames at 0.05 s each, which plays once in 0.8 s. This matches
		// the 0.8 s delay before each sparkle is removed.
		Animation sparkleAnim = GameUtils.parseSpriteSheet(game.assetManager.get("sparkle_4x4.png"), 4, 4,
				0.05f, Animation.PlayMode.NORMAL);
		baseSparkle.storeAnimation("default", sparkleAnim);
		baseSparkle.setWidth(48);
		baseSparkle.setHeight(48);
		baseSparkle.setOriginCenter();

		baseEnemy = new PhysicsActor();
		Texture enemyTex = game.assetManager.get("enemyship.png");
		// Nearest filtering keeps the pixel art sharp at the 2.4 scale.
		enemyTex.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
		baseEnemy.storeAnimation("default", enemyTex, true);
		baseEnemy.setScale(2.4f);
		baseEnemy.setOriginCenter();
		baseEnemy.setEllipseBoundary();

		baseProjectile = new PhysicsActor();
		baseProjectile.storeAnimation("default", game.assetManager.get("projectile-green.png", Texture.class));
		baseProjectile.setWidth(32);
		baseProjectile.setHeight(32);
		baseProjectile.setOriginCenter();
		baseProjectile.setEllipseBoundary();

		baseExplosion = new ParticleActor();
		baseExplosion.load("explosion.pfx", "");

		enemyTimer = 0;
		// Enemies start moving left at 250 px/s; update makes them faster with each spawn.
		enemySpeed = -250;
		enemyList = new ArrayList<PhysicsActor>();

		scoreLabel = new Label("Score: 0", game.skin, "terminus", "health");
		scoreLabel.setPosition(560, 565);
		mainStage.addActor(scoreLabel);

		// Both bars run from 0 to 100 in steps of 1, the same range as the player's shield charge
		// and hp.
		shieldProgressBar = new ProgressBar(0, 100, 1, false, game.skin, "shield");
		shieldProgressBar.setValue(100);
		shieldProgressBar.setPosition(65, mapHeight - 40);
		shieldProgressBar.getStyle().knobBefore.setMinHeight(10);
		shieldProgressBar.getStyle().background.setMinHeight(10);
		mainStage.addActor(shieldProgressBar);

		hpProgressBar = new ProgressBar(0, 100, 1, false, game.skin, "health");
		hpProgressBar.setValue(100);
		hpProgressBar.setPosition(65, mapHeight - 25);
		hpProgressBar.getStyle().knobBefore.setMinHeight(10);
		hpProgressBar.getStyle().background.setMinHeight(10);
		mainStage.addActor(hpProgressBar);
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		// Any click tries to raise the shield. Returning false reports the event as unhandled.
		player.shieldUp();
		return false;
	}

	@Override
	public void update(float dt) {
		shieldProgressBar.setValue(player.shieldCharge);
		// hp can drop below zero (for example -2), but the bar clamps the shown value to its 0–100
		// range.
		hpProgressBar.setValue(player.hp);

		if (player.hp <= 0 && !gameOver) {
			gameOver = true;
			player.remove();
			// result runs when the dialog button is pressed: it adds this round's score to the
			// stored gold, then opens a fresh UpgradeScreen.
			Dialog gameOverDialog = new Dialog("U dead bro", game.skin, "dialog") {
				public void result(Object obj) {
					game.gameState.setGold(game.gameState.getGold() + score);
					game.setScreen(new UpgradeScreen(game));
				}
			};
			gameOverDialog.text("You gained " + score + " gold");
			gameOverDialog.button("Ok..");
			gameOverDialog.getContentTable().pad(20);
			gameOverDialog.show(uiStage);
		}

		enemyTimer += dt;
		// An enemy spawns every 1.5 s. Each spawn makes enemies 10 px/s faster, starting from -250
		// and stopping at -800, which takes 55 spawns or about 82 s.
		if (enemyTimer > 1.5f) {
			enemyTimer = 0;
			if (enemySpeed > -800) {
				enemySpeed -= 10;
			}

			PhysicsActor enemy = baseEnemy.clone();
			// x = 900 is past the 800 px wide view, so enemies enter from the right at a random
			// height from 100 to 500.
			enemy.setPosition(900, MathUtils.random(100, 500));
			enemy.setVelocityXY(enemySpeed, 0);
			enemyList.add(enemy);
			enemy.setParentList(enemyList);
			mainStage.addActor(enemy);
		}

		removeList.clear();

		for (PhysicsActor star : starList) {
			if (star.getX() + star.getWidth() < 0) {
				removeList.add(star);
			}
			// Pickups stop after game over because the player has been taken off the stage.
			if (!gameOver && player.overlaps(star, false)) {
				removeList.add(star);
				AnimatedActor sparkle = baseSparkle.clone();
				sparkle.setPosition(star.getX() - 3, star.getY() - 3);
				sparkle.addAction(Actions.sequence(Actions.delay(0.8f), Actions.removeActor()));
				score++;
				scoreLabel.setText("Score: " + score);
				mainStage.addActor(sparkle);
				goldSound.play();
			}
		}

		for (PhysicsActor enemy : enemyList) {
			if (enemy.getX() + enemy.getWidth() < 0) {
				removeList.add(enemy);
				// An enemy that has left the screen is not tested for a hit.
				continue;
			}

			if (!gameOver && player.overlaps(enemy, false)) {
				removeList.add(enemy);

				ParticleActor explosion = baseExplosion.clone();
				explosion.setScale(1.5f);
				explosion.setPosition(enemy.getX(), enemy.getY());
				mainStage.addActor(explosion);
				explosion.start();
				explosionSound.play();
				// From 100 hp, three hits give 66, 32 and -2, so the third hit ends the game. The
				// raised shield takes the hit instead.
				if (!player.isShieldActive) {
					player.hp -= 34;
				}
			}
		}

		for (PhysicsActor projectile : projectileList) {
			// Projectiles move right and are dropped past x = 850, beyond the 800 px view.
			if (projectile.getX() > 850) {
				removeList.add(projectile);
				continue;
			}

			for (PhysicsActor enemy : enemyList) {
				if (projectile.overlaps(enemy, false)) {
					removeList.add(enemy);
					removeList.add(projectile);

					ParticleActor explosion = baseExplosion.clone();
					explosion.setScale(1.5f);
					explosion.setPosition(enemy.getX(), enemy.getY());
					mainStage.addActor(explosion);
					explosion.start();
					explosionSound.play();

					// Drops three to five coins. The bound is drawn again on each check, so the
					// loop always runs for i = 0 to 2 and ends by i = 5.
					for (int i = 0; i < MathUtils.random(3, 5); i++) {
						PhysicsActor star = baseStar.clone();
						star.setPosition(enemy.getX(), enemy.getY());
						starList.add(star);
						star.setParentList(starList);
						mainStage.addActor(star);
						// Each coin bursts out at a random angle and slows down. After 0.4 s its
						// deceleration is turned off and it drifts left at 100 px/s.
						star.setVelocityAS(MathUtils.random(0, 360), 400);
						star.setDeceleration(760);

						star.addAction(Actions.delay(0.4f, Actions.run(() -> {
							star.setDeceleration(0);
							star.setVelocityXY(-100, 0);
						})));
					}
				}
			}
		}

		// Actors are collected first and destroyed only after every loop has finished walking the
		// lists.
		for (BaseActor actor : removeList) {
			actor.destroy();
		}

		// Clamps the plane between y = 0 and mapHeight minus its height, and stops its motion at
		// the edge.
		if (player.getY() > mapHeight - player.getHeight()) {
			player.setVelocityXY(0, 0);
			player.setY(mapHeight - player.getHeight());
		}

		if (player.getY() < 0) {
			player.setVelocityXY(0, 0);
			player.setY(0);
		}
	}

	/**
	 * Called by PlayerPlane on each shot. The clone joins projectileList, so update tests it
	 * against enemies and removes it once it is off-screen.
	 */
	public void spawnProjectile(float px, float py, float vx, float vy) {
		PhysicsActor projectile = baseProjectile.clone();
		projectile.setPosition(px, py);
		projectile.setVelocityXY(vx, vy);
		projectileList.add(projectile);
		projectile.setParentList(projectileList);
		mainStage.addActor(projectile);
		laserSound.play();
	}
}
