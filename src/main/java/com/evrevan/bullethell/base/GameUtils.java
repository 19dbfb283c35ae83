/*
 * Turns a sprite sheet texture into an animation by cutting it into an even grid and reading the
 * cells row by row.
 */
package com.evrevan.bullethell.base;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

public class GameUtils {
    public static Animation parseSpriteSheet(Texture tex, int frameCols, int frameRows, float frameDuration, Animation.PlayMode mode) {
        tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // Integer division: a 100-pixel-wide sheet with 3 columns gives 33-pixel frames, and the
        // leftover pixel is ignored.
        int frameWidth = tex.getWidth() / frameCols;
        int frameHeight = tex.getHeight() / frameRows;
        TextureRegion[][] temp = TextureRegion.split(tex, frameWidth, frameHeight);
        // Temp is a two-dimensional array. We only need a one-dimensional array.
        TextureRegion[] frames = new TextureRegion[frameCols * frameRows];
        int idx = 0;
        // Row-major order, so frames play left to right across each row, then top to bottom.
        for (int i = 0; i < frameRows; ++i) {
            for (int j = 0; j < frameCols; ++j) {
                frames[idx++] = temp[i][j];
            }
        }
        Array<TextureRegion> framesArray = new Array<TextureRegion>(frames);
        return new Animation(frameDuration, framesArray, mode);
    }
}
