/*
 * Keeps named animations and draws the frame for the time the actor has been acting. The first
 * stored animation becomes the active one. act() advances the clock, and draw() copies the
 * matching key frame into the inherited region before BaseActor draws it. Clones share the
 * animation objects but restart the clock.
 */
package com.evrevan.bullethell.base;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.HashMap;

/**
 * An actor that draws the current frame of an animation. The first animation stored is the one
 * shown, and it sets the actor's size from its first frame.
 */
public class AnimatedActor extends BaseActor {
    private HashMap<String, Animation<TextureRegion>> animations = new HashMap<String, Animation<TextureRegion>>();
    private Animation<TextureRegion> activeAnimation;
    private float elapsedTime = 0;

    public void storeAnimation(String name, Animation<TextureRegion> animation) {
        animations.put(name, animation);
        // Later stores only add to the map, so the active animation stays the first one.
        if (activeAnimation == null) {
            activeAnimation = animation;
            region.setRegion(animation.getKeyFrame(0));
            setSize(region.getRegionWidth(), region.getRegionHeight());
        }
    }

    public void storeAnimation(String name, Texture tex) {
        // One frame lasting 1 s shows the texture at every time.
        storeAnimation(name, new Animation<TextureRegion>(1, new TextureRegion(tex)));
    }

    @Override
    public void act(float dt) {
        super.act(dt);
        elapsedTime += dt;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (activeAnimation != null) {
            // With the default play mode the clock is not wrapped, so a multi-frame animation
            // holds its last frame.
            region.setRegion(activeAnimation.getKeyFrame(elapsedTime));
        }
        super.draw(batch, parentAlpha);
    }

    protected void copy(AnimatedActor original) {
        super.copy(original);
        animations = new HashMap<String, Animation<TextureRegion>>(original.animations);
        activeAnimation = original.activeAnimation;
    }

    /**
     * A copy that plays its animation from the start.
     */
    @Override
    public AnimatedActor clone() {
        AnimatedActor actor = new AnimatedActor();
        actor.copy(this);
        return actor;
    }
}
