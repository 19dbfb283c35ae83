/*
 * Runs a world stage and an interface stage, both on a fixed 800×600 view, and drives them each
 * frame: both stages act, the subclass applies its rules, then the world is drawn under the
 * interface. show() hands input to this screen first. A subclass's input override that returns
 * true therefore keeps the event from both stages.
 */
package com.evrevan.bullethell.base;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.ScreenUtils;
import com.badlogic.gdx.utils.viewport.FitViewport;

/**
 * A screen with a stage for the game world and one for the interface in front of it. Subclasses
 * build their content in create(), called from their own constructor, and run their rules in
 * update(). The screen itself takes input first, then the interface, then the world.
 */
public abstract class BaseScreen extends InputAdapter implements Screen {
    protected BaseGame game;
    protected Stage mainStage;
    protected Stage uiStage;
    protected Table uiTable;

    public BaseScreen(BaseGame game) {
        this.game = game;
        // FitViewport keeps 800×600 world units at any window size, adding bars where the shapes
        // differ.
        mainStage = new Stage(new FitViewport(800, 600));
        uiStage = new Stage(new FitViewport(800, 600));
        uiTable = new Table();
        uiTable.setFillParent(true);
        uiStage.addActor(uiTable);
    }

    public BaseGame getGame() {
        return game;
    }

    public abstract void create();

    public abstract void update(float dt);

    @Override
    public void render(float dt) {
        uiStage.act(dt);
        mainStage.act(dt);
        // update() runs after both stages have acted, so it sees this frame's positions.
        update(dt);

        ScreenUtils.clear(0, 0, 0, 1);
        mainStage.draw();
        uiStage.draw();
    }

    @Override
    public void show() {
        Gdx.input.setInputProcessor(new InputMultiplexer(this, uiStage, mainStage));
    }

    @Override
    public void resize(int width, int height) {
        // The true argument centres the camera on the view.
        mainStage.getViewport().update(width, height, true);
        uiStage.getViewport().update(width, height, true);
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    /**
     * Screens switch from inside update() and that frame is still drawn, so the stages stay.
     */
    @Override
    public void hide() {
    }

    @Override
    public void dispose() {
        mainStage.dispose();
        uiStage.dispose();
    }
}
