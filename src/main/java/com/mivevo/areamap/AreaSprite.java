/*
 * Draws one drawable tiled across a quad whose four corners arrive in an eight-float array and are
 * used without scaling. The constructor decodes the bitmap, loadTexture turns it into a repeating
 * texture on the GL thread, and updatePose rewrites the vertex and texture-coordinate buffers that
 * the inherited draw reads.
 */
package com.mivevo.areamap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.mivevo.R;

import java.nio.Buffer;

public class AreaSprite extends BaseSprite {
    private static final int resId = R.drawable.area;

    public AreaSprite(Context context) {
        super(context);
        // 读取图片
        this.bitmap = BitmapFactory.decodeResource(context.getResources(), resId, null);
    }

    /**
     * Uses the same steps as createTexture but also sets textureId here. Once the bitmap is
     * recycled, a further call returns 0 and leaves textureId as it was.
     */
    @Override
    public int loadTexture() {
        int[] texture = new int[1];
        Bitmap source = this.bitmap;
        // 由 bitmap 生成纹理并绑定
        if (source != null && !source.isRecycled()) {
            GLES20.glGenTextures(1, texture, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[0]);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
            // 超出范围，重复绘制
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
            // 传入缓冲区
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, this.bitmap, 0);
            this.textureId = texture[0];
            this.recycleBitmap();

            return texture[0];
        } else {
            return 0;
        }
    }

    /**
     * Corner 0 and corner 2 (indices 4–5) sit diagonally opposite and set the repeat count, 24 per
     * 0.4 of span. For example, a 0.8 span gives scale 2 and texture coordinates up to 48. The
     * corners go into strip order 0, 3, 1, 2.
     */
    public void updatePose(float[] areaPose) {
        // 自动计算比例
        float x_scale = (float) (Math.abs(areaPose[0] - areaPose[4])  / 0.4D );
        float y_scale = (float) (Math.abs(areaPose[1] - areaPose[5])  / 0.4D );
        vertexCoords[0] = areaPose[0];
        vertexCoords[1] = areaPose[1];
        vertexCoords[2] = areaPose[6];
        vertexCoords[3] = areaPose[7];
        vertexCoords[4] = areaPose[2];
        vertexCoords[5] = areaPose[3];
        vertexCoords[6] = areaPose[4];
        vertexCoords[7] = areaPose[5];
        textureCoords[3] = x_scale * 24.0F;
        textureCoords[4] = textureCoords[6] = y_scale * 24.0F;
        textureCoords[7] = x_scale * 24.0F;
        vertexBuffer.put(vertexCoords);
        ((Buffer) vertexBuffer).position(0);
        textureBuffer.put(textureCoords);
        ((Buffer) textureBuffer).position(0);
    }
}
