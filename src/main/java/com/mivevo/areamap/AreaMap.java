/*
 * Holds one editable map region, either an axis-aligned rectangle of four corners or a two-point
 * line, in view pixel units, and keeps a set of renderers in step with it. A region is set up by
 * init for a new shape or by initFromServer from server units. Touch code then calls hitTest to
 * pick a corner, an endpoint or the delete label, followed by drag, moveBy or the resize and wall
 * methods, which edit the shared pose array in place. After every change refreshGraphics
 * (rectangles) or updateLinePose (lines) must run so the renderers and the cached line angle match
 * the pose. The wall flag chooses between the wall and cleaned-area renderer sets, and flag, id
 * and initialized record what the server side must do with the region.
 */
package com.mivevo.areamap;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public class AreaMap {

    /**
     * Sine and cosine of the line angle, each multiplied by pixelScale; updateLinePose sets them
     * and hitLineHandle reuses them to place the delete label, so they are stale until
     * updateLinePose runs for the current pose.
     */
    private float sinAngle;
    private float cosAngle;
    /**
     * A rectangle is four x,y corners in the order top-left, bottom-left, bottom-right, top-right,
     * so pose[0]==pose[2], pose[4]==pose[6], pose[1]==pose[7] and pose[3]==pose[5]; a line is just
     * two endpoints. The top y is larger than the bottom y, as init builds it, and containsPoint
     * and nearestCorner rely on that. It stays null until init or initFromServer, and hit tests
     * and drags read it.
     */
    private float[] pose;//顶点数据
    /**
     * Pixel-unit copy of the pose made in initFromServer, or whatever setServerPose stored; for a
     * server line it is the same array as pose.
     */
    private float[] serverPose;//server-顶点数据
    /**
     * Pixels per server unit, pixelScale / scale; new shapes are sized in multiples of it and
     * minLength and the snap gaps are fractions of it.
     */
    private float unitSize;
    private int index;//点击区域优先级，越先点击的优先级越高
    private int type;//1.标准模式,2.线模式
    /**
     * initRect places the rectangle's x beside pointerA and pointerC and its y beside pointerB;
     * moveWall and resizeLeft replace pointerA, grabWall and resizeTop replace pointerC.
     */
    private float[] pointerA;//区域A右上角坐标
    private float[] pointerB;//区域B左下角坐标
    private float[] pointerC;//区域C左上角坐标
    private int id = -1;//服务器端id，从0开始，长度-1的id为初始化值
    /**
     * Server-to-view factor: a pixel value is the server value / scale * pixelScale.
     */
    private float scale;
    /**
     * Smallest side or line length a drag may leave: 0.2 unitSize for walls, one unitSize
     * otherwise.
     */
    private float minLength;
    private int flag = -1;//添加和删除标志位，-1删除，0添加，1不用管
    /**
     * Corner or endpoint index picked by the last hit test and read by drag; any value other than
     * 0 to 3 (0 or 1 for a line) makes the drag helpers leave the pose unchanged.
     */
    private int editCornerId = -1;
    private boolean editing; //是否正在编辑
    private boolean initialized;//是否在服务器初始化过
    //打印的属性
    private int cleanType;//禁区和打印
    private boolean locked;
    private boolean wall;
    private Context context;

    //禁区的四个边的渲染器

    private BottomRightIcon cornerMarkerA;
    private BottomLeftIcon cornerMarkerB;
    private TopLeftIcon cornerMarkerC;
    private TopRightIcon cornerMarkerD;

    //打印的四个边的渲染器
    private AreaBottomRightSprite bottomRightSprite;
    private AreaBottomLeftSprite bottomLeftSprite;
    private AreaTopLeftSprite topLeftSprite;
    private AreaTopRightSprite topRightSprite;
    /**
     * Draws the delete label whose position hitCornerRect and hitLineHandle test against.
     */
    private MapDeleteSprite labelRenderer;
    //区域的渲染器
    private TexturedLineRenderer wallFill;
    private AreaTextureSprite areaTexture;
    private CleanedTextureSprite cleanedFill;
    private LineOverlay dotOutline;
    private LineRenderer wallLineRenderer;
    //触摸高亮

    private SizeTexture sizeLabel;
    /**
     * Creates every renderer once; poses are only pushed to them later by refreshGraphics or
     * updateLinePose.
     */
    public AreaMap(Context context){
        this.context = context;
        cornerMarkerA = new BottomRightIcon(context);
        cornerMarkerB = new BottomLeftIcon(context);
        cornerMarkerC = new TopLeftIcon(context);
        cornerMarkerD = new TopRightIcon(context);

        bottomRightSprite = new AreaBottomRightSprite(context);
        bottomLeftSprite = new AreaBottomLeftSprite(context);
        topLeftSprite = new AreaTopLeftSprite(context);
        topRightSprite = new AreaTopRightSprite(context);

        labelRenderer = new MapDeleteSprite(context);
        wallFill = new TexturedLineRenderer(context);
        areaTexture = new AreaTextureSprite(context);
        cleanedFill = new CleanedTextureSprite(context);
        dotOutline = new LineOverlay(context);

        wallLineRenderer = new LineRenderer(context);

        sizeLabel = new SizeTexture(context);
    }



    /**
     * Expands two opposite points into the four-corner layout, with the first point as corner 0
     * and the second as corner 2. For walls it then shifts the rectangle, without resizing it,
     * beside pointerA and pointerC in x and beside pointerB in y, using the same placement rules
     * as resizeLeft and resizeBottom; all three pointers must be non-null in that case. Finally it
     * stores the pose, pushes it to the renderers and marks the region as to be added.
     */
    private void initRect(float firstX, float firstY, float secondX, float secondY) {
        //矩形坐标转换
        float[] newPose = new float[8];
        newPose[0] = firstX;
        newPose[1] = firstY;
        newPose[2] = firstX;
        newPose[3] = secondY;
        newPose[4] = secondX;
        newPose[5] = secondY;
        newPose[6] = secondX;
        newPose[7] = firstY;
        com.mivevo.log.RobotLog.info("AreaMap", "initPose: " + Arrays.toString(newPose));
        if (wall) {
            //编辑打印矩形的点
            float displace = com.mivevo.animation.RobotMapView.pixelScale * 0.2f / scale;
            // Size is measured once, so every shift below keeps the original width and height even
            // after an earlier shift moved the rectangle.
            float rectWidth = Math.abs(newPose[4] - newPose[0]);
            float rectHeight = Math.abs(newPose[1] - newPose[5]);
            int cornerId;
            // Hits 1 and 2 are the left corners, so the left edge goes just right of the pointer;
            // 3 and 4 put the right edge just left of it. A result of 0 means the pointer lies
            // outside the grown rectangle and nothing moves.
            cornerId = nearestCorner(newPose, pointerA);
            switch (cornerId) {
                case 1:
                case 2:
                    newPose[0] = pointerA[0] + displace;
                    newPose[2] = pointerA[0] + displace;
                    newPose[4] = pointerA[0] + displace + rectWidth;
                    newPose[6] = pointerA[0] + displace + rectWidth;
                    break;
                case 3:
                case 4:
                    newPose[0] = pointerA[0] - displace - rectWidth;
                    newPose[2] = pointerA[0] - displace - rectWidth;
                    newPose[4] = pointerA[0] - displace;
                    newPose[6] = pointerA[0] - displace;
                    break;
            }
            // Tested against the rectangle already shifted for pointerA, so pointerC can override
            // that x placement.
            cornerId = nearestCorner(newPose, pointerC);
            switch (cornerId) {
                case 1:
                case 2:
                    newPose[0] = pointerC[0] + displace;
                    newPose[2] = pointerC[0] + displace;
                    newPose[4] = pointerC[0] + displace + rectWidth;
                    newPose[6] = pointerC[0] + displace + rectWidth;
                    break;
                case 3:
                case 4:
                    newPose[0] = pointerC[0] - displace - rectWidth;
                    newPose[2] = pointerC[0] - displace - rectWidth;
                    newPose[4] = pointerC[0] - displace;
                    newPose[6] = pointerC[0] - displace;
                    break;
            }
            // Only y changes here: 2 and 3 are bottom corners, so the bottom edge sits just above
            // the pointer; 1 and 4 are top corners, so the top edge sits just below it.
            cornerId = nearestCorner(newPose, pointerB);
            switch (cornerId) {
                case 2:
                case 3:
                    newPose[1] = pointerB[1] + displace + rectHeight;
                    newPose[7] = pointerB[1] + displace + rectHeight;
                    newPose[3] = pointerB[1] + displace;
                    newPose[5] = pointerB[1] + displace;
                    break;
                case 1:
                case 4:
                    newPose[1] = pointerB[1] - displace;
                    newPose[7] = pointerB[1] - displace;
                    newPose[3] = pointerB[1] - displace - rectHeight;
                    newPose[5] = pointerB[1] - displace - rectHeight;
                    break;
            }
        }
       
        pose = newPose;
        refreshGraphics(newPose);
        flag = 0;
    }

    /**
     * Passes the map scale to the corner, label, size and wall-line renderers; init and
     * initFromServer call it, setScale does not.
     */
    private void updateScale(float newScale) {
        cornerMarkerA.setResolution(newScale);
        cornerMarkerB.setResolution(newScale);
        cornerMarkerC.setResolution(newScale);
        cornerMarkerD.setResolution(newScale);
        bottomRightSprite.setResolution(newScale);
        bottomLeftSprite.setResolution(newScale);
        topLeftSprite.setResolution(newScale);
        topRightSprite.setResolution(newScale);
        labelRenderer.setResolution(newScale);
        sizeLabel.updateScale(newScale);
        wallLineRenderer.setResolution(newScale);
    }

    /**
     * Tests the segment from (pose1[0],pose1[1]) to (pose1[2],pose1[3]), which is the whole line
     * or a rectangle's left edge. It first takes the perpendicular distance to the infinite line
     * ax+by+c=0, then rejects points past the ends by requiring the two endpoint distances to sum
     * below sqrt(length² + 0.02²) + 0.02, an ellipse around the segment. A zero-length segment
     * makes the distance NaN, so the test returns false.
     */
    private boolean isNearEdge(float[] pose1, float[] pointer) {
        float[] pose_top = pose1;
        float a = pose_top[3] - pose_top[1];
        float b = pose_top[0] - pose_top[2];
        float c = pose_top[2] * pose_top[1] - pose_top[0] * pose_top[3];
        float x0 = pointer[0];
        float y0 = pointer[1];
        double dis = Math.abs(a * x0 + b * y0 + c) / Math.sqrt(a * a + b * b);
        if (dis < (float) 0.02) {

            float lineLenth = (float) Math.sqrt(Math.pow(pose_top[2] - pose_top[0], 2) + Math.pow(pose_top[3] - pose_top[1], 2));

            if ((float) Math.sqrt(Math.pow(x0 - pose_top[0], 2) + Math.pow(y0 - pose_top[1], 2))
                    + (float) Math.sqrt(Math.pow(x0 - pose_top[2], 2) + Math.pow(y0 - pose_top[3], 2))
                    < Math.sqrt(lineLenth * lineLenth + 0.0004f)
                    + (float) 0.02) {
                //进入线段范围
                return true;
            }

        }
        return false;

    }

    /**
     * Finds the nearest of the four corners and the delete label, placed where refreshGraphics
     * puts it (middle of the top edge, pixelScale*8 above). A corner within 0.08 is stored in
     * editCornerId and returned as 0 to 3. The label must be within 0.04 and then clears editing,
     * sets flag to -1 for deletion and returns 4; if the label is nearest but between 0.04 and
     * 0.08 away, -1 comes back even if a corner is also close. Ties keep the earlier index.
     */
    private int hitCornerRect(float x, float y) {
        double minDistance = Double.MAX_VALUE;
        int minId = -1;
        //左上、左下、右下、右上、删除
        for (int i = 0; i < 5; i++) {
            float cornerX;
            float cornerY;
            if (i == 4) {
                cornerX = (pose[4] + pose[0]) / 2;
                cornerY = pose[1] + com.mivevo.animation.RobotMapView.pixelScale * 8;
            } else {
                cornerX = pose[i * 2];
                cornerY = pose[i * 2 + 1];
            }
            double distance = Math.sqrt(Math.pow(cornerX - x, 2) + Math.pow(cornerY - y, 2));
            if (minDistance > distance) {
                minDistance = distance;
                minId = i;
            }
        }
        if (minDistance < 0.08f) {
            if (minId != 4) {
                editCornerId = minId;
                com.mivevo.log.RobotLog.info("AreaMap", "isInRectCircle mEditCornerId : " + editCornerId);
                return editCornerId;
            } else if (minDistance < 0.04f) {
                editing = false;
                flag = -1;
                com.mivevo.log.RobotLog.warn("AreaMap", "isInRectCircle delete : " + id);
                return 4;
            }
        }
        return -1;
    }

    /**
     * Sets up a new local shape at the point pose[0],pose[1]. A line runs from 1.5 unitSize above
     * that point to 1.25 unitSize left of it; a rectangle is a 2 by 2 unitSize square with the
     * point as top-left corner, e.g. unitSize 40 at (100,200) gives corners
     * (100,200),(100,120),(180,120),(180,200) before any wall snapping. scale, wall and the
     * pointers are assigned before the shape is built because initRect reads them.
     */
    public void init(boolean isWall, int type, float scale, float[] pose, float[] pointerA, float[] pointerB, float[] pointerC) {
        // A random id is drawn only for a region never loaded from the server that still holds -1;
        // later calls keep it.
        if (!initialized && id == -1) {
            id = com.mivevo.log.IdGenerator.generateRandomId();
            initialized = false;
        }
        flag = 0;
        wall = isWall;
        this.type = type;
        cleanType = 0;
        this.scale = scale;
        this.pointerA = pointerA;
        this.pointerC = pointerC;
        this.pointerB = pointerB;
        unitSize = com.mivevo.animation.RobotMapView.pixelScale / this.scale;//地图中一格米的像素尺寸
        sizeLabel.setHighlightColor(wall, type);
        updateScale(scale);

        if (this.type == 2) {
            initLinePose(pose[0], pose[1] + unitSize * 1.5f, pose[0] - unitSize * 1.25f, pose[1]);
        } else {
            //出现区域的大小
            initRect(pose[0], pose[1], pose[0] + unitSize * (2), pose[1] - unitSize * 2);
        }
        // minLength is set after the shape is built; initRect and initLinePose do not read it.
        if (wall) {
            minLength = unitSize * 0.2f;
        } else {
            minLength = unitSize * 1;
        }
        com.mivevo.log.RobotLog.warn("AreaMap", "init mId : " + id);
    }

    /**
     * Moves the rectangle vertically while keeping its height: a pointer near a top corner puts
     * the top edge just below it, one near a bottom corner puts the bottom edge just above it. The
     * gap is 0.05 plus 0.2 unitSize, 0.05 more than resizeBottom uses. Outside the rectangle grown
     * by 0.2 unitSize it returns false and leaves the pose alone, though pointerC is still
     * replaced.
     */
    public boolean resizeTop(final float[] pointer) {
        float[] newPose = getPose();
        float displace = 0.05f;
        float rectHeight = Math.abs(newPose[1] - newPose[5]);
        pointerC = pointer;
        displace += com.mivevo.animation.RobotMapView.pixelScale * 0.2f / scale;
        int cornerId = nearestCorner(newPose, pointer);
        switch (cornerId) {
            case 1:
            case 4:
                newPose[1] = pointer[1] - displace;
                newPose[7] = pointer[1] - displace;
                newPose[3] = pointer[1] - displace - rectHeight;
                newPose[5] = pointer[1] - displace - rectHeight;
                setPose(newPose);
                refreshGraphics(newPose);
                return true;
            case 2:
            case 3:
                newPose[1] = pointer[1] + displace + rectHeight;
                newPose[7] = pointer[1] + displace + rectHeight;
                newPose[3] = pointer[1] + displace;
                newPose[5] = pointer[1] + displace;
                setPose(newPose);
                refreshGraphics(newPose);
                return true;
            default:
                return false;
        }
    }

    /**
     * When the pointer is within 0.02 of the segment formed by the first two points, adds 0.7
     * unitSize to pose[0] and pose[2], which for a line shifts both endpoints right, then redraws
     * it as a line; otherwise nothing moves. pointerA is stored either way.
     */
    public boolean moveWall(final float[] pointer) {
        float[] newPose = getPose();
        pointerA = pointer;
        float displace = com.mivevo.animation.RobotMapView.pixelScale * 0.7f / scale;
        boolean tf = isNearEdge(newPose, pointer);
        if (tf) {
            newPose[0] = newPose[0] + displace;
            newPose[2] = newPose[2] + displace;
            setPose(newPose);
            updateLinePose(newPose);
        }
        return tf;
    }

    /**
     * Moves the rectangle horizontally while keeping its width: near a left corner the left edge
     * lands 0.2 unitSize right of the pointer, near a right corner the right edge lands that far
     * left of it. E.g. pointer x 50, unitSize 40, width 80 and a left-corner hit give x from 58 to
     * 138. Outside the grown rectangle it returns false without changes; pointerA is replaced
     * regardless.
     */
    public boolean resizeLeft(final float[] pointer) {
        float[] newPose = getPose();
        float rectWidth = Math.abs(newPose[4] - newPose[0]);
        pointerA = pointer;
        //判断距离边框大小

        float displace = com.mivevo.animation.RobotMapView.pixelScale * 0.2f / scale;
        int cornerId = nearestCorner(newPose, pointer);
        switch (cornerId) {
            case 1:
            case 2:
                newPose[0] = pointer[0] + displace;
                newPose[2] = pointer[0] + displace;
                newPose[4] = pointer[0] + displace + rectWidth;
                newPose[6] = pointer[0] + displace + rectWidth;
                setPose(newPose);
                refreshGraphics(newPose);
                return true;
            case 3:
            case 4:
                newPose[0] = pointer[0] - displace - rectWidth;
                newPose[2] = pointer[0] - displace - rectWidth;
                newPose[4] = pointer[0] - displace;
                newPose[6] = pointer[0] - displace;
                setPose(newPose);
                refreshGraphics(newPose);
                return true;
            default:
                return false;
        }
    }

    /**
     * Same vertical placement as resizeTop but with a gap of only 0.2 unitSize, and no pointer is
     * recorded.
     */
    public boolean resizeBottom(final float[] pointer) {
        float[] newPose = getPose();
        float rectHeight = Math.abs(newPose[1] - newPose[5]);
        float displace = com.mivevo.animation.RobotMapView.pixelScale * 0.2f / scale;
        int cornerId = nearestCorner(newPose, pointer);
        switch (cornerId) {
            case 1:
            case 4:
                newPose[1] = pointer[1] - displace;
                newPose[7] = pointer[1] - displace;
                newPose[3] = pointer[1] - displace - rectHeight;
                newPose[5] = pointer[1] - displace - rectHeight;
                setPose(newPose);
                refreshGraphics(newPose);
                return true;
            case 2:
            case 3:
                newPose[1] = pointer[1] + displace + rectHeight;
                newPose[7] = pointer[1] + displace + rectHeight;
                newPose[3] = pointer[1] + displace;
                newPose[5] = pointer[1] + displace;
                setPose(newPose);
                refreshGraphics(newPose);
                return true;
            default:
                return false;
        }
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isEditing() {
        return editing;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Frees the textures and the outline's resources; reset reloads the textures freed here.
     */
    public void releaseAll() {
        cornerMarkerA.deleteTexture();
        cornerMarkerB.deleteTexture();
        cornerMarkerC.deleteTexture();
        cornerMarkerD.deleteTexture();
        bottomRightSprite.deleteTexture();
        bottomLeftSprite.deleteTexture();
        topLeftSprite.deleteTexture();
        topRightSprite.deleteTexture();
        labelRenderer.deleteTexture();
        wallFill.deleteTexture();
        areaTexture.deleteTexture();
        cleanedFill.deleteTexture();
        dotOutline.release();
    }

    @Override
    public String toString() {
        return "AreaMap{" +
                "mIndex=" + index +
                ", mFlag=" + flag +
                ", mType=" + type +
                ", mIsEdit=" + editing +
                ", mCleanType=" + cleanType +
                ", mIsWall=" + wall +
                ", mPose=" + Arrays.toString(pose) +
                '}';
    }

    /**
     * Returns the live array, not a copy; the resize, drag and move methods edit the pose in place
     * through this getter.
     */
    public float[] getPose() {
        return pose;
    }

    public void drawSizeLabel(int positionLocation, int coordinateLocation){
        sizeLabel.draw(positionLocation, coordinateLocation);
    }

    /**
     * Returns 0 when the pointer is outside the rectangle grown by 0.2 unitSize on every side,
     * else 1 to 4 for the nearest pose corner, its index plus one: 1 top-left, 2 bottom-left, 3
     * bottom-right, 4 top-right. Squared distances suffice since only their order matters, and a
     * tie goes to the lower number. E.g. corners spanning x 0..80 and y 0..80 with pointer
     * (10,75): top-left gives 100+25=125, the smallest, so 1.
     */
    private int nearestCorner(final float[] pose, final float[] pointer) {
        float disBound = com.mivevo.animation.RobotMapView.pixelScale * 0.2f / scale;
        float x = pointer[0];
        float y = pointer[1];
        if (x >= (pose[0] - disBound)
                && y <= (pose[1] + disBound)
                && x <= (pose[4] + disBound)
                && y >= (pose[5] - disBound)
                ) {
            double lt = Math.pow(x - pose[0], 2) + Math.pow(pose[1] - y, 2);
            double rt = Math.pow((x - pose[2]), 2) + Math.pow((y - pose[3]), 2);
            double rb = Math.pow((pose[4] - x), 2) + Math.pow((y - pose[5]), 2);
            double lb = Math.pow((pose[6] - x), 2) + Math.pow((pose[7] - y), 2);
            double min = Math.min(Math.min(Math.min(lt, rt), rb), lb);
            if (min == lt) {
                return 1;
            } else if (min == rt) {
                return 2;
            } else if (min == rb) {
                return 3;
            } else if (min == lb) {
                return 4;
            }
        }
        return 0;
    }

    /**
     * Checks the two endpoints and then the delete label, placed as updateLinePose puts it, 8
     * pixelScale along the line's normal from its midpoint, using the cached sinAngle and
     * cosAngle. Unlike the rectangle test it returns the first target within 0.08, not the
     * nearest, so endpoint 0 wins overlaps. A hit endpoint is stored in editCornerId; a label hit
     * clears editing, flags deletion and returns 4.
     */
    private int hitLineHandle(float x, float y) {
        for (int i = 0; i < 3; i++) {
            float lineEndX;
            float lineEndY;
            if (i == 2) {
                lineEndX = (pose[0] + pose[2]) / 2;
                lineEndX -= sinAngle * 8;
                lineEndY = (pose[1] + pose[3]) / 2;
                lineEndY += cosAngle * 8;
                if (Math.sqrt(Math.pow(lineEndX - x, 2) + Math.pow(lineEndY - y, 2)) < 0.08f) {
                    editing = false;
                    flag = -1;
                    com.mivevo.log.RobotLog.info("AreaMap", "isInLineCircle delete");
                    //删除点
                    return 4;
                }
            } else {
                lineEndX = pose[i * 2];
                lineEndY = pose[i * 2 + 1];
                if (Math.sqrt(Math.pow(lineEndX - x, 2) + Math.pow(lineEndY - y, 2)) < 0.08f) {
                    editCornerId = i;
                    com.mivevo.log.RobotLog.info("AreaMap", "isInLineCircle mEditLineCornerId : " + editCornerId);
                    return editCornerId;
                }
            }
        }
        return -1;
    }

    /**
     * Same test and 0.7 unitSize shift as moveWall, but the pointer is recorded in pointerC
     * instead of pointerA.
     */
    public boolean grabWall(final float[] pointer) {
        float[] newPose = getPose();
        pointerC = pointer;
        float displace = com.mivevo.animation.RobotMapView.pixelScale * 0.7f / scale;
        boolean tf = isNearEdge(newPose, pointer);
        if (tf) {
            newPose[0] = newPose[0] + displace;
            newPose[2] = newPose[2] + displace;
            setPose(newPose);
            updateLinePose(newPose);
        }
        return tf;
    }

    public int getType() {
        return type;
    }

    public int getIndex() {
        return index;
    }

    public float[] getServerPose() {
        return serverPose;
    }

    public int getId() {
        return id;
    }

    /**
     * Only rectangles have corners; wall picks the corner icons, otherwise the area sprites, the
     * same split as refreshGraphics.
     */
    public void drawCorners(int positionLocation, int coordinateLocation) {
        if (type == 1) {
            if (wall) {
                cornerMarkerC.draw(positionLocation, coordinateLocation);
                cornerMarkerB.draw(positionLocation, coordinateLocation);
                cornerMarkerA.draw(positionLocation, coordinateLocation);
                cornerMarkerD.draw(positionLocation, coordinateLocation);
            } else {
                topLeftSprite.draw(positionLocation, coordinateLocation);
                bottomLeftSprite.draw(positionLocation, coordinateLocation);
                bottomRightSprite.draw(positionLocation, coordinateLocation);
                topRightSprite.draw(positionLocation, coordinateLocation);
            }
        }

    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * poseScale is 1/unitSize, turning pose back into server units for the sprites, while the
     * fills, the dotted outline and the size label take pose unscaled. E.g. x 60 with unitSize 40
     * gives 1.5.
     */
    public void refreshGraphics(final float[] pose) {
        float poseScale = scale / com.mivevo.animation.RobotMapView.pixelScale;
        wallFill.updateVertices(pose);
        areaTexture.updatePose(pose);
        cleanedFill.updatePose(pose);
        dotOutline.setVertices(pose);
        // The delete label sits at the middle of the top edge, pixelScale*8 above it, the spot
        // hitCornerRect tests.
        labelRenderer.updatePose(new float[]{(pose[4] + pose[0]) / 2 * poseScale, (pose[1] + com.mivevo.animation.RobotMapView.pixelScale * 8) * poseScale, 0});
        if (wall) {
            cornerMarkerC.draw(new float[]{pose[0] * poseScale, pose[1] * poseScale, 1.5707964f});
            cornerMarkerB.draw(new float[]{pose[2] * poseScale, pose[3] * poseScale, 1.5707964f});
            cornerMarkerA.draw(new float[]{pose[4] * poseScale, pose[5] * poseScale, 1.5707964f});
            cornerMarkerD.draw(new float[]{pose[6] * poseScale, pose[7] * poseScale, 1.5707964f});

        } else {
            topLeftSprite.updatePose(new float[]{pose[0] * poseScale, pose[1] * poseScale, 1.5707964f});
            bottomLeftSprite.updatePose(new float[]{pose[2] * poseScale, pose[3] * poseScale, 1.5707964f});
            bottomRightSprite.updatePose(new float[]{pose[4] * poseScale, pose[5] * poseScale, 1.5707964f});
            topRightSprite.updatePose(new float[]{pose[6] * poseScale, pose[7] * poseScale, 1.5707964f});
        }

        sizeLabel.setPose(pose);
    }

    public int getFlag() {
        return flag;
    }

    public void setServerPose(final float[] newPose) {
        this.serverPose = newPose;
    }

    /**
     * Loads a region in server units: each value is divided by scale and multiplied by pixelScale,
     * and serverPose gets a separate copy of that pixel pose. The type argument goes to cleanType,
     * while this.type is derived from the geometry. The pose needs at least eight values for the
     * line check below. The region is marked initialized and unlocked, so a later init keeps this
     * id.
     */
    public void initFromServer(boolean wall, int id, int type, final float[] pose, float scale, float[] pointerA, float[] pointerC) {
        this.id = id;
        this.wall = wall;
        this.scale = scale;
        flag = 0;
        cleanType = type;
        initialized = true;
        locked = false;
        this.pointerA = pointerA;
        this.pointerC = pointerC;
        this.pose = new float[pose.length];
        serverPose = new float[pose.length];
        unitSize = com.mivevo.animation.RobotMapView.pixelScale / this.scale;
        updateScale(scale);
        for (int i = 0; i < pose.length; i++) {
            this.pose[i] = pose[i] / scale * com.mivevo.animation.RobotMapView.pixelScale;
            serverPose[i] = this.pose[i];
        }
        Log.i("AreaMap", "initFromServer:  mPose -->>>   " + Arrays.toString(this.pose));
        // An eight-value pose whose first two points coincide and whose last two coincide encodes
        // a line from point 0 to point 2, e.g. [1,2,1,2,5,6,5,6] becomes the line (1,2)-(5,6).
        // pose and serverPose then share one array, so edits through getPose also change
        // serverPose.
        if (this.pose[0] == this.pose[2] && this.pose[1] == this.pose[3] && this.pose[4] == this.pose[6] && this.pose[5] == this.pose[7]) {
            this.type = 2;
            float[] newPose = new float[4];
            newPose[0] = this.pose[0];
            newPose[1] = this.pose[1];
            newPose[2] = this.pose[4];
            newPose[3] = this.pose[5];
            this.pose = new float[newPose.length];
            serverPose = new float[newPose.length];
            this.pose = newPose;
            serverPose = newPose;
            updateLinePose(newPose);
        } else if (this.pose.length == 8) {
            this.type = 1;
            refreshGraphics(this.pose);
        }
        sizeLabel.setHighlightColor(wall, this.type);
        if (wall) {
            minLength = unitSize * 0.2f;
        } else {
            minLength = unitSize * 1;
        }

        com.mivevo.log.RobotLog.info("AreaMap", "initFromServer - > mId : " + this.id
                + ", mIsWall : " + this.wall
                + ", mCleanType : " + this.cleanType
                + ", mPose : " + Arrays.toString(this.pose)    );
    }

    /**
     * Same segment test as isNearEdge, on the stored pose and with twice the tolerance: 0.04 from
     * the line and 0.04² in the ellipse bound, so containsPoint accepts points further from a line
     * than moveWall and grabWall do.
     */
    private boolean isNearPose(float x, float y) {
        float[] pose_top = pose;
        float a = pose_top[3] - pose_top[1];
        float b = pose_top[0] - pose_top[2];
        float c = pose_top[2] * pose_top[1] - pose_top[0] * pose_top[3];
        float x0 = x;
        float y0 = y;
        double dis = Math.abs(a * x0 + b * y0 + c) / Math.sqrt(a * a + b * b);
        if (dis < 0.04f) {
            float lineLenth = (float) Math.sqrt(Math.pow(pose[2] - pose[0], 2) + Math.pow(pose[3] - pose[1], 2));
            if ((float) Math.sqrt(Math.pow(x0 - pose[0], 2) + Math.pow(y0 - pose[1], 2))
                    + (float) Math.sqrt(Math.pow(x0 - pose[2], 2) + Math.pow(y0 - pose[3], 2))
                    < Math.sqrt(lineLenth * lineLenth + 0.0016f) + 0.04f) {
                //进入线段范围
                return true;
            }
        }
        return false;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getEditCornerId() {
        return editCornerId;
    }


    public void drawDeleteLabel(int positionLocation, int coordinateLocation) {
        labelRenderer.draw(positionLocation, coordinateLocation);
    }



    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public void setSizeLabelZoom(float zoom) {
        sizeLabel.setScale(zoom);
    }

    /**
     * Stores the array itself and pushes nothing to the renderers; callers in this class follow it
     * with refreshGraphics or updateLinePose.
     */
    public void setPose(float[] pose) {
        this.pose = pose;
    }

    /**
     * Works only while editing is set; lines use the first-match endpoint test, rectangles the
     * nearest-target test. Results are 0 to 3 for a corner or endpoint, 4 for delete and -1 for
     * nothing.
     */
    public int hitTest(float x, float y) {
        if (!editing) return -1;
        if (type == 2) {
            return hitLineHandle(x, y);
        } else {
            return hitCornerRect(x, y);
        }
    }

    /**
     * Moves the handle chosen by the last hitTest by end minus start, editing the live pose, then
     * repushes the renderers. Each call applies the whole delta, so passing the press position as
     * start on every call would add the movement again each time.
     */
    public void drag(float[] start, float[] end) {
        float[] newPose = getPose();
        if (type == 2) {
            dragCornerLine(newPose, start, end);
            updateLinePose(newPose);
        } else {
            dragCorner(newPose, start, end);
            refreshGraphics(newPose);
        }
    }

    /**
     * Adds the pointer delta to the chosen corner, clamps each axis so the side to the opposite
     * corner stays longer than minLength, then copies the new x and y into the two neighbouring
     * corners so the rectangle stays axis-aligned. E.g. right edge at 100, minLength 40 and
     * top-left x dragged to 70: 100-70=30 is not above 40, so x becomes 60.
     */
    private void dragCorner(final float[] pose, final float[] startPointer, final float[] endPointer) {
        if (editCornerId == 0) {//左上
            pose[0] = pose[0] + (endPointer[0] - startPointer[0]);
            pose[0] = (pose[4] - pose[0]) > minLength ? pose[0] : (pose[4] - minLength);
            pose[1] = pose[1] + (endPointer[1] - startPointer[1]);
            pose[1] = (pose[1] - pose[5]) > minLength ? pose[1] : pose[5] + minLength;
            // Corner 1 shares x and corner 3 shares y with corner 0; without these copies the
            // shape would skew.
            pose[2] = pose[0];
            pose[7] = pose[1];

        } else if (editCornerId == 1) {//左下
            pose[2] = pose[2] + (endPointer[0] - startPointer[0]);
            pose[2] = (pose[6] - pose[2]) > minLength ? pose[2] : pose[6] - minLength;
            pose[3] = pose[3] + (endPointer[1] - startPointer[1]);
            pose[3] = (pose[7] - pose[3]) > minLength ? pose[3] : pose[7] - minLength;
            pose[0] = pose[2];
            pose[5] = pose[3];

        } else if (editCornerId == 2) {//右下
            pose[4] = pose[4] + (endPointer[0] - startPointer[0]);
            pose[4] = (pose[4] - pose[0]) > minLength ? pose[4] : pose[0] + minLength;
            pose[5] = pose[5] + (endPointer[1] - startPointer[1]);
            pose[5] = (pose[1] - pose[5]) > minLength ? pose[5] : pose[1] - minLength;
            pose[3] = pose[5];
            pose[6] = pose[4];

        } else if (editCornerId == 3) {//右上
            pose[6] = pose[6] + (endPointer[0] - startPointer[0]);
            pose[6] = (pose[6] - pose[2]) > minLength ? pose[6] : pose[2] + minLength;
            pose[7] = pose[7] + (endPointer[1] - startPointer[1]);
            pose[7] = (pose[7] - pose[3]) > minLength ? pose[7] : pose[3] + minLength;
            pose[4] = pose[6];
            pose[1] = pose[7];
        }
    }

    /**
     * Reloads the textures freed by releaseAll and resets the outline; no pose is repushed here.
     */
    public void reset() {
        wallFill.loadTexture();
        areaTexture.loadTexture();
        cleanedFill.loadTexture();
        dotOutline.reset();
        labelRenderer.loadTexture();
        cornerMarkerA.loadTexture();
        cornerMarkerB.loadTexture();
        cornerMarkerC.loadTexture();
        cornerMarkerD.loadTexture();
        bottomRightSprite.loadTexture();
        bottomLeftSprite.loadTexture();
        topLeftSprite.loadTexture();
        topRightSprite.loadTexture();
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getCleanType() {
        return cleanType;
    }

    public void setEditing(boolean bool) {
        this.editing = bool;
    }


    /**
     * Replaces pose with a fresh four-value line, pushes it to the line renderers and marks it as
     * to be added.
     */
    private void initLinePose(final float x, final float y, final float x1, final float y1) {
        pose = new float[]{
                x, y, x1, y1
        };
        Log.i("AreaMap", "initLinePose: -->>" + Arrays.toString(pose));
        updateLinePose(pose);
        flag = 0;
    }

    /**
     * Takes the line angle from atan of the slope, so it lies between -pi/2 and pi/2, cos is
     * non-negative and the normal (-sinAngle, cosAngle) never points down. The delete label goes 8
     * pixelScale along that normal from the midpoint, e.g. a line (0,0)-(80,0) gives angle 0 and a
     * label at (40, 8*pixelScale). A vertical line divides by zero, which atan turns into ±pi/2;
     * coincident endpoints give NaN.
     */
    public void updateLinePose(final float[] pos) {
        float xe;
        float ye;
        float[] arrowPose;
        float poseScale = scale / com.mivevo.animation.RobotMapView.pixelScale;
        float mLineAngle = (float) Math.atan((pos[1] - pos[3]) / (pos[0] - pos[2]));
        sinAngle = com.mivevo.animation.RobotMapView.pixelScale * (float) Math.sin(mLineAngle);
        cosAngle = com.mivevo.animation.RobotMapView.pixelScale * (float) Math.cos(mLineAngle);

        xe = (pos[0] + pos[2]) / 2 - sinAngle * 8;
        ye = (pos[1] + pos[3]) / 2 + cosAngle * 8;
        arrowPose = new float[8];
        arrowPose[0] = pos[0] - 1 * sinAngle;
        arrowPose[1] = pos[1] + 1 * cosAngle;
        arrowPose[2] = pos[0] + 1 * sinAngle;
        arrowPose[3] = pos[1] - 1 * cosAngle;
        arrowPose[4] = pos[2] + 1 * sinAngle;
        arrowPose[5] = pos[3] - 1 * cosAngle;
        arrowPose[6] = pos[2] - 1 * sinAngle;
        arrowPose[7] = pos[3] + 1 * cosAngle;
        Log.i("AreaMap", "changeLinePose: mWallLineNew  " + Arrays.toString(pos));

        // The label renderer takes coordinates multiplied by poseScale, as in refreshGraphics,
        // while the line renderer gets the pixel pose.
        labelRenderer.updatePose(new float[]{xe * poseScale, ye * poseScale, 0});

        wallLineRenderer.addLine(pos);

    }

    /**
     * Wall lines go to the line renderer with every parameter, wall rectangles get an orange
     * dotted outline, and every non-wall region a blue one whatever its type.
     */
    public void draw(float[] matrix, int program, int positionLocation, int colorLocation, int pointSizeLocation, float zoom, boolean filled) {
        if (wall) {
            if (type == 2) {
                wallLineRenderer.draw(matrix, program, positionLocation, colorLocation, pointSizeLocation, zoom, filled);
            } else {
                dotOutline.drawOrange(positionLocation, colorLocation, pointSizeLocation, zoom);
            }
        } else {
            dotOutline.drawBlue(positionLocation, colorLocation, pointSizeLocation, zoom);
        }
    }

    /**
     * Fills walls with the wall texture and other regions with the cleaned texture; type is not
     * checked.
     */
    public void drawFill(int positionLocation, int coordinateLocation) {
        if (wall) {
            wallFill.prepareDraw(positionLocation, coordinateLocation);
        } else {
            cleanedFill.drawCleaned(positionLocation, coordinateLocation);
        }
    }

    /**
     * The rectangle test adds a 0.0001 margin so points on an edge, or off it by float rounding,
     * still count; lines use the wider isNearPose band.
     */
    public boolean containsPoint(float x, float y) {
        if (type == 2) {
            return isNearPose(x, y);
        } else {
            //矩形在地图中的范围
            return x >= pose[0] - 0.0001f && y <= pose[1] + 0.0001f
                    && x <= pose[4] + 0.0001f && y >= pose[5] - 0.0001f;
        }
    }

    /**
     * Translates the whole shape in place by end minus start. A rectangle is rebuilt from the
     * shifted corners 0 and 2, rewriting all eight values so the shared corner coordinates stay
     * equal.
     */
    public void moveBy(float[] start, float[] end) {
        float[] newPose = getPose();
        if (type == 2) {
            newPose[0] = newPose[0] + (end[0] - start[0]);
            newPose[1] = newPose[1] + (end[1] - start[1]);
            newPose[2] = newPose[2] + (end[0] - start[0]);
            newPose[3] = newPose[3] + (end[1] - start[1]);
            updateLinePose(newPose);
        } else {
            float newX0 = newPose[0] + (end[0] - start[0]);
            float newY0 = newPose[1] + (end[1] - start[1]);
            float newX1 = newPose[4] + (end[0] - start[0]);
            float newY1 = newPose[5] + (end[1] - start[1]);
            newPose[0] = newX0;
            newPose[1] = newY0;
            newPose[2] = newX0;
            newPose[3] = newY1;
            newPose[4] = newX1;
            newPose[5] = newY1;
            newPose[6] = newX1;
            newPose[7] = newY0;

            refreshGraphics(newPose);
        }
    }

    /**
     * Moves endpoint editCornerId by the delta; if the line becomes shorter than minLength, the
     * moved end is placed exactly minLength from the other end along the same direction. atan only
     * yields angles where cos is positive, so comparing x picks the side. E.g. fixed end (0,0),
     * moved end (3,4), minLength 10: cos 0.6, sin 0.8 and the larger x give (6,8).
     */
    private void dragCornerLine(final float[] pose, final float[] startPointer, final float[] endPointer) {
        if (editCornerId == 0) {
            pose[0] = pose[0] + (endPointer[0] - startPointer[0]);
            pose[1] = pose[1] + (endPointer[1] - startPointer[1]);
            double length = Math.sqrt(Math.pow(pose[2] - pose[0], 2) + Math.pow(pose[3] - pose[1], 2));
            if (length < minLength) {
                float lineAngle = (float) Math.atan((pose[1] - pose[3]) / (pose[0] - pose[2]));
                if (pose[0] > pose[2]) {
                    pose[0] = pose[2] + minLength * (float) Math.cos(lineAngle);
                    pose[1] = pose[3] + minLength * (float) Math.sin(lineAngle);
                } else {
                    pose[0] = pose[2] - minLength * (float) Math.cos(lineAngle);
                    pose[1] = pose[3] - minLength * (float) Math.sin(lineAngle);
                }
            }
        } else if (editCornerId == 1) {
            pose[2] = pose[2] + (endPointer[0] - startPointer[0]);
            pose[3] = pose[3] + (endPointer[1] - startPointer[1]);
            //判断距离边框大小
            double length = Math.sqrt(Math.pow(pose[2] - pose[0], 2) + Math.pow(pose[3] - pose[1], 2));
            if (length < minLength) {
                float lineAngle = (float) Math.atan((pose[1] - pose[3]) / (pose[0] - pose[2]));
                if (pose[2] > pose[0]) {
                    pose[2] = pose[0] + minLength * (float) Math.cos(lineAngle);
                    pose[3] = pose[1] + minLength * (float) Math.sin(lineAngle);
                } else {
                    pose[2] = pose[0] - minLength * (float) Math.cos(lineAngle);
                    pose[3] = pose[1] - minLength * (float) Math.sin(lineAngle);
                }
            }
        }
    }

    public void setEditCornerId(int mEditId) {
        this.editCornerId = mEditId;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * Only stores scale; unitSize, minLength and the renderer resolutions keep what init or
     * initFromServer set, while the snap gaps, nearestCorner and poseScale read the new value
     * straight away.
     */
    public void setScale(float scale) {
        this.scale = scale;
    }

}
