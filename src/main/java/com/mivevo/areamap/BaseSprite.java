/*
 * Holds the state and GL steps the map sprites share: a four-corner quad kept in two native-order
 * direct float buffers, a texture built from a bitmap, and a hidden flag. Subclasses decode a
 * bitmap in their constructors, and loadTexture turns it into a texture and recycles it while a GL
 * context is current. setResolution must precede updateVertices, which rebuilds the quad from a
 * pose. draw then renders the quad as a blended triangle strip, and deleteTexture frees the
 * texture.
 */
package com.mivevo.areamap;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.mivevo.animation.RobotMapView;
import com.mivevo.log.RobotLog;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class BaseSprite {
    /**
     * Log tag taken from the runtime subclass name, so messages show which sprite logged them.
     */
    private final String tag = this.getClass().getSimpleName();
    protected float[] vertexCoords = new float[8];
    /**
     * Corners in strip order map to texture corners (0,0), (0,1), (1,0), (1,1). The tiling
     * subclasses overwrite indices 3, 4, 6 and 7 so the coordinates exceed 1 and the texture
     * repeats.
     */
    protected float[] textureCoords = new float[]{0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 0.0F, 1.0F, 1.0F};
    protected int textureId;
    /**
     * Set by hide and cleared by a successful updateVertices; draw skips the sprite while it is
     * true. It starts false.
     */
    protected boolean hidden;
    protected Context context;
    protected Bitmap bitmap;
    protected FloatBuffer vertexBuffer;
    protected FloatBuffer textureBuffer;
    /**
     * Divisor in the size factor of updateVertices. It stays 0 until setResolution runs, and until
     * then updateVertices returns without changes.
     */
    protected float resolution;
    public float offsetX;
    public float offsetY;


    /**
     * Allocates both buffers as direct, native-order memory at 4 bytes per float so
     * glVertexAttribPointer can read them. The vertex buffer starts as eight zeros and the texture
     * buffer as the unit-square coordinates.
     */
    protected BaseSprite(Context context) {
        this.context = context;
        // 顶点缓冲区
        ByteBuffer vbb = ByteBuffer.allocateDirect(vertexCoords.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        vertexBuffer = vbb.asFloatBuffer();
        vertexBuffer.put(vertexCoords);
        ((Buffer) vertexBuffer).position(0);
        // 纹理地址缓冲区，每个float占4个字节
        ByteBuffer tbb = ByteBuffer.allocateDirect(textureCoords.length * 4);
        tbb.order(ByteOrder.nativeOrder());
        textureBuffer = tbb.asFloatBuffer();
        textureBuffer.put(textureCoords);
        ((Buffer) textureBuffer).position(0);
    }
    // 设置分辨率
    public void setResolution(float resolution) {
        this.resolution = resolution;
    }
    // 删除指定纹理
    public void deleteTexture() {
        this.recycleBitmap();
        GLES20.glDeleteTextures(1, new int[]{this.textureId}, 0);
    }
    // 回收bitmap
    public void recycleBitmap() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }
    // 隐藏图片
    public void hide() {
        hidden = true;
    }
    // 更新顶点
    public void updateVertices(float[] pose, float metersToHalfSize) {
        // With no resolution the factor below would divide by zero, so the pose is ignored and the
        // previous vertices and hidden state stay as they were.
        if (this.resolution == 0.0F) {
            RobotLog.info(tag, "processPose mResolution is 0 !");
        } else {
            hidden = false;
            // Scale from pose units to drawing units. For example, pixelScale 2 and resolution
            // 0.05 give a factor of 40.
            float factor = RobotMapView.pixelScale / this.resolution;
            // Corners of an axis-aligned square of side 2 × metersToHalfSize, ordered (−h, h),
            // (−h, −h), (h, h), (h, −h) so they line up with textureCoords in the triangle strip.
            float[] pos = new float[]{
                    -metersToHalfSize * factor,
                    metersToHalfSize * factor,
                    -metersToHalfSize * factor,
                    -metersToHalfSize * factor,
                    metersToHalfSize * factor,
                    metersToHalfSize * factor,
                    metersToHalfSize * factor,
                    -metersToHalfSize * factor
            };
            // Row-major 2×2 rotation by pose[2] − π/2, so a heading of π/2 leaves the square
            // unrotated.
            float[] matrix = new float[]{
                    (float) Math.cos(pose[2] - Math.PI / 2), -(float) Math.sin(pose[2] - Math.PI / 2),
                    (float) Math.sin(pose[2] - Math.PI / 2), (float) Math.cos(pose[2] - Math.PI / 2),
            };

            // Rotates each corner, then shifts it by the scaled pose position. For example, factor
            // 40, half-size 0.2 (8 units) and pose (1, 2, π/2) put the first corner at (−8 + 40, 8
            // + 80) = (32, 88).
            for (int i = 0; i < 4; i++) {
                vertexCoords[i * 2] = matrix[0] * pos[i * 2] + matrix[1] * pos[i * 2 + 1] + pose[0] * factor;
                vertexCoords[i * 2 + 1] = matrix[2] * pos[i * 2] + matrix[3] * pos[i * 2 + 1] + pose[1] * factor;
            }

            // The constructor always allocates this buffer, so this branch only runs if a subclass
            // has set it to null.
            if (vertexBuffer == null) {
                ByteBuffer vbb = ByteBuffer.allocateDirect(vertexCoords.length * 4);
                vbb.order(ByteOrder.nativeOrder());
                vertexBuffer = vbb.asFloatBuffer();
            }

            vertexBuffer.put(vertexCoords);
            ((Buffer) vertexBuffer).position(0);
        }
    }
    // 创建纹理
    protected int createTexture(Bitmap bm) {
        // Returns 0 without any GL call when the bitmap is null or recycled. Otherwise it
        // generates a texture, sets nearest filtering and repeat wrapping, and uploads level 0,
        // leaving the texture bound and the bitmap unrecycled for the caller to handle.
        int[] texture = new int[1];
        if (bm != null && !bm.isRecycled()) {
            // 生成并绑定
            GLES20.glGenTextures(1, texture, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[0]); // Bind to this texture.
            // 设置过滤器
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
            // 超出范围后，重复
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
            // 传入缓冲区
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bm, 0);

            return texture[0];
        } else {
            return 0;
        }
    }

    /**
     * Needs a current GL context. Because the bitmap is recycled right after upload, a second call
     * finds no bitmap and sets textureId to 0.
     */
    public int loadTexture() {
        this.textureId = createTexture(bitmap);
        recycleBitmap();
        return this.textureId;
    }

    /**
     * Feeds vertexBuffer and textureBuffer to the two attribute locations of the caller's
     * already-active program and draws four vertices as a triangle strip, which makes two
     * triangles. It then disables the attributes and blending so later draws start from the same
     * state.
     */
    public void draw(int aPositionLocation, int aTextureCoordLocation) {
        if (!hidden) {
            GLES20.glEnable(GLES20.GL_BLEND); // 启用混合
            // The source colour is added unscaled and the destination is scaled by one minus the
            // source alpha.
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
