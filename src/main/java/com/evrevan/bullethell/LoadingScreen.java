/*
 * Queues every texture, skin, particle effect and sound the game uses on the shared asset manager,
 * then advances loading each frame and shows the percentage done. Once the manager reports that
 * the queue is finished, the callback given to the constructor runs, and it runs again on each
 * later frame for as long as this screen stays current.
 */
package com.evrevan.bullethell;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.evrevan.bullethell.base.BaseGame;
import com.evrevan.bullethell.base.BaseScreen;

public class LoadingScreen extends BaseScreen {
	private Label progressLabel;
	private Runnable callback;

	public LoadingScreen(BaseGame game, Runnable callback) {
		super(game);
		this.callback = callback;
		create();
	}

	@Override
	public void create() {
		progressLabel = new Label("0%", new Label.LabelStyle(new BitmapFont(), Color.RED));
		progressLabel.setPosition(395, 295);
		progressLabel.setFontScale(2.5f);
		uiStage.addActor(progressLabel);

		game.assetManager.load("player-ship.png", Texture.class);
		game.assetManager.load("thruster.png", Texture.class);
		game.assetManager.load("spr_shield.png", Texture.class);
		game.assetManager.load("projectile-green.png", Texture.class);
		game.assetManager.load("enemyship.png", Texture.class);
		game.assetManager.load("sparkle_4x4.png", Texture.class);
		game.assetManager.load("coin.png", Texture.class);
		// Ten background files with suffixes 000 to 009: ParallaxBackground uses 000 to 008, and
		// PlaneScreen uses the last one as a static backdrop.
		for (int i = 0; i <= 9; i++) {
			game.assetManager.load("background/mountains04-512-x-256_00" + i + ".png", Texture.class);
		}

		game.assetManager.load("flat/skin.json", Skin.class);

		game.assetManager.load("explosion.pfx", ParticleEffect.class);

		game.assetManager.load("laserfire01.ogg", Sound.class);
		game.assetManager.load("explosion.ogg", Sound.class);
		game.assetManager.load("gold.mp3", Sound.class);
	}

	@Override
	public void update(float dt) {
		// update() loads one slice of the queue and returns true only when everything queued has
		// finished loading.
		if (game.assetManager.update()) {
			callback.run();
		} else {
			// getProgress runs from 0 to 1, so 0.437 becomes 43 after the int cast and is shown as
			// "43%".
			progressLabel.setText("" + (int) (game.assetManager.getProgress() * 100) + "%");
		}
	}
}
