/*
 * Draws a texture region with the actor's colour, origin, scale and rotation, and tests collisions
 * between convex boundary polygons built fresh from that same transform. The boundary is either
 * the current rectangle or an ellipse fixed at the size it had when set. destroy() removes the
 * actor from its stage and from the list given to setParentList, so the two stay in step.
 * Subclasses clone by calling copy().
 */
package com.evrevan.bullethell.base;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Intersector.MinimumTranslationVector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.scenes.scene2d.Group;

import java.util.ArrayList;

/**
 * An actor that draws a texture region and collides through a boundary polygon. It is a group, so
 * it can carry child actors that move with it.
 */
public class BaseActor extends Group {
    /**
     * Empty until a texture is set; draw() skips the region while it has no texture, so a fresh
     * actor shows only its children.
     */
    protected TextureRegion region = new TextureRegion();
    /**
     * Boundary vertices in local coordinates; null means the rectangle of the current size.
     */
    private float[] boundary;
    private ArrayList<? extends BaseActor> parentList;

    public void setTexture(Texture tex) {
        region.setRegion(tex);
        // Size follows the texture, so an ellipse boundary must be set after this.
        setSize(tex.getWidth(), tex.getHeight());
    }

    public void setOriginCenter() {
        setOrigin(getWidth() / 2, getHeight() / 2);
    }

    /**
     * Places the actor so that its origin lies on x, y.
     */
    public void moveOriginTo(float x, float y) {
        // With origin (10, 10), moveOriginTo(100, 50) puts the corner at (90, 40).
        setPosition(x - getOriginX(), y - getOriginY());
    }

    /**
     * An ellipse inscribed in the current size, as a polygon of 12 sides.
     */
    public void setEllipseBoundary() {
        int sides = 12;
        // The half sizes are the radii, and adding them centres the ellipse in the rectangle: for
        // 20×20, vertex 0 is (20, 10) and vertex 3 is (10, 20).
        float w = getWidth() / 2, h = getHeight() / 2;
        boundary = new float[2 * sides];
        for (int i = 0; i < sides; i++) {
            float angle = i * MathUtils.PI2 / sides;
            boundary[2 * i] = w + w * MathUtils.cos(angle);
            boundary[2 * i + 1] = h + h * MathUtils.sin(angle);
        }
    }

    /**
     * The boundary as drawn: with the actor's position, origin, scale and rotation.
     */
    public Polygon getBoundaryPolygon() {
        float w = getWidth(), h = getHeight();
        // The rectangle form is rebuilt from the current size, unlike the stored ellipse array.
        Polygon polygon = new Polygon(boundary != null ? boundary : new float[] { 0, 0, w, 0, w, h, 0, h });
        polygon.setPosition(getX(), getY());
        polygon.setOrigin(getOriginX(), getOriginY());
        polygon.setScale(getScaleX(), getScaleY());
        polygon.setRotation(getRotation());
        return polygon;
    }

    /**
     * True when the two boundaries overlap; with resolve true, this actor is moved out of the other.
     */
    public boolean overlaps(BaseActor other, boolean resolve) {
        Polygon mine = getBoundaryPolygon();
        Polygon theirs = other.getBoundaryPolygon();
        // Axis-aligned bounds give a cheap early rejection before the separating-axis test.
        if (!mine.getBoundingRectangle().overlaps(theirs.getBoundingRectangle())) {
            return false;
        }
        MinimumTranslationVector mtv = new MinimumTranslationVector();
        boolean overlap = Intersector.overlapConvexPolygons(mine, theirs, mtv);
        if (overlap && resolve) {
            // Only this actor moves, by depth along the normal; the other keeps its place.
            moveBy(mtv.normal.x * mtv.depth, mtv.normal.y * mtv.depth);
        }
        return overlap;
    }

    public void setParentList(ArrayList<? extends BaseActor> parentList) {
        this.parentList = parentList;
    }

    /**
     * Removes the actor from its stage and from the list it was registered in.
     */
    public void destroy() {
        remove();
        if (parentList != null) {
            parentList.remove(this);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The region is drawn in the parent's coordinates before super.draw, so children appear on
        // top of it.
        if (region.getTexture() != null) {
            Color c = getColor();
            batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
            batch.draw(region, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(),
                    getScaleY(), getRotation());
        }
        super.draw(batch, parentAlpha);
    }

    /**
     * Copies the look, placement and boundary of another actor; used by the clones of subclasses.
     */
    protected void copy(BaseActor original) {
        region = new TextureRegion(original.region);
        // Sharing the array is harmless because setEllipseBoundary assigns a new one instead of
        // writing into it; children and parentList are not copied.
        boundary = original.boundary;
        setBounds(original.getX(), original.getY(), original.getWidth(), original.getHeight());
        setOrigin(original.getOriginX(), original.getOriginY());
        setScale(original.getScaleX(), original.getScaleY());
        setRotation(original.getRotation());
        setColor(original.getColor());
        setVisible(original.isVisible());
    }
}
