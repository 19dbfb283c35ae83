/*
 * Wraps one particle effect in a scene actor. act() moves the effect to the actor's position and
 * advances it, and draw() renders it, ignoring the actor's colour and parentAlpha. load() must
 * come before start(), and clones copy the loaded effect.
 */
package com.evrevan.bullethell.base;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * An actor that plays a particle effect at its position.
 */
public class ParticleActor extends Actor {
    private ParticleEffect effect = new ParticleEffect();

    /**
     * Loads the effect file and its images from internal files.
     */
    public void load(String pfxFile, String imagesDir) {
        effect.load(Gdx.files.internal(pfxFile), Gdx.files.internal(imagesDir));
    }

    public void start() {
        effect.start();
    }

    /**
     * Scales the effect itself, so call it before start().
     */
    @Override
    public void setScale(float scale) {
        super.setScale(scale);
        effect.scaleEffect(scale);
    }

    @Override
    public void act(float dt) {
        super.act(dt);
        // Positioning before update makes new particles start where the actor is this frame.
        effect.setPosition(getX(), getY());
        effect.update(dt);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        effect.draw(batch);
    }

    /**
     * A copy with its own effect, so each one plays on its own.
     */
    @Override
    public ParticleActor clone() {
        ParticleActor actor = new ParticleActor();
        // The clone keeps the default position and actor scale.
        actor.effect = new ParticleEffect(effect);
        return actor;
    }
}
