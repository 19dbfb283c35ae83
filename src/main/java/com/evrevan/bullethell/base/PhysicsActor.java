/*
 * Adds a velocity, in units per second, to an animated actor. Each act() first lets the animation
 * clock run, then trims the speed by the deceleration and moves by the result. Clones copy the
 * velocity by value.
 */
package com.evrevan.bullethell.base;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

/**
 * An animated actor that moves by its velocity each frame, optionally slowing down.
 */
public class PhysicsActor extends AnimatedActor {
    private Vector2 velocity = new Vector2();
    /**
     * Speed lost per second, never past 0.
     */
    private float deceleration = 0;

    /**
     * A one-frame animation; flipX mirrors the texture horizontally.
     */
    public void storeAnimation(String name, Texture tex, boolean flipX) {
        TextureRegion frame = new TextureRegion(tex);
        frame.flip(flipX, false);
        storeAnimation(name, new Animation<TextureRegion>(1, frame));
    }

    public void setVelocityXY(float vx, float vy) {
        velocity.set(vx, vy);
    }

    /**
     * Sets the velocity from an angle in degrees and a speed.
     */
    public void setVelocityAS(float angle, float speed) {
        // Degrees count counter-clockwise from +x: angle 90 with speed 200 gives (0, 200).
        velocity.set(speed, 0).setAngleDeg(angle);
    }

    /**
     * Changes the speed and keeps the direction.
     */
    public void setSpeed(float speed) {
        // A zero velocity has no direction and stays zero.
        velocity.setLength(speed);
    }

    public void setDeceleration(float deceleration) {
        this.deceleration = deceleration;
    }

    @Override
    public void act(float dt) {
        super.act(dt);
        if (deceleration > 0) {
            // Speed 100 with deceleration 760 and dt 0.1 becomes 24, so the actor moves 2.4; the
            // next step clamps the speed to 0.
            velocity.setLength(Math.max(0, velocity.len() - deceleration * dt));
        }
        moveBy(velocity.x * dt, velocity.y * dt);
    }

    protected void copy(PhysicsActor original) {
        super.copy(original);
        // set() copies the values, so clone and original never share a vector.
        velocity.set(original.velocity);
        deceleration = original.deceleration;
    }

    @Override
    public PhysicsActor clone() {
        PhysicsActor actor = new PhysicsActor();
        actor.copy(this);
        return actor;
    }
}
