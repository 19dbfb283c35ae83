/*
 * Base libGDX game that builds one skin, asset manager and game state in its constructor for
 * subclasses to share.
 */
package com.evrevan.bullethell.base;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.evrevan.bullethell.GameState;

public abstract class BaseGame extends Game {

    public Skin skin;
    public AssetManager assetManager;
    public GameState gameState;

    public BaseGame() {
        this.skin = new Skin();
        this.assetManager = new AssetManager();
        this.gameState = new GameState();
    }

    public abstract void create();

    @Override
    public void dispose() {
        // Releases the skin and asset manager; the game state is not disposed.
        this.skin.dispose();
        this.assetManager.dispose();
    }
}
