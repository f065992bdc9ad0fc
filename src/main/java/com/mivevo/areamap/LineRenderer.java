package com.mivevo.areamap;

import android.content.Context;
import android.opengl.GLES20;

import com.mivevo.animation.RobotMapView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

/**
 * Builds a line as three vertex sets: a triangle-strip outline and point sprites for a halo and a
 * core. Each list holds flat x, y, z triples, and each buffer is rebuilt from its list so the two
 * stay in step.
 */
public class LineRenderer extends BaseSprite {

    // 绘制标志
    private boolean dirty = false;
    private float[] matrix = new float[16];

    /**
     * Raw lists of boxed Floats. The rebuild methods cast every element to float, so anything else
     * added here throws ClassCastException there.
     */
    private ArrayList coreData = new ArrayList();    // Line core points
    private ArrayList haloData = new ArrayList();    // Line Halo
    private ArrayList fillData = new ArrayList();    // Area Fill
    private ArrayList outlineData = new ArrayList();    // Draw the line

    private FloatBuffer coreBuffer;
    private FloatBuffer haloBuffer;
    private FloatBuffer fillBuffer;
    private FloatBuffer outlineBuffer;
    private float lastX;
    private float lastY;

    // Shader
    private int positionHandle;
    private int widthHandle;
    private int matrixHandle;

    /**
     * Default Constructor
     */
    public LineRenderer(Context context) {
        super(context);
    }

    /**
     * Method to add the line segment to the line outline
     *
     * @param x  The x location of the endpoint of the line segment being added
     * @param y  the y location of the endpoint of the line segment being added
     * @param z  the z value written with each vertex of the segment
     */
    private void addOutlineSegment(float x, float y, float z) {

        float dx = 0.0f;
        float dy = 0.0f;

        // A repeated point has no direction, so dx and dy stay 0. Both strip vertices then land on
        // the point itself instead of dividing by zero.
        if ((x != lastX) || (y != lastY)) {
            float hypot = (float) Math.sqrt(Math.pow(x - lastX, 2) + Math.pow(y - lastY, 2));
            dx = (x - lastX) / hypot;
            dy = (y - lastY) / hypot;
        }

        // Half-width of the strip. For example, a pixelScale of 0.05 gives 0.032, so the outline
        // is 0.064 wide.
        float lineWidth = RobotMapView.pixelScale * 0.64000005f;
        // offsets perpendicular to the segment direction
        float px = lineWidth * dy;
        // (-dy, dx) is the left normal, so (x - px, y + py) lies left of the direction and (x +
        // px, y - py) lies right of it.
        float py = lineWidth * dx;

        // Re-emitting the previous point with this segment's normal keeps this segment's strip
        // edges parallel to it. The first point has no earlier pair to repeat.
        if (outlineData.size() > 0) {
            outlineData.add(lastX - px);
            outlineData.add(lastY + py);
            outlineData.add(z);

            outlineData.add(lastX + px);
            outlineData.add(lastY - py);
            outlineData.add(z);
        }

        float x1 = x - px;
        float y1 = y + py;
        float x2 = x + px;
        float y2 = y - py;

        outlineData.add(x1);
        outlineData.add(y1);
        outlineData.add(z);

        outlineData.add(x2);
        outlineData.add(y2);
        outlineData.add(z);

        // hide() does not reset lastX and lastY, so the first point of a new line is offset using
        // the direction from the previous line's end.
        lastX = x;
        lastY = y;
    }

    /**
     * Method to add a line core vertex.  Adds three floats to the core data,
     * one for each x, y, and z element of the vertex being added.
     *
     * @param x The x element of the vertex being added to the core data
     * @param y The y element of the vertex being added to the core data
     * @param z The z element of the vertex being added to the core data
     */
    private void addCoreVertex(float x, float y, float z) {
        coreData.add(x);
        coreData.add(y);
        coreData.add(z);
    }

    /**
     * ** We create a floatValue array object and place everything from the haloData into there, then we create
     * ** an actual buffer that we put the floatValues into for use with the openGL methods.
     */
    private void rebuildHaloBuffer() {
        float[] floatValues = new float[haloData.size()];
        for (int i = 0; i < haloData.size(); i++) {
            floatValues[i] = (float) haloData.get(i);
        }
        // Four bytes per float. GL expects client-side vertex data in native byte order.
        ByteBuffer vbb = ByteBuffer.allocateDirect(floatValues.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        haloBuffer = vbb.asFloatBuffer();
        haloBuffer.put(floatValues);
        // put() leaves the position at the end, so rewinding lets GL read from the first vertex.
        haloBuffer.position(0);
    }

    /**
     * ** We create a floatValue array object and place everything from the coreData into there, then we create
     * ** an actual buffer that we put the floatValues into for use with the openGL methods.
     */
    private void rebuildCoreBuffer() {
        float[] floatValues = new float[coreData.size()];
        for (int i = 0; i < coreData.size(); i++) {
            floatValues[i] = (float) coreData.get(i);
        }
        ByteBuffer vbb = ByteBuffer.allocateDirect(floatValues.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        coreBuffer = vbb.asFloatBuffer();
        coreBuffer.put(floatValues);
        coreBuffer.position(0);
    }

    /**
     * Replaces the current line with the segment given as [beginX, beginY, endX, endY]
     * and rebuilds the core, halo and outline buffers.
     */
    public void addLine(float[] points) {
        // Clears all lists first so the new segment replaces the old line instead of extending it.
        // points needs at least four values.
        hide();

        float beginX = points[0];
        float beginY = points[1];

        float endX = points[2];
        float endY = points[3];

        addCoreVertex(beginX, beginY, 0.4f);
        addCoreVertex(endX, endY, 0.4f);

        addHaloVertex(beginX, beginY, 0.8f);
        addHaloVertex(endX, endY, 0.8f);

        // Two calls give six outline vertices: one pair at the start, then a pair at the start and
        // a pair at the end using the begin-to-end normal.
        addOutlineSegment(beginX, beginY, 1.0f);
        addOutlineSegment(endX, endY, 1.0f);

        rebuildCoreBuffer();
        rebuildHaloBuffer();
        rebuildOutlineBuffer();
    }

    /**
     * Method to hide or delete this item.  basically just clear the buffer vectors out, which is what they ultimately
     * use to store and pump the vertices.
     */
    @Override
    public void hide() {
        coreData.clear();
        haloData.clear();
        fillData.clear();
        outlineData.clear();

        // Rebuilding from empty lists leaves zero-length buffers, so draw() issues zero-vertex
        // draws rather than reading stale data.
        rebuildCoreBuffer();
        rebuildHaloBuffer();
        rebuildFillBuffer();
        rebuildOutlineBuffer();
    }

    /**
     * ** We create a floatValue array object and place everything from the outlineData into there, then we create
     * ** an actual buffer that we put the floatValues into for use with the openGL methods.
     */
    public void rebuildOutlineBuffer() {
        float[] floatValues = new float[outlineData.size()];
        for (int i = 0; i < outlineData.size(); i++) {
            floatValues[i] = (float) outlineData.get(i);
        }
        ByteBuffer vbb = ByteBuffer.allocateDirect(floatValues.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        outlineBuffer = vbb.asFloatBuffer();
        outlineBuffer.put(floatValues);
        outlineBuffer.position(0);
    }

    /**
     * ** We create a floatValue array object and place everything from the fillData into there, then we create
     * ** an actual buffer that we put the floatValues into for use with the openGL methods.
     */
    public void rebuildFillBuffer() {
        float[] floatValues = new float[fillData.size()];
        for (int i = 0; i < fillData.size(); i++) {
            floatValues[i] = (float) fillData.get(i);
        }
        ByteBuffer vbb = ByteBuffer.allocateDirect(floatValues.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        fillBuffer = vbb.asFloatBuffer();
        fillBuffer.put(floatValues);
        fillBuffer.position(0);
    }

    /**
     * Method to add a line halo vertex.  Adds three floats to the halo data,
     * one for each x, y, and z element of the vertex being added.
     *
     * @param x The x element of the vertex being added to the halo data
     * @param y The y element of the vertex being added to the halo data
     * @param z The z element of the vertex being added to the halo data
     */
    private void addHaloVertex(float x, float y, float z) {
        haloData.add(x);
        haloData.add(y);
        haloData.add(z);
    }

    /**
     * Draws the line outline and, if requested, its halo and core points.
     *
     * @param matrix The Model View Project matrix
     * @param zoom   The current zoom level
     * @param filled whether the halo and core points are drawn
     */
    public void draw(float[] matrix, int program, int positionLocation, int colorLocation, int pointSizeLocation, float zoom, boolean filled) {
        positionHandle = positionLocation;
        widthHandle = pointSizeLocation;
        matrixHandle = GLES20.glGetUniformLocation(program, "aMatrix");
        // Keeps a copy in this.matrix, but the upload below uses the caller's array. OpenGL ES 2.0
        // requires the transpose flag to be false.
        System.arraycopy(matrix, 0, this.matrix, 0, this.matrix.length);
        // upload the model view projection matrix
        GLES20.glUniformMatrix4fv(matrixHandle, 1, false, matrix, 0);
        // No program is selected here, so the uniforms and attributes go to whichever program the
        // caller has in use.
        GLES20.glEnableVertexAttribArray(positionHandle);
        // Three floats per vertex with stride 0 matches the tightly packed triples, hence the
        // vertex count of size / 3.
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 0, outlineBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, outlineData.size() / 3);
        GLES20.glDisableVertexAttribArray(positionHandle);

        if (filled) {
            GLES20.glEnableVertexAttribArray(positionHandle);
            GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 0, haloBuffer);
            // Point size scales with zoom. With resolution 1, pixelScale 0.05 and zoom 1, the halo
            // is 1 / 0.05 * 3.2 * 0.4 = 25.6 pixels, and the core below is half that, 12.8.
            GLES20.glUniform1f(widthHandle, resolution / RobotMapView.pixelScale * zoom * 3.2f * 0.4f);
            GLES20.glDrawArrays(GLES20.GL_POINTS, 0, haloData.size() / 3);
            GLES20.glDisableVertexAttribArray(positionHandle);

            GLES20.glEnableVertexAttribArray(positionHandle);
            GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 0, coreBuffer);
            GLES20.glUniform1f(widthHandle, resolution / RobotMapView.pixelScale * zoom * 3.2f * 0.2f);
            GLES20.glDrawArrays(GLES20.GL_POINTS, 0, coreData.size() / 3);
            GLES20.glDisableVertexAttribArray(positionHandle);
        }

        // Leaves blending off for later draws; nothing in this method enables it.
        GLES20.glDisable(GLES20.GL_BLEND);
    }
}
