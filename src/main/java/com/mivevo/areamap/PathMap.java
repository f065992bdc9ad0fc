/*
 * Builds a drawn path, either from a history list or from poses added one at a time. Each position
 * is scaled by pixelScale/resolution and appended to a point list and to a ribbon of
 * triangle-strip vertices, three floats each, with z chosen by the point type. After every change
 * both lists are copied whole into direct float buffers, which draw renders with its own shader
 * program: ribbon first, then points. initProgram must run with a GL context before draw, and hide
 * empties both lists.
 */
package com.mivevo.areamap;

import android.content.Context;
import android.opengl.GLES20;

import com.mivevo.R;
import com.mivevo.bean.HistoryPoint;
import com.mivevo.log.RobotLog;
import com.mivevo.log.ShaderUtils;
import com.mivevo.animation.RobotMapView;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

public class PathMap extends BaseSprite {

    // shader
    private static final int vertexShaderId = R.raw.map_vertex;
    private static final int fragmentShaderId = R.raw.point_fragment;
    /**
     * Program and locations are set by initProgram; draw binds these.
     */
    private int program;
    private int positionLoc;
    private int pointSizeLoc;
    private int matrixLoc;

    /**
     * Carries the type of the last pose across updatePose calls, so a switch from type 0 to
     * non-zero adds the extra 0.6 vertex; updateHistoryPath keeps its own flag.
     */
    private boolean penDown = false;

    /**
     * Copy of the caller's matrix taken in draw and sent as the aMatrix uniform.
     */
    private float[] matrix = new float[16];

    /**
     * Both lists hold boxed Floats, three per vertex. draw gets vertex counts by dividing their
     * sizes by three, so entries are always added in threes.
     */
    private ArrayList pointList = new ArrayList<>(); // x, y, z
    private ArrayList vertexList = new ArrayList<>();
    private FloatBuffer pointBuffer;
    private FloatBuffer triangleBuffer;

    public PathMap(Context context) {
        super(context);
    }

    public void updateHistoryPath(List<HistoryPoint> list){
        RobotLog.info("PathMap", "updateHistoryPath -> list.size() : "+list.size());
        // hide empties both lists first, so the history replaces any earlier path; an empty list
        // leaves the buffers empty.
        hide();
        if (list.size() == 0){
            return;
        }
        float x, y;
        boolean down = false;
        boolean justDown = false;
        float pointZ, lineZ;
        for (HistoryPoint hp : list){
            // Type 0 uses z 0.6 for both point and ribbon; other types use 0.2 and 0.4. justDown is
            // set true only when a non-zero type follows type 0 or the start. It then adds an
            // extra 0.6 vertex at the same spot.
            if (hp.getType() == 0){
                down = false;
                justDown = false;
                pointZ = 0.6f;
                lineZ = 0.6f;
            }else{
                justDown = !down;
                down = true;
                pointZ = 0.2f;
                lineZ = 0.4f;
            }
            // Scaled like the map quad, so the path and the map share drawing units.
            x = hp.getX() * RobotMapView.pixelScale / resolution;
            y = hp.getY() * RobotMapView.pixelScale / resolution;
            if (justDown){
                addPoint(x,y, 0.6f);
                addLineVertices(x,y,0.6f);
            }

            addPoint(x,y, pointZ);
            addLineVertices(x,y,lineZ);
        }
        // Uploaded once after the loop rather than once per point.
        uploadPoints();
        uploadLines();
    }

    @Override
    public void hide(){
        pointList.clear();
        vertexList.clear();
        uploadPoints();
        uploadLines();

    }

    /**
     * Same rule as the history loop, but the pen state lives on in penDown; a pose whose z is
     * exactly 0 counts as type 0.
     */
    private void addPoseSegment(float[] pos){
        RobotLog.info("PathMap", "pose x : "+pos[0]+", y : "+pos[1]+", z : "+pos[2]);
        float x, y;
        boolean justDown = false;
        float pointZ, lineZ;
        x = pos[0] * RobotMapView.pixelScale / resolution;
        y = pos[1] * RobotMapView.pixelScale / resolution;
        if (pos[2] == 0.0){
            penDown = false;
            pointZ = 0.6f;
            lineZ = 0.6f;
        }else{
            if (!penDown){
                justDown = true;
            }
            penDown = true;
            pointZ = 0.2f;
            lineZ = 0.4f;
        }
        if (justDown){
            addPoint(x,y, 0.6f);
            addLineVertices(x,y,0.6f);
        }

        addPoint(x,y, pointZ);
        addLineVertices(x,y,lineZ);
    }

    /**
     * Each call copies the whole path into new buffers, so the cost grows with path length.
     */
    public void updatePose(float[] pos){
        addPoseSegment(pos);
        uploadPoints();
        uploadLines();
    }

    private void addPoint(float x, float y, float z){
        pointList.add(x);
        pointList.add(y);
        pointList.add(z);
    }

    /**
     * Allocates a fresh native-order direct buffer sized to the list at four bytes per float, and
     * resets the position so GL reads from the start.
     */
    private void uploadPoints(){
        float[] data = new float[pointList.size()];
        for (int i = 0; i < pointList.size(); i++){
            data[i] = (float) pointList.get(i);
        }

        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(data.length*4);
        byteBuffer.order(ByteOrder.nativeOrder());
        pointBuffer = byteBuffer.asFloatBuffer();
        pointBuffer.put(data);
        ((Buffer) pointBuffer).position(0);
    }

    public void uploadLines(){
        float[] data = new float[vertexList.size()];
        for (int i = 0; i < vertexList.size(); i++){
            data[i] = (float) vertexList.get(i);
        }

        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(data.length*4);
        byteBuffer.order(ByteOrder.nativeOrder());
        triangleBuffer = byteBuffer.asFloatBuffer();
        triangleBuffer.put(data);
        ((Buffer) triangleBuffer).position(0);
    }

    private float lastX, lastY;
    /**
     * Adds a ribbon segment of half-width 0.46*pixelScale by turning the unit direction from the
     * last vertex 90 degrees and offsetting to each side. With last (0,0), new (10,0) and
     * pixelScale 1, dx is 1 and dy is 0, giving (0,0.46), (0,-0.46), (10,0.46), (10,-0.46).
     */
    private void addLineVertices(float x, float y, float l) {
        float dx = 0, dy = 0;
        // A repeated position leaves dx and dy at 0, so both vertices fall on the point and no
        // zero length is divided by.
        if (x != lastX || y != lastY) {
            float len = (float) Math.sqrt(Math.pow(x - lastX, 2) + Math.pow(y - lastY, 2));
            dx = (x - lastX) / len;
            dy = (y - lastY) / len;
        }
        float max = 0.46f * RobotMapView.pixelScale;
        // From the second vertex on, the previous point is emitted again using the new direction,
        // so each segment's quad lies square to that segment.
        if(vertexList.size()>0){
            vertexList.add(lastX - max * dy);vertexList.add(lastY + max * dx);vertexList.add(l);
            vertexList.add(lastX + max * dy);vertexList.add(lastY - max * dx);vertexList.add(l);
        }
        vertexList.add(x - max * dy);vertexList.add(y + max * dx);vertexList.add(l);
        vertexList.add(x + max * dy);vertexList.add(y - max * dx);vertexList.add(l);

        lastX = x;
        lastY = y;
    }

    /**
     * Compiles the shaders from raw resources; this needs a current GL context and must come
     * before draw.
     */
    public void initProgram(){
        program = ShaderUtils.createProgramFromResources(context.getResources(),
                vertexShaderId,fragmentShaderId);
        positionLoc = GLES20.glGetAttribLocation(program, "aPosition");
        pointSizeLoc = GLES20.glGetUniformLocation(program, "aPointSize");
        matrixLoc = GLES20.glGetUniformLocation(program, "aMatrix");
    }

    public void draw(float[] matrix, int positionLocation, int pointSizeLocation, float scale) {
        // A strip needs at least two vertices.
        if (vertexList.size()/3 <= 1){
            return;
        }
        // 开启混合，即半透明
        GLES20.glEnable(GLES20.GL_BLEND);
        // 选择如何混合
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        System.arraycopy(matrix, 0, this.matrix, 0, this.matrix.length);

        GLES20.glUseProgram(program);
        GLES20.glUniformMatrix4fv(matrixLoc, 1, false, this.matrix, 0);

        GLES20.glEnableVertexAttribArray(positionLoc);

        // The strip and the points share one attribute, bound to each buffer in turn.
        GLES20.glVertexAttribPointer(positionLoc, 3, GLES20.GL_FLOAT, false, 0, triangleBuffer);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexList.size()/3);

        GLES20.glDisableVertexAttribArray(positionLoc);

        GLES20.glEnableVertexAttribArray(positionLoc);

        GLES20.glVertexAttribPointer(positionLoc, 3, GLES20.GL_FLOAT, false, 0, pointBuffer);

        // Point size grows with resolution and scale and shrinks with pixelScale. For example,
        // resolution 0.05, pixelScale 1 and scale 100 give 0.05*100*0.16 = 0.8.
        GLES20.glUniform1f(pointSizeLoc, (resolution / RobotMapView.pixelScale) * scale * 0.4f * 0.4f);

        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, pointList.size()/3);

        GLES20.glDisableVertexAttribArray(positionLoc);

        // 关闭混合
        GLES20.glDisable(GLES20.GL_BLEND);
    }

}
