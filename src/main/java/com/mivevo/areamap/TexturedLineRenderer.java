package com.mivevo.areamap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.mivevo.R;

public class TexturedLineRenderer extends BaseSprite {

    protected Bitmap lineBitmap;
    protected int lineTextureId;
    private static final int textureResId = R.drawable.wall_line;

    public TexturedLineRenderer(Context context) {
        super(context);

        // Setup our bitmap and textures
        lineBitmap = BitmapFactory.decodeResource(context.getResources(), textureResId, null);
    }

    /**
     * Uploads the bitmap and then frees it, so lineBitmap is null after this call. The return
     * value is always 0.
     */
    @Override
    public int loadTexture() {
        lineTextureId = createTexture(lineBitmap);
        recycleBitmap();

        return 0;
    }

    public void prepareDraw(int aPositionLocation, int aTextureCoordLocation) {
        // Sets the inherited textureId before the inherited draw reads it.
        textureId = lineTextureId;
        draw(aPositionLocation, aTextureCoordLocation);
    }

    /**
     * Method to recycle the bitmap and release its memory.
     */
    @Override
    public void recycleBitmap() {
        // We are done with the bitmap now
        if (null != lineBitmap && !lineBitmap.isRecycled()) {
            lineBitmap.recycle();
            lineBitmap = null;
        }
    }

    /**
     * points holds four corners as x1, y1, x2, y2, x3, y3, x4, y4. They are stored in the order 1,
     * 4, 2, 3.
     */
    public void updateVertices(float[] points) {

        // texture repeat along each axis
        double weight = Math.abs(points[0] - points[4]) / 0.4;
        // Corners 1 and 3 span the quad. A quad 2.0 wide and 0.8 high gives 5 and 2, hence texture
        // coordinates of 80 and 32.
        double height = Math.abs(points[1] - points[5]) / 0.4;

        // Vertex coordinates
        vertexCoords[0] = points[0]; // x1
        vertexCoords[1] = points[1]; // y1
        vertexCoords[2] = points[6]; // x4
        vertexCoords[3] = points[7]; // y4
        vertexCoords[4] = points[2]; // x2
        vertexCoords[5] = points[3]; // y2
        vertexCoords[6] = points[4]; // x3
        vertexCoords[7] = points[5]; // y3

        // Texture coordinates
        textureCoords[3] = textureCoords[7] = (float) weight * 16.0f;
        textureCoords[4] = textureCoords[6] = (float) height * 16.0f;

        // Set all our buffers
        vertexBuffer.put(vertexCoords);
        vertexBuffer.position(0);

        textureBuffer.put(textureCoords);
        textureBuffer.position(0);
    }

    /**
     * Method to delete the texture.  This goes out to memory and resets the memory footprint
     * of the texture buffer.
     */
    @Override
    public void deleteTexture() {
        recycleBitmap();
        GLES20.glDeleteTextures(1, new int[]{lineTextureId}, 0);
    }
}
