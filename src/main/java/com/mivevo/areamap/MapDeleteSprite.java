/*
 * Draws one drawable as a square of half-size 0.25 placed by the inherited updateVertices. Its
 * draw override repeats the base draw's steps, so a change made to the base draw does not reach
 * this sprite.
 */
package com.mivevo.areamap;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.mivevo.R;

public class MapDeleteSprite extends BaseSprite {
    private static final int resId = R.drawable.map_delete;

    public MapDeleteSprite(Context context) {
        super(context);
        this.bitmap = BitmapFactory.decodeResource(context.getResources(), resId, null);
    }

    /**
     * Half-size 0.25 makes the square 25% wider than the 0.2 sprites. The square stays where it
     * was while resolution is still 0.
     */
    public void updatePose(float[] pose) {
        this.updateVertices(pose, 0.25F);
    }

    /**
     * Does nothing while hidden. Otherwise it enables blending, binds both buffers and textureId,
     * draws four vertices as a triangle strip and then restores the disabled state.
     */
    @Override
    public void draw(int aPositionLocation, int aTextureCoordLocation) {
        if (!this.hidden) {
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            // Enable the position vertex attribute.
            GLES20.glEnableVertexAttribArray(aPositionLocation);
            // Enable the texture coordinate vertex attribute.
            GLES20.glEnableVertexAttribArray(aTextureCoordLocation);
            // Prepare the coordinate data
            GLES20.glVertexAttribPointer(aPositionLocation, 2, GLES20.GL_FLOAT,
                    false, 0, vertexBuffer);
            GLES20.glVertexAttribPointer(aTextureCoordLocation, 2, GLES20.GL_FLOAT,
                    false, 0, textureBuffer);
            // Bind the texture.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            // Draw the quad as a triangle strip.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            GLES20.glDisableVertexAttribArray(aPositionLocation);
            GLES20.glDisableVertexAttribArray(aTextureCoordLocation);
            GLES20.glDisable(GLES20.GL_BLEND);
        }
    }


}
