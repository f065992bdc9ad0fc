/*
 * Draws a robot's cleaning map with OpenGL ES 2.0 and turns touch input into edits of the areas
 * and rooms drawn on it. Callers on other threads push data in through loadMap, updateRobotPose,
 * updateChargePose, setPathPoints, updateAreaData and updateCleanPlan, and the GL thread draws it
 * in onDrawFrame. renderLock guards those layer updates against the draw. Positions arrive in
 * metres and are kept in map units, which are metres times RobotMapView.pixelScale divided by
 * resolution. Screen touches map back through the inverse of modelMatrix, using the centred square
 * viewport set in onSurfaceChanged.
 */
package com.mivevo.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.Log;

import com.mivevo.R;
import com.mivevo.animation.RobotMapView;
import com.mivevo.areamap.AreaMap;
import com.mivevo.areamap.AreaSprite;
import com.mivevo.areamap.GridMap;
import com.mivevo.areamap.MapChargeSprite;
import com.mivevo.areamap.NavigationIcon;
import com.mivevo.areamap.PathMap;
import com.mivevo.areamap.PathSprite;
import com.mivevo.areamap.PositionIcon;
import com.mivevo.areamap.RoomTexture;
import com.mivevo.bean.AreaByteInfo;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.CleanRoomChain;
import com.mivevo.bean.HistoryPoint;
import com.mivevo.log.RobotLog;
import com.mivevo.log.ShaderUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Holds two fixed pools of ten AreaMap slots, one for rooms and one for lines. A slot whose flag
 * is -1 is free and is skipped when drawing, counting and hit-testing.
 */
public class MapRenderer implements GLSurfaceView.Renderer {
    /**
     * Log tag shared by every log call in this class except the onSurfaceChanged size log.
     */
    public static final String TAG = "a";
    private static final int VERTEX_SHADER_RES = R.raw.map_vertex;
    private static final int FRAGMENT_SHADER_RES = R.raw.map_fragment;

    /**
     * Used to build the layers, to build a RoomTexture for each planned room, and to read the
     * shader resources.
     */
    private Context context;

    /**
     * Holds the grid map bitmap and its texture. getMapBitmap, getMapRegion and isMapReady read
     * from it.
     */
    private GridMap mapLayer;
    private PathMap historyPathLayer;
    private MapChargeSprite chargeLayer;
    private PositionIcon positionLayer;
    private NavigationIcon navigationLayer;
    /**
     * Outlines the loaded map's bounds. loadMap gives it a new outline on every load.
     */
    private AreaSprite scanLayer;

    // 2类封装类
    private List<AreaMap> roomAreas;
    /**
     * Pool searched by the wall and rectangle hit tests, resizes and isSpotInWall, whatever the
     * mode.
     */
    private List<AreaMap> lineAreas;

    /**
     * Rebuilt from scratch by each updateCleanPlan call; several methods act only on the first
     * highlighted room found here.
     */
    private List<RoomTexture> cleanRooms;
    private PathSprite chainPathLayer;
    /**
     * Reentrant, so clearAreaList can lock again while updateAreaData already holds it.
     */
    private ReentrantLock renderLock;
    // 编辑的房间或者虚拟墙角标
    private AreaMap selectedArea;

    /**
     * Called from onDrawFrame under renderLock. Each room's scale is set from the current zoom on
     * every frame, so room labels follow pinch zoom without a separate update step.
     */
    private void drawCleanRooms() {
        for (RoomTexture room : cleanRooms) {
            room.setScale(zoom);  // 按zoom缩放大小

            room.draw(positionLocation, coordinateLocation, mode);
        }
    }

    /**
     * GL program built in initShaderLocations. It is valid only on the GL thread after
     * onSurfaceCreated.
     */
    private int program;

    /**
     * Longer side of the surface, set in onSurfaceChanged.
     */
    public int maxSize;
    private int positionLocation;
    private int coordinateLocation;
    private int colorLocation;
    private int pointSizeLocation;
    private int matrixLocation;

    /**
     * Drives which layers onDrawFrame draws and which area pool is used. Values below 20 show the
     * path, charger and robot; 4 uses roomAreas; 23 enables highlightRoom.
     */
    private int mode;
    /**
     * Copy of modelMatrix taken at the start of each frame and uploaded as the shader matrix.
     */
    private float[] mvpMatrix = new float[16];
    public float[] modelMatrix;

    /**
     * Starting zoom, the same value that resetTransform restores.
     */
    private float zoom = 1.6F;
    private float translateX = 0;
    private float translateY = 0;
    private float rotation = 0;
    private PointF centerPoint = new PointF(0, 0);

    private int pendingType;

    /**
     * Metres per map cell. Default 0.05 until loadMap supplies the real scale, and used in every
     * conversion between metres and map units.
     */
    private float resolution = 0.05f;

    private boolean isEditMode = false;
    /**
     * Extra shift, in map units, added to new areas so that several placed at one spot don't
     * overlap exactly.
     */
    private float stackOffset = 0f;
    private boolean isDrawing = false;

    /**
     * Kept in map units (metres × pixelScale / resolution), not in metres.
     */
    private float[] robotPose = new float[2];
    private float[] navigationPoint = new float[2];
    private float[] chargePose = new float[2];

    private boolean isSelectRoom = false;
    /**
     * Map point where the last new area was placed, compared against to decide whether to increase
     * stackOffset.
     */
    private float[] lastPoint = new float[2];


    public int width;
    public int height;
    /**
     * Side of the square viewport in pixels. The screen-to-map conversions use it to undo the
     * centring offset.
     */
    public int squareSize;

    /**
     * Builds every layer before any GL context exists; textures and programs are loaded later in
     * onSurfaceCreated. Each area pool gets exactly ten slots with indices 0 to 9, and the
     * identity-based model matrix is created first so conversions work before the first frame.
     */
    public MapRenderer(Context context) {
        this.context = context;
        updateModelMatrix();
        mapLayer = new GridMap(context);
        historyPathLayer = new PathMap(context);
        chainPathLayer = new PathSprite(context);
        positionLayer = new PositionIcon(context);
        chargeLayer = new MapChargeSprite(context);
        navigationLayer = new NavigationIcon(context);
        scanLayer = new AreaSprite(context);
        roomAreas = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            AreaMap areaMap = new AreaMap(context);
            areaMap.setIndex(i);
            roomAreas.add(areaMap);
        }
        lineAreas = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            AreaMap areaMap = new AreaMap(context);
            areaMap.setIndex(i);
            lineAreas.add(areaMap);
        }
        cleanRooms = new ArrayList<>();
        renderLock = new ReentrantLock();
    }

    /**
     * Returns the map point under view pixel (squareSize/2, squareSize/2), shifted diagonally by
     * stackOffset. When the point matches the previous one, the offset grows by 0.05 and wraps
     * back to 0 after passing 0.5. So adding areas without moving the view gives offsets of 0.05,
     * 0.10, … 0.50, then 0 again. Any change of view resets the offset to 0.
     */
    private float[] getNewAreaPose() {
        float[] point = screenToGlPoint(squareSize / 2, squareSize / 2);
        if (point[0] == lastPoint[0] && point[1] == lastPoint[1]) {
            stackOffset += 0.05f;
            if (stackOffset > 0.5f) {
                stackOffset = 0f;
            }
        } else {
            stackOffset = 0f;
        }

        float[] pose = new float[]{point[0] + stackOffset, point[1] + stackOffset};
        lastPoint = point;

        return pose;
    }

    /**
     * Draws only the size labels of occupied slots, scaled to the current zoom. drawAreas calls it
     * while an area edit is being drawn.
     */
    private void drawAreaList(List<AreaMap> areaMaps) {
        for (AreaMap graphic : areaMaps) {
            if (graphic.getFlag() == -1) {
                continue;
            }
            graphic.setSizeLabelZoom(zoom);
            graphic.drawSizeLabel(positionLocation, coordinateLocation);

        }
    }

    /**
     * Tests a map-unit point against every occupied line-pool area. Lines (type 2) use a margin of
     * 1% of the rectangle margin. With resolution 0.05, the rectangle margin is 4 × pixelScale and
     * the line margin is 0.04 × pixelScale. Each line is treated as the bounding box of its two
     * endpoints plus that margin.
     */
    private boolean isSpotInWall(float x, float y) {
        float buffer = 0.2F * RobotMapView.pixelScale / resolution;
        float lineBuffer = 0.2F * RobotMapView.pixelScale / resolution * 0.01F;

        for (AreaMap area : this.lineAreas) {
            if (area.getFlag() == -1) {
                continue;
            }

            float[] pose = area.getPose();
            Log.i(TAG, "isSpotInWall: areaMap.getType()" + area.getType() + Arrays.toString(pose));
            if (area.getType() == 2) {

                Log.i(TAG, "isSpotInWall: off  " + lineBuffer);
                // The four branches cover every ordering of the endpoints (x1,y1) and (x2,y2), so
                // the box runs from the smaller to the larger coordinate on each axis.
                if (pose[0] >= pose[2] && pose[1] >= pose[3]) {
                    if (x >= pose[2] - lineBuffer && x <= pose[0] + lineBuffer && y >= pose[3] - lineBuffer && y <= pose[1] + lineBuffer) {
                        Log.i(TAG, "isSpotInWall: TYPE_LINE true true  ");
                        return true;
                    }
                } else if (pose[0] >= pose[2] && pose[1] < pose[3]) {
                    if (x >= pose[2] - lineBuffer && x <= pose[0] + lineBuffer && y >= pose[1] - lineBuffer && y <= pose[3] + lineBuffer) {
                        Log.i(TAG, "isSpotInWall: TYPE_LINE true true  ");
                        return true;
                    }
                } else if (pose[0] < pose[2] && pose[1] >= pose[3]) {
                    if (x >= pose[0] - lineBuffer && x <= pose[2] + lineBuffer && y >= pose[3] - lineBuffer && y <= pose[1] + lineBuffer) {
                        Log.i(TAG, "isSpotInWall: TYPE_LINE true true  ");
                        return true;
                    }
                } else if (pose[0] < pose[2] && pose[1] < pose[3] && x >= pose[0] - lineBuffer && x <= pose[2] + lineBuffer
                        && y >= pose[1] - lineBuffer && y <= pose[3] + lineBuffer) {
                    Log.i(TAG, "isSpotInWall: TYPE_LINE true true  ");
                    return true;
                }
                Log.i(TAG, "isSpotInWall: TYPE_LINE false  ");
                // A line that doesn't match is not also tested as a rectangle.
                continue;
            }
            // Rectangles read x from pose[0] and pose[4] and y from pose[1] and pose[5], with
            // pose[0] taken as the smaller x and pose[5] as the smaller y.
            if (x >= pose[0] - buffer && x <= pose[4] + buffer && y <= pose[1] + buffer && y >= pose[5] - buffer) {
                return true;
            }
        }
        return false;
    }

    /**
     * Line areas are passed every frame; drawEditAreas itself returns at once unless isDrawing is
     * set. Room areas are added in modes 4 and 13, and the navigation icon in modes 3 and 13. Size
     * labels appear only while both isAreaEdit and isDrawing are true: for lines in modes 13 and
     * 26, for rooms in mode 4.
     */
    private void drawAreas() {
        drawEditAreas(lineAreas);

        if (mode == 4 || mode == 13) {
            drawEditAreas(roomAreas);
        }

        if (mode == 3 || mode == 13) {
            // 创建指哪跑
            navigationLayer.draw(positionLocation, coordinateLocation);
        }

        if (isAreaEdit && isDrawing) {
            if (mode == 13 || mode == 26) {
                drawAreaList(lineAreas);
            }

            if (mode == 4) {
                drawAreaList(roomAreas);
            }
        }
    }

    /**
     * Flips the checked state of the first highlighted room and returns the new state. If no room
     * is highlighted it changes nothing and returns true.
     */
    public boolean toggleSelectedRoomState() {
        Iterator<RoomTexture> iterator = this.cleanRooms.iterator();
        RoomTexture room;
        do {
            if (!iterator.hasNext()) {
                return true;
            }
            room = iterator.next();
        } while (!room.isHighlighted());
        room.setChecked(!room.isChecked());

        return room.isChecked();
    }

    /**
     * Like toggleSelectedRoomState but for the selected flag. With no highlighted room it returns
     * false.
     */
    public boolean toggleSelectedRoomFlag() {
        Iterator<RoomTexture> iterator = this.cleanRooms.iterator();
        RoomTexture room;
        do {
            if (!iterator.hasNext()) {
                return false;
            }
            room = iterator.next();
        } while (!room.isHighlighted());
        room.setSelected(!room.isSelected());
        return room.isSelected();

    }


    public void setRotation(float angle) {
        rotation = angle;
    }

    /**
     * Keeps the angle in (-180, 180]. For example, rotation 170 plus delta 30 gives (560 % 360) =
     * 200, which becomes -160.
     */
    public void rotate(float delta) {
        rotation = (rotation + delta + 360) % 360;
        if (rotation > 180) rotation = rotation - 360;
    }

    /**
     * Only stores the value; the model matrix picks it up at the next updateModelMatrix call.
     */
    public void setZoom(float scale) {
        zoom = scale;
    }

    public void setTranslateX(float x) {
        translateX = x;
    }

    public void setTranslateY(float y) {
        translateY = y;
    }

    public float getRotation() {
        return rotation;
    }

    /**
     * Builds one array per slot that is occupied or initialised, from the pool the current mode
     * selects. Layout: [id, cleanType, count, then count x,y pairs in metres]. Count is 4, or 0
     * for a slot with flag -1 that is still initialised, which then carries only its three header
     * values.
     */
    public Vector<float[]> getAreaData() {
        Vector<float[]> result = new Vector<>();
        List<AreaMap> areas = this.getAreaListFor(this.mode);

        for (AreaMap area : areas) {
            if (area.getFlag() != -1 || area.isInitialized()) {
                float[] areaF;
                int poseLength = (area.getFlag() == -1 && area.isInitialized()) ? 0 : 4;

                float[] pose;
                // A line has two endpoints, so each one is repeated to make four points. (a,b,c,d)
                // becomes (a,b,a,b,c,d,c,d), the same shape as a rectangle.
                if (area.getType() == 2) {
                    pose = new float[8];

                    float[] linePose = area.getPose();
                    pose[0] = linePose[0];
                    pose[1] = linePose[1];
                    pose[2] = linePose[0];
                    pose[3] = linePose[1];
                    pose[4] = linePose[2];
                    pose[5] = linePose[3];
                    pose[6] = linePose[2];
                    pose[7] = linePose[3];
                    Log.i(TAG, "getAreaData: " + Arrays.toString(pose));
                } else {
                    pose = area.getPose();
                }

                areaF = new float[3 + poseLength * 2];
                areaF[0] = area.getId();
                areaF[1] = area.getCleanType();
                areaF[2] = poseLength;

                for (int i = 0; i < poseLength * 2; ++i) {
                    // Map units back to metres, the inverse of the pixelScale / resolution
                    // conversion used on input.
                    areaF[3 + i] = pose[i] * this.resolution / RobotMapView.pixelScale;
                }

                RobotLog.info(TAG, "tempF : " + Arrays.toString(areaF));
                result.add(areaF);
            }
        }

        return result;
    }

    /**
     * Same selection and line expansion as getAreaData, filled into AreaByteInfo. Every pose
     * value is copied even when count is 0, so count, not the point array, tells how many points
     * apply.
     */
    public List<AreaByteInfo> getAreaByteInfo() {
        List<AreaByteInfo> list = new ArrayList<>();
        // Skips exactly the slots getAreaData skips: free and not initialised.
        for (AreaMap area : getAreaListFor(mode)) {
            if (area.getFlag() == -1 && !area.isInitialized()) {
                continue;
            }
            AreaByteInfo info = new AreaByteInfo();
            int poseLength = area.getFlag() == -1 && area.isInitialized() ? 0 : 4;
            float[] pose;
            if (area.getType() == 2) {
                pose = new float[8];
                float[] linePose = area.getPose();
                pose[0] = linePose[0];
                pose[1] = linePose[1];
                pose[2] = linePose[0];
                pose[3] = linePose[1];
                pose[4] = linePose[2];
                pose[5] = linePose[3];
                pose[6] = linePose[2];
                pose[7] = linePose[3];
                Log.i(TAG, "getAreaData: " + Arrays.toString(pose));
            } else {
                pose = area.getPose();
            }
            info.setId(area.getId());
            info.setType(area.getCleanType());
            info.setCount(poseLength);
            float[] point = info.getPoint();
            int index = 0;
            for (int i = 0; i < pose.length; i++) {
                point[index] = pose[i] * resolution / RobotMapView.pixelScale;
                index++;
            }
            list.add(info);
        }
        return list;
    }

    public float[] getChargePose() {
        return chargePose;
    }

    /**
     * Locked so the bitmap is not read while loadMap or a frame is using the map layer.
     */
    public Bitmap getMapBitmap() {
        renderLock.lock();
        Bitmap bmp = mapLayer.getBitmap();
        renderLock.unlock();
        return bmp;
    }

    /**
     * Everything happens under one lock, so a frame never sees the new map with the old
     * resolution. scale becomes the new resolution after every layer and area has been given it.
     */
    public void loadMap(int width, int height, float maxX, float maxY, float minX, float minY, float scale, byte[] mapData) {
        renderLock.lock();
        // Multiplying by this ratio converts the bounds from metres to map units.
        float pixelScaleRatio = RobotMapView.pixelScale / scale;
        // The scan outline is the map bounds, converted to map units, with corners in this order:
        // (minX, minY), (minX, maxY), (maxX, maxY), (maxX, minY).
        scanLayer.updatePose(new float[]{
                minX * pixelScaleRatio, minY * pixelScaleRatio,
                minX * pixelScaleRatio, maxY * pixelScaleRatio,
                maxX * pixelScaleRatio, maxY * pixelScaleRatio,
                maxX * pixelScaleRatio, minY * pixelScaleRatio
        });

        // Applies the current mode before the new grid is uploaded.
        mapLayer.setMode(mode);
        mapLayer.updateGlobalMap(width, height, maxX, maxY, minX, minY, scale, mapData);

        historyPathLayer.setResolution(scale);
        positionLayer.setResolution(scale);
        chargeLayer.setResolution(scale);
        navigationLayer.setResolution(scale);
        chainPathLayer.setResolution(scale);

        for (AreaMap areaMap : roomAreas) {
            areaMap.setScale(scale);
        }
        for (AreaMap areaMap : lineAreas) {
            areaMap.setScale(scale);
        }

        resolution = scale;
        renderLock.unlock();
    }

    public float[] getRobotPose() {
        return robotPose;
    }

    /**
     * 0 means no room is highlighted.
     */
    public byte getSelectedRoomId() {
        List<RoomTexture> rooms = cleanRooms;
        for (RoomTexture room : rooms) {
            if (room.isHighlighted()) {
                return room.getRoomId();
            }
        }
        return 0;
    }

    public float getZoom() {
        return zoom;
    }

    public float[] getNavigationData() {
        return navigationLayer.getPose();
    }

    /**
     * Runs on the GL thread under renderLock. Layer order fixes what sits on top: map, history
     * path, charger and robot, areas, clean-room labels, then the room chain path last.
     */
    @Override
    public void onDrawFrame(GL10 gl10) {
        renderLock.lock();

        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // Each frame uses one snapshot of modelMatrix, so the uploaded matrix and the area draws
        // that receive mvpMatrix agree.
        System.arraycopy(modelMatrix, 0, mvpMatrix, 0, mvpMatrix.length);

        // 绘制地图
        GLES20.glUseProgram(program);
        GLES20.glUniformMatrix4fv(matrixLocation, 1, false, mvpMatrix, 0);

        mapLayer.draw(positionLocation, coordinateLocation);

        // 绘制机器人轨迹
        if (mode < 20) {
            // 正常情况
            historyPathLayer.draw(modelMatrix, positionLocation, pointSizeLocation, zoom);
        }

        // 绘制充电座和机器人位置图标
        GLES20.glUseProgram(program);
        // historyPathLayer sets up its own program in onSurfaceCreated, so the map program and
        // matrix are bound again before the icons and areas are drawn.
        GLES20.glUniformMatrix4fv(matrixLocation, 1, false, mvpMatrix, 0);

        if (mode < 20) {
            chargeLayer.draw(positionLocation, coordinateLocation);
            positionLayer.draw(positionLocation, coordinateLocation);
        }

        // 绘制区域
        drawAreas();

        // 绘制清扫房间
        drawCleanRooms();
        chainPathLayer.draw(positionLocation, coordinateLocation);
        renderLock.unlock();
    }


    /**
     * Sets a square viewport whose side is the longer edge, centred on the surface. For a
     * 1080×1920 surface, viewX = (1080-1920)/2 = -420, giving a 1920×1920 viewport at (-420, 0).
     * Map units therefore keep the same scale on both axes. The conversion methods undo this
     * offset using squareSize, width and height.
     */
    @Override
    public void onSurfaceChanged(GL10 gl10, int w, int h) {
        width = w;
        height = h;
        Log.e("CommonView", "CommonRenderer  onSurfaceChanged:  mWidth " + width + "   ,mHeight " + " " + height);
        squareSize = Math.max(w, h);
        maxSize = Math.max(w, h);
        RobotLog.info(TAG, "onSurfaceChanged width : " + w + ", height : " + h);
        int viewX = 0, viewY = 0;
        if (w < h) {
            viewX = (w - h) / 2;
            w = h;
        } else {
            viewY = (h - w) / 2;
            h = w;
        }
        // 非正方形时移动视图窗口到正中央
        GLES20.glViewport(viewX, viewY, w, h);
    }

    /**
     * Called again whenever a new GL context is created. The shader locations, layer programs and
     * textures are rebuilt here, and every pooled area is reset.
     */
    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
        renderLock.lock();
        RobotLog.info(TAG, "onSurfaceCreated");
        GLES20.glClearColor(1f, 1f, 1f, 1f);
        initShaderLocations();
        // 初始化Layer的着色器
        historyPathLayer.initProgram();
        positionLayer.loadTexture();
        chargeLayer.loadTexture();
        navigationLayer.loadTexture();
        scanLayer.loadTexture();
        chainPathLayer.initShader();

        for (AreaMap areaMap : this.roomAreas) {
            areaMap.reset();
        }
        for (AreaMap areaMap : this.lineAreas) {
            areaMap.reset();
        }

        renderLock.unlock();
    }

    public float[] getNavigationPoint() {
        return navigationPoint;
    }

    public float getTranslateX() {
        return translateX;
    }

    public float getTranslateY() {
        return translateY;
    }

    /**
     * Read under the lock for the same reason as getMapBitmap.
     */
    public float[] getMapRegion() {
        renderLock.lock();
        float[] validArea = mapLayer.getValidArea();
        renderLock.unlock();
        return validArea;
    }

    /**
     * True when the current pool has an occupied or initialised area that is also locked. addArea
     * and findAreaAt lock areas, and so do drags.
     */
    public boolean hasEditableArea() {
        List<AreaMap> areas = this.getAreaListFor(this.mode);

        for (AreaMap area : areas) {
            if ((area.getFlag() != -1 || area.isInitialized()) && area.isLocked()) {
                return true;
            }
        }

        return false;
    }


    public boolean isMapReady() {
        return mapLayer.hasMap();
    }

    /**
     * Frees textures from the caller's thread without renderLock. Only the map, robot and charger
     * layers and the area pools are covered.
     */
    public void release() {
        if (mapLayer != null) mapLayer.deleteTexture();
        if (positionLayer != null) positionLayer.deleteTexture();
        if (chargeLayer != null) chargeLayer.deleteTexture();
        if (roomAreas != null) {
            for (AreaMap graphic : roomAreas) {
                if (graphic != null) graphic.releaseAll();
            }
        }
        if (lineAreas != null) {
            for (AreaMap graphic : lineAreas) {
                if (graphic != null) graphic.releaseAll();
            }
        }
    }

    public void clearRoomSelection() {
        for (RoomTexture room : this.cleanRooms) {
            room.setChecked(false);
        }
    }


    /**
     * Hides the map, both paths and the icons. Area pools and clean rooms are left as they are.
     */
    public void resetMap() {
        RobotLog.info(TAG, "resetMap");
        renderLock.lock();
        mapLayer.hide();
        historyPathLayer.hide();
        chainPathLayer.hide();
        positionLayer.hide();
        chargeLayer.hide();
        renderLock.unlock();
    }

    /**
     * Clears every room's selected flag and highlights every room id on the grid map, with the
     * grid using the current mode.
     */
    public void refreshSelectedRooms() {
        renderLock.lock();

        Log.e(TAG, "resetSelectRoom: ---- " + cleanRooms.size());

        mapLayer.setMode(mode);
        for (RoomTexture room : cleanRooms) {
            room.setSelected(false);
            mapLayer.highlightValue(room.getRoomId(), true);
        }

        renderLock.unlock();
    }

    /**
     * Returns each slot of the current pool to its last server state. A slot with a server pose
     * becomes occupied (flag 0) at that pose; every other slot is freed with flag -1. Editing
     * stops on all slots.
     */
    public void restoreAreas() {
        RobotLog.info(TAG, "restoreArea");
        renderLock.lock();
        for (AreaMap area : getAreaListFor(mode)) {
            area.setEditing(false);

            if (area.isInitialized() && area.getServerPose() != null) {
                area.setFlag(0);

                // 复制服务器坐标数据
                float[] serverPose = area.getServerPose();
                // The area gets its own copy rather than the server pose array itself.
                float[] newPose = new float[serverPose.length];
                System.arraycopy(serverPose, 0, newPose, 0, serverPose.length);

                area.setPose(newPose);
                // Lines and rectangles rebuild their geometry through different AreaMap calls.
                if (area.getType() == 2) {
                    area.updateLinePose(newPose);
                } else {
                    area.refreshGraphics(newPose);
                }
            } else {
                area.setFlag(-1);
            }
        }
        renderLock.unlock();

    }

    /**
     * Nothing is drawn unless drawing is enabled. While editing, rectangles draw both their corners
     * and delete label, but lines draw only their delete label.
     */
    private void drawEditAreas(List<AreaMap> areaMaps) {
        if (isDrawing) {
            for (AreaMap graphic : areaMaps) {
                if (graphic.getFlag() == -1) {
                    continue;
                }
                // Handles are drawn before the shape itself.
                if (isEditMode && graphic.isEditing()) {

                    if (graphic.getType() == 2) {
                        graphic.drawDeleteLabel(positionLocation, coordinateLocation);
                    } else {
                        graphic.drawCorners(positionLocation, coordinateLocation);
                        graphic.drawDeleteLabel(positionLocation, coordinateLocation);
                    }
                }
                if (graphic.getType() == 2) {
                    // Lines get no fill pass; rectangles draw a textured fill first and then their
                    // outline.
                    graphic.draw(mvpMatrix, program, positionLocation, colorLocation, pointSizeLocation, zoom, graphic.isEditing());
                } else {
                    graphic.drawFill(positionLocation, coordinateLocation);
                    graphic.draw(mvpMatrix, program, positionLocation, colorLocation, pointSizeLocation, zoom, graphic.isEditing());
                }
            }
        }
    }


    public void clearNavigationPoint() {
        renderLock.lock();

        navigationLayer.clearPose();

        renderLock.unlock();
    }

    /**
     * Scale is applied first and translation after. translateM post-multiplies, so the translation
     * is itself scaled by zoom, and dividing by zoom cancels that. With zoom 2 and translateX 0.1,
     * the call moves 0.05·pixelScale and ends up as a 0.1·pixelScale shift in clip space. Rotation
     * is not part of this matrix.
     */
    public void updateModelMatrix() {
        // Update Model Matrix first (without projection)
        if (modelMatrix == null) {
            modelMatrix = new float[16];
        }

        // Reset to identity matrix
        Matrix.setIdentityM(modelMatrix, 0);

        // 1. Scale
        Matrix.scaleM(modelMatrix, 0, zoom, zoom, 1.0f);

        // 2. Translate position
        Matrix.translateM(modelMatrix, 0,
                translateX * RobotMapView.pixelScale / zoom,
                translateY * RobotMapView.pixelScale / zoom,
                0);

    }

    /**
     * Restores the constructor's defaults and rebuilds the matrix at once.
     */
    public void resetTransform() {
        zoom = 1.6F;
        translateX = 0f;
        translateY = 0f;
        updateModelMatrix();
    }

    /**
     * 选择指定位置的房间
     *
     * @return 命中房间时返回的坐标点，如果未选中返回null
     */
    public float[] selectRoomAt(float ex, float ey) {
        // Every room is un-highlighted first, so at most one room ends up highlighted. If several
        // rooms contain the point, the first in list order wins.
        for (RoomTexture room : cleanRooms) {
            room.setHighlighted(false);
        }

        float[] realPoint = null;

        // 查找被点击的房间
        for (RoomTexture room : cleanRooms) {
            float[] point = room.hitTest(ex, ey);
            if (point != null) {
                room.setHighlighted(true);
                realPoint = point;
                break;
            }
        }

        return realPoint;
    }

    public void setEditMode(boolean editMode) {
        isEditMode = editMode;
    }

    /**
     * pose is in metres and needs at least three entries. The heading slot of the caller's array
     * is overwritten with π/2. chargePose is kept in map units, while the layer receives metres.
     */
    public void updateChargePose(float[] pose) {
        // Only the x and y slots are converted; the charger heading from the caller is replaced
        // before the layer sees it.
        renderLock.lock();
        chargePose[0] = pose[0] * RobotMapView.pixelScale / this.resolution;
        chargePose[1] = pose[1] * RobotMapView.pixelScale / this.resolution;
        pose[2] = (float) Math.PI / 2;
        chargeLayer.updatePose(pose);
        renderLock.unlock();
    }

    /**
     * The x and y values are stored in map units, while positionLayer receives the caller's pose
     * in metres unchanged.
     */
    public void updateRobotPose(float[] pose) {
        renderLock.lock();
        robotPose[0] = pose[0] * RobotMapView.pixelScale / this.resolution;
        robotPose[1] = pose[1] * RobotMapView.pixelScale / this.resolution;
        positionLayer.draw(pose);
        renderLock.unlock();
    }

    private boolean isAreaEdit = false;

    /**
     * Read only by drawAreas, to decide whether size labels are drawn.
     */
    public void setAreaEdit(boolean edit) {
        isAreaEdit = edit;
    }

    public void setDrawing(boolean drawing) {
        isDrawing = drawing;
    }

    public void setSelectRoom(boolean selectRoom) {
        isSelectRoom = selectRoom;
    }

    /**
     * Same rules as updateChargePose: point needs three entries, its heading is overwritten with
     * π/2, navigationPoint is stored in map units, and the layer is given metres.
     */
    public void updateNavigationPoint(float[] point) {
        renderLock.lock();

        navigationPoint[0] = point[0] * RobotMapView.pixelScale / this.resolution;
        navigationPoint[1] = point[1] * RobotMapView.pixelScale / this.resolution;
        point[2] = (float) Math.PI / 2;
        navigationLayer.setPose(point);

        RobotLog.info(TAG, "updateNavigationPoint -> pose : " + Arrays.toString(point));

        renderLock.unlock();

    }

    /**
     * Turns a point in metres into view pixels. It converts to map units, applies the x and y rows
     * of modelMatrix (scale and translation only), maps clip space [-1,1] onto the square viewport
     * with y flipped, then removes the centring offset. On a 1080×1920 view, clip x 0 gives 960 in
     * the square and 960 - 420 = 540 on screen.
     */
    public float[] glPointToViewPoint(float x, float y) {
        // 计算在 World coordinate 视图内的位置。
        float bx = x * RobotMapView.pixelScale / this.resolution;
        float by = y * RobotMapView.pixelScale / this.resolution;

        float[] coords = new float[]{bx, by, 0, 1};
        float[] modelView = new float[16];

        // 复制当前的模型视图矩阵
        System.arraycopy(this.modelMatrix, 0, modelView, 0, 16);

        // 通过模型视图矩阵将坐标点转换到 View coordinate
        float vx = modelView[0] * coords[0] + modelView[4] * coords[1] + modelView[8] * coords[2] + modelView[12] * coords[3];
        float vy = modelView[1] * coords[0] + modelView[5] * coords[1] + modelView[9] * coords[2] + modelView[13] * coords[3];

        RobotLog.info(TAG, "glPointToViewPoint -> coverX : " + vx + ", coverY : " + vy);

        // OpenGL坐标范围是[-1,1]，转换到实际像素坐标
        float screenX = (vx + 1) * this.squareSize / 2;
        float screenY = (1 - vy) * this.squareSize / 2;  // Y轴向下为正方向

        // 减去viewport偏移量
        float viewportOffsetX = (this.squareSize - this.width) / 2.0F;
        float viewportOffsetY = (this.squareSize - this.height) / 2.0F;

        return new float[]{screenX - viewportOffsetX, screenY - viewportOffsetY};
    }

    /**
     * Same projection as glPointToViewPoint, but the input is already in map units and the result
     * is cut down to whole pixels.
     */
    public int[] glPointToScreen(float x, float y) {
        float[] modelView = new float[16];
        System.arraycopy(this.modelMatrix, 0, modelView, 0, 16);

        float vx = modelView[0] * x + modelView[4] * y + modelView[8] * 0.0F + modelView[12] * 1.0F;
        float vy = x * modelView[1] + y * modelView[5] + modelView[9] * 0.0F + modelView[13] * 1.0F;

        RobotLog.info(TAG, "glPointToViewPoint -> coverX : " + vx + ", coverY : " + vy);

        return new int[]{(int) ((vx + 1.0F) * this.squareSize / 2.0F - (this.squareSize - this.width) / 2.0F),
                (int) ((1.0F - vy) * this.squareSize / 2.0F - (this.squareSize - this.height) / 2.0F)};
    }


    public void setPathPoints(List<HistoryPoint> points) {
        this.renderLock.lock();

        this.historyPathLayer.updateHistoryPath(points);
        this.renderLock.unlock();
    }


    public void setScanPose(float[] pose) {
        renderLock.lock();
        historyPathLayer.updatePose(pose);
        renderLock.unlock();
    }

    /**
     * Only logs the clean type of each room that appears in both lists; no room state changes.
     */
    public void updateCleanPlanSelect(List<CleanPlanInfo.RoomCleanPlan.CleanRoomInfo> rooms) {
        renderLock.lock();
        RobotLog.info(TAG, "updateCleanPlanSelect");
        for (RoomTexture room : cleanRooms) {
            for (CleanPlanInfo.RoomCleanPlan.CleanRoomInfo cleanRoom : rooms) {
                if (room.getRoomId() == cleanRoom.getRoomId()) {
                    RobotLog.info(TAG, "cleanRoom.getCleanType : " + (int) cleanRoom.getCleanType());
                    break;
                }
            }
        }
        renderLock.unlock();
    }

    /**
     * Ends editing on the chosen pool, then puts the new area in the first free slot at
     * getNewAreaPose, locked and in edit mode. With all ten slots in use, nothing is added.
     */
    public void addArea(boolean isLineArea, int type) {
        RobotLog.info(TAG, "addAreaRect -> mResolution : " + this.resolution + ", mRobotPose : " + Arrays.toString(this.robotPose));
        this.renderLock.lock();

        for (AreaMap area : this.pickAreaList(isLineArea)) {
            if (area.getFlag() != -1) {
                area.setEditing(false);
            }
        }

        RobotLog.debug(TAG, "mTranslate : " + this.translateX + ", " + this.translateY);

        for (AreaMap area : this.pickAreaList(isLineArea)) {
            if (area.getFlag() == -1) {
                area.init(isLineArea, type, this.resolution, this.getNewAreaPose(), this.robotPose, this.navigationPoint, this.chargePose);
                area.setEditing(true);
                area.setLocked(true);
                break;
            }
        }

        this.renderLock.unlock();
    }

    /**
     * Inverse of glPointToScreen: view pixel to map units. The centring offset is added back and
     * the result is scaled to clip space. For x 540 on a 1080-wide view with squareSize 1920:
     * (540+420)/1920·2-1 = 0. The clip point is then multiplied by the inverted model matrix.
     */
    public float[] screenToGlPoint(float x, float y) {
        // 1. 屏幕坐标 -> View坐标 (考虑viewport偏移)
        float xOffset = (this.squareSize - this.width) / 2.0f;
        float yOffset = (this.squareSize - this.height) / 2.0f;
        float xGl = (x + xOffset) / this.squareSize * 2.0f - 1.0f;
        float yGl = 1.0f - (y + yOffset) / this.squareSize * 2.0f;

        // 2. 求逆矩阵并应用
        float[] inverseMatrix = new float[16];
        Matrix.invertM(inverseMatrix, 0, this.modelMatrix, 0);

        float mapX = inverseMatrix[0] * xGl + inverseMatrix[4] * yGl + inverseMatrix[8] * 0 + inverseMatrix[12];
        float mapY = inverseMatrix[1] * xGl + inverseMatrix[5] * yGl + inverseMatrix[9] * 0 + inverseMatrix[13];

        return new float[]{mapX, mapY};
    }

    private List<AreaMap> pickAreaList(boolean isLineArea) {
        return isLineArea ? lineAreas : roomAreas;
    }


    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Only acts in mode 23. It highlights the grid value of the room whose id matches and clears
     * the highlight on every other room.
     */
    public void highlightRoom(int roomId, boolean selected) {
        mapLayer.setMode(mode);
        if (mode == 23) {
            int size = cleanRooms.size();
            for (int i = 0; i < size; i++) {
                RoomTexture room = cleanRooms.get(i);
                if (roomId != room.getRoomId()) {
                    mapLayer.highlightValue(room.getRoomId(), false);
                } else {
                    mapLayer.highlightValue(room.getRoomId(), true);
                }
            }
        }
    }

    /**
     * First checks whether the press is inside the area already being edited and keeps that
     * selection. Otherwise it ends editing on every occupied slot and starts editing the first
     * slot that contains the point. In mode 4, rooms with a non-zero clean type are never picked.
     * Returns whether an area was picked.
     */
    public boolean detectPressPoint(float x, float y) {
        for (AreaMap area : getAreaListFor(mode)) {
            if (area.getFlag() != -1 && area.isEditing() && area.containsPoint(x, y)) {
                area.setEditCornerId(-1);
                selectedArea = area;
                return true;
            }
        }

        boolean isPressPoint = false;
        for (AreaMap area : getAreaListFor(mode)) {
            if (area.getFlag() == -1) {
                continue;
            }
            area.setEditCornerId(-1);
            area.setEditing(false);
            // 已选中一个区域，或房间模式下的非普通区域，不再检测
            if (isPressPoint || mode == 4 && area.getCleanType() != 0) {
                continue;
            }
            if (area.containsPoint(x, y)) {
                area.setEditing(true);
                selectedArea = area;
                isPressPoint = true;
            }
            RobotLog.info(TAG, "detectPressPoint index : " + area.getIndex() + ", isPressPoint : " + isPressPoint + ", mIsEdit : " + area.isEditing());
        }
        return isPressPoint;
    }

    /**
     * Returns the first non-negative id from an occupied area's hitTest and locks that area for
     * dragging, or -1 when nothing is hit.
     */
    public int findAreaAt(float glX, float glY) {
        List<AreaMap> areas = getAreaListFor(mode);

        int cornerId;
        for (AreaMap area : areas) {
            if (area.getFlag() == -1) {
                continue;
            }

            cornerId = area.hitTest(glX, glY);
            if (cornerId >= 0) {
                selectedArea = area;
                selectedArea.setLocked(true);
                return cornerId;
            }
        }

        return -1;
    }

    /**
     * Screen pixel to metres: screenToGlPoint followed by division by pixelScale / resolution.
     */
    public float[] toRealPoint(float cx, float cy) {
        float[] glPoint = screenToGlPoint(cx, cy);
        float sx = glPoint[0] * this.resolution / RobotMapView.pixelScale;
        float sy = glPoint[1] * this.resolution / RobotMapView.pixelScale;
        return new float[]{sx, sy};
    }

    /**
     * Only the first line-pool area in edit mode is handled. A rectangle (type 1) has its top edge
     * resized, and a wall (type 2) is grabbed. Returns false when no line-pool area is being
     * edited.
     */
    public boolean setAreaPose(float[] pose) {
        for (AreaMap area : this.lineAreas) {
            if (area.getFlag() == -1) {
                continue;
            }
            if (area.isEditing() && area.getType() == 1) {
                return area.resizeTop(pose);
            }
            if (area.isEditing() && area.getType() == 2) {
                return area.grabWall(pose);
            }
        }
        return false;
    }

    /**
     * Returns true and leaves the navigation target unchanged when the tapped point lies in a wall
     * or area margin. Otherwise it stores the point in map units and gives the layer metres with a
     * heading of π/2.
     */
    public boolean coverNavigationPoint(float x, float y) {

        // 转换屏幕坐标到地图坐标
        float[] pose = screenToGlPoint(x, y);

        RobotLog.info(TAG, "coverNavigationPoint===========: " + Arrays.toString(pose));
        // 碰撞检测，检测与墙的碰撞
        if (isSpotInWall(pose[0], pose[1])) {
            return true; // 被墙挡住
        }
        renderLock.lock();
        this.navigationPoint[0] = pose[0];
        this.navigationPoint[1] = pose[1];
        // 将地图点转换成世界坐标
        this.navigationLayer.setPose(new float[]{pose[0] * this.resolution / RobotMapView.pixelScale, pose[1] * this.resolution / RobotMapView.pixelScale, 1.5707964F});

        renderLock.unlock();
        return false;
    }

    public void noop(boolean value) {
    }

    /**
     * The room pool is used only in mode 4; every other mode uses the line pool.
     */
    private List<AreaMap> getAreaListFor(int mode) {
        return this.mode == 4 ? this.roomAreas : this.lineAreas;
    }

    /**
     * Bottom-edge counterpart of setAreaPose, for rectangles only.
     */
    public boolean checkPointOnArea(float[] point) {
        for (AreaMap area : this.lineAreas) {
            if (area.getFlag() != -1 && area.isEditing() && area.getType() == 1) {
                return area.resizeBottom(point);
            }
        }
        return false;
    }

    public void setPendingType(int type) {
        pendingType = type;
    }

    /**
     * Ignored while in edit mode, so server data does not overwrite an edit in progress. Otherwise
     * the pool is emptied first. Then each entry fills the next free slot, but only when srcType
     * is positive and types and poses are non-null with equal sizes. Entries past the tenth find
     * no free slot and are dropped.
     */
    public void updateAreaData(boolean isLineArea, int srcType, Vector<Integer> types, Vector<Integer> values, Vector<float[]> poses) {
        if (!this.isEditMode()) {
            List<AreaMap> areas = this.pickAreaList(isLineArea);
            this.renderLock.lock();
            this.clearAreaList(areas);
            if (srcType > 0 && types != null && poses != null && types.size() == poses.size()) {
                for (int i = 0; i < types.size(); ++i) {
                    int flag = types.get(i);
                    int value = values.get(i);
                    float[] pose = poses.get(i);

                    RobotLog.info(TAG, "updateAreaData -> pose : " + Arrays.toString(pose));

                    for (AreaMap area : areas) {
                        if (area.getFlag() == -1) {
                            area.initFromServer(isLineArea, flag, value, pose, this.resolution, this.robotPose, this.chargePose);
                            break;
                        }
                    }
                }
            }
            this.renderLock.unlock();
        } else {
            RobotLog.info(TAG, "updateAreaData isAreaEdit, return !");
        }
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    /**
     * Left-edge counterpart of setAreaPose: resizes a rectangle or moves a wall, whichever is
     * first in edit mode.
     */
    public boolean checkLineAtPoint(float[] point) {
        for (AreaMap area : this.lineAreas) {
            if (area.getFlag() == -1) {
                continue;
            }
            if (area.isEditing() && area.getType() == 1) {
                return area.resizeLeft(point);
            }
            if (area.isEditing() && area.getType() == 2) {
                return area.moveWall(point);
            }
        }
        return false;
    }

    public int getAreaCount(boolean isLineArea) {
        int count = 0;

        for (AreaMap area : this.pickAreaList(isLineArea)) {
            if (area.getFlag() != -1) {
                ++count;
            }
        }

        return count;
    }

    /**
     * Empties only the room pool.
     */
    public void clearAreas() {
        this.clearAreaList(this.roomAreas);
    }

    /**
     * Frees every slot and forgets its id and server pose, so restoreAreas would free them too.
     * stackOffset also returns to 0, so the next new area starts unshifted.
     */
    public void clearAreaList(List<AreaMap> areaMaps) {
        renderLock.lock();
        for (AreaMap graphic : areaMaps) {
            graphic.setFlag(-1);
            graphic.setId(-1);
            graphic.setInitialized(false);
            graphic.setServerPose(null);
        }
        stackOffset = 0f;
        renderLock.unlock();
    }


    /**
     * A drag that started on a corner (edit corner id 0 or more) reshapes the area; otherwise the
     * whole area moves. Either way the area becomes locked.
     */
    public void dragSelectedArea(float[] start, float[] end) {
        if (this.selectedArea == null) {
            return;
        }
        this.selectedArea.setLocked(true);
        if (this.selectedArea.getEditCornerId() >= 0) {
            this.selectedArea.drag(start, end);
        } else {
            this.selectedArea.moveBy(start, end);
        }
    }

    /**
     * Same computation as screenToGlPoint.
     */
    public float[] screenToMapPoint(float x, float y) {
        // 1. 屏幕坐标 -> View坐标 (考虑viewport偏移)
        float xOffset = (this.squareSize - this.width) / 2.0f;
        float yOffset = (this.squareSize - this.height) / 2.0f;
        float xGl = (x + xOffset) / this.squareSize * 2.0f - 1.0f;
        float yGl = 1.0f - (y + yOffset) / this.squareSize * 2.0f;

        // 2. 求逆矩阵并应用
        float[] inverseMatrix = new float[16];
        Matrix.invertM(inverseMatrix, 0, this.modelMatrix, 0);

        float mapX = inverseMatrix[0] * xGl + inverseMatrix[4] * yGl + inverseMatrix[8] * 0 + inverseMatrix[12];
        float mapY = inverseMatrix[1] * xGl + inverseMatrix[5] * yGl + inverseMatrix[9] * 0 + inverseMatrix[13];

        return new float[]{mapX, mapY};
    }

    public void clearAreaSelection() {
        List<AreaMap> areas = getAreaListFor(mode);
        for (AreaMap area : areas) {
            if (area.getFlag() == -1) {
                continue;
            }
            area.setEditing(false);
        }
    }

    /**
     * A null set leaves every room unchanged and releases the lock before returning. Otherwise
     * each room is selected only if its id is in the set.
     */
    public void setMapSelectRoom(Set<Byte> roomIds) {
        renderLock.lock();
        if (roomIds == null) {
            renderLock.unlock();
            return;
        }

        Log.e(TAG, "setMapSelectRoom: ---- " + cleanRooms.size());
        Log.e(TAG, "resetSelectRoom: ---- mRoomSet " + roomIds);

        for (RoomTexture room : cleanRooms) {
            room.setSelected(false);
            for (byte b : roomIds) {
                if (room.getRoomId() == b) {
                    room.setSelected(true);
                    break;
                }
            }
        }

        renderLock.unlock();
    }


    /**
     * Renames only the first highlighted room, if any.
     */
    public void setSelectedRoomName(String id) {
        List<RoomTexture> rooms = cleanRooms;
        for (RoomTexture room : rooms) {
            if (room.isHighlighted()) {
                room.setNameText(id);
                break;
            }
        }
    }

    public void setRoomChain(List<CleanRoomChain.ChainPoint> points) {
        renderLock.lock();
        chainPathLayer.setPoints(points);
        renderLock.unlock();
    }


    /**
     * The attribute and uniform names must match those declared in the map shaders. A missing name
     * gives location -1.
     */
    private void initShaderLocations() {
        program = ShaderUtils.createProgramFromResources(context.getResources(), VERTEX_SHADER_RES, FRAGMENT_SHADER_RES);
        positionLocation = GLES20.glGetAttribLocation(program, "aPosition");
        coordinateLocation = GLES20.glGetAttribLocation(program, "aCoordinate");
        colorLocation = GLES20.glGetAttribLocation(program, "aColor");
        pointSizeLocation = GLES20.glGetUniformLocation(program, "aPointSize");
        matrixLocation = GLES20.glGetUniformLocation(program, "aMatrix");
    }

    /**
     * Replaces every RoomTexture with a new one per plan entry, converting the label position from
     * metres to map units with the current resolution. A plan sent before loadMap therefore uses
     * the default 0.05.
     */
    public void updateCleanPlan(List<CleanPlanInfo.CleanRoom> rooms) {
        this.renderLock.lock();
        int roomCount = rooms.size();
        this.cleanRooms.clear();

        for (int i = 0; i < roomCount; ++i) {
            RoomTexture roomTexture = new RoomTexture(this.context);
            roomTexture.setResolution(this.resolution);
            CleanPlanInfo.CleanRoom cleanRoom = rooms.get(i);

            String name = cleanRoom.getCleanName();
            float x = cleanRoom.getX() * RobotMapView.pixelScale / this.resolution;
            float y = cleanRoom.getY() * RobotMapView.pixelScale / this.resolution;
            float[] pos = new float[]{x, y};

            RobotLog.info(TAG, "updateCleanPlan -> i : " + i + ", name : " + name + ", point : " + Arrays.toString(pos) + " ,isSelectRoom++ =" + isSelectRoom);

            roomTexture.setRoomId(cleanRoom.getRoomId());
            roomTexture.setChecked(cleanRoom.getEnable());
            roomTexture.setPose(pos, name);

            this.cleanRooms.add(roomTexture);
        }

        this.renderLock.unlock();
    }

}
