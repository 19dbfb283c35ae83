/*
 * Shows the gold total, a grid of upgrade offers, a toggle for table debug lines and a start
 * button that begins a new PlaneScreen round. The layout lives in uiTable as seven columns: name,
 * change, price button, a 100 px spacer, then the same three again. Headings and the start button
 * span all seven columns. The gold label is refreshed each time the screen is shown.
 */
package com.evrevan.bullethell;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.evrevan.bullethell.base.BaseGame;
import com.evrevan.bullethell.base.BaseScreen;

public class UpgradeScreen extends BaseScreen {
	/**
	 * Field initializers run after super(game) returns, so game.skin must already hold the loaded
	 * skin whenever an UpgradeScreen is built.
	 */
	private Label totalGoldLabel = new Label("Total gold: -", game.skin, "default", Color.GOLD);

	public UpgradeScreen(BaseGame game) {
		super(game);
		create();
	}

	@Override
	public void create() {
		TextButton startButton = new TextButton("Start game", game.skin);
		startButton.setPosition(300, 400);
		startButton.setWidth(100);
		startButton.setHeight(100);
		startButton.addListener(new ClickListener() {
			// Starts the round on press rather than on release. Returning true claims the touch.
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				game.setScreen(new PlaneScreen(game));
				return true;
			}
		});

		uiTable.align(Align.top);
		uiTable.row().padTop(100);
		uiTable.add(new Label("Upgrade screen", game.skin, "terminus", Color.RED)).center().colspan(7).padBottom(25).row();
		uiTable.add(totalGoldLabel).padBottom(10).colspan(7).right().row();

		TextButton debugBtn = new TextButton("ON/OFF", game.skin);
		debugBtn.addListener(new InputListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Turns the table's layout lines on or off.
				uiTable.setDebug(!uiTable.getDebug());
				return false;
			}
		});

		uiTable.add(new Label("Ship speed", game.skin)).right();
		uiTable.add(new Label("50 -> 60", game.skin, "default", Color.GREEN)).right().padRight(10);
		uiTable.add(new TextButton("100g", game.skin)).fill();
		uiTable.add().width(100);
		uiTable.add(new Label("Gold drop", game.skin)).right();
		uiTable.add(new Label("+10%", game.skin, "default", Color.GREEN)).right().padRight(10);
		uiTable.add(new TextButton("100g", game.skin)).fill();

		uiTable.row().padTop(5);
		uiTable.add(new Label("Damage", game.skin)).right();
		uiTable.add(new Label("6 -> 7", game.skin, "default", Color.GREEN)).right().padRight(10);
		uiTable.add(new TextButton("100g", game.skin)).fill();
		uiTable.add().width(100);
		uiTable.add(new Label("Magnet", game.skin)).right();
		uiTable.add(new Label("+10%", game.skin, "default", Color.GREEN)).right().padRight(10);
		uiTable.add(new TextButton("100g", game.skin)).fill();

		uiTable.row().padTop(5);
		uiTable.add(new Label("Recharge", game.skin)).right();
		uiTable.add(new Label("10s -> 9s", game.skin, "default", Color.GREEN)).right().padRight(10);
		uiTable.add(new TextButton("100g", game.skin)).fill();
		uiTable.add().width(100);
		uiTable.add(new Label("Multishot", game.skin)).right();
		uiTable.add(new Label("1 -> 2", game.skin, "default", Color.GREEN)).right().padRight(10);
		uiTable.add(new TextButton("500g", game.skin)).fill();

		uiTable.row().padTop(25);
		uiTable.add(new Label("Set debug", game.skin)).right().padRight(10);
		uiTable.add(debugBtn).fill();

		uiTable.row();

		// This empty cell grows to fill the spare height, which pushes the start button to the
		// bottom.
		uiTable.add().colspan(7).expandY();
		uiTable.row();
		uiTable.add(startButton).fill().colspan(7).height(50).padBottom(80);
	}

	@Override
	public void show() {
		super.show();
		// The total is read here rather than at construction, so it shows the latest stored gold,
		// including gold added by a finished round.
		totalGoldLabel.setText("Total gold: " + game.gameState.getGold());
	}

	/**
	 * Nothing changes per frame; all interaction comes through the button listeners.
	 */
	@Override
	public void update(float dt) {
	}
}
