/*
 * Opens a loading screen, and when it finishes stores the loaded skin before building
 * UpgradeScreen, which reads that skin as soon as it is constructed.
 */
package com.evrevan.bullethell;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.evrevan.bullethell.base.BaseGame;

public class BulletHellGame extends BaseGame {

	@Override
	public void create() {
		setScreen(new LoadingScreen(this, () -> {
			skin = assetManager.get("flat/skin.json");
			setScreen(new UpgradeScreen(this));
		}));
	}

}
