/*
 * Wraps an OpenGL ES 2 surface that shows a robot's map and turns touch gestures into pans, pinch
 * zoom and rotation, area drags and room taps. Nearly every public method forwards to the one
 * MapRenderer built in the constructor and then calls requestRender, since frames are drawn only
 * on request. onTouchEvent keeps gesture state across events in eventMode and the touch and pinch
 * points. What a release does depends on cleanMode and isEdit, which setCleanModeEdit sets
 * together. Tap results reach the caller through the listener fields, and release nulls most of
 * them before releasing the renderer.
 */
package com.mivevo.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;

import com.mivevo.bean.AreaByteInfo;
import com.mivevo.bean.AreaListInfo;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.CleanRoomChain;
import com.mivevo.bean.HistoryPoint;
import com.mivevo.bean.MapHeadInfo;
import com.mivevo.bean.RobotChargeInfo;
import com.mivevo.bean.RobotPoseInfo;
import com.mivevo.bean.SpotInfo;
import com.mivevo.log.RobotLog;
import com.mivevo.render.MapRenderer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class RobotMapView extends GLSurfaceView implements SurfaceHolder.Callback {
	/**
	 * Inches per pixel times 1.8, taken from the screen's horizontal dpi. It is static, so the
	 * last view built sets it for every view, and relocate divides by it to turn map units into
	 * pixels.
	 */
	public static float pixelScale;
	/**
	 * Set true once a two-finger move is handled; nothing in this class sets it back.
	 */
	public static boolean zooming;
	// 0: none, 1: drag, 2: pinch zoom/rotate
	public int eventMode = 0;
	MapRenderer mapRenderer;
	private MapDataParseListener mapDataParseListener;
	private RobotPoseDetectListener robotPoseDetectListener;
	private SpotDetectListener spotDetectListener;
	private ChargeBaseDetectListener chargeBaseDetectListener;
	private DeleteVWallRectListener deleteVWallRectListener;
	private RoomListener roomListener;
	/**
	 * Event times in milliseconds. The mode 3 release branch counts a press shorter than 300 ms as
	 * a tap, and a pinch move zeroes the down time so that its release never counts.
	 */
	private long touchDownTime = 0L;
	private long touchUpTime = 0L;
	/**
	 * Last screen point handled by a one-finger drag; each move acts on the delta from it.
	 */
	private PointF touchStartPoint;
	private PointF touchCurrentPoint;
	/**
	 * Finger positions at the previous pinch move; each move compares the new positions with these
	 * to get the zoom ratio and the rotation.
	 */
	private PointF pinchPoint1;
	private PointF pinchPoint2;
	private PointF pinchMovePoint1;
	private PointF pinchMovePoint2;
	private PointF pinchInitPoint1;
	private PointF pinchInitPoint2;
	/**
	 * Compared with RoomCleanPlan ids in updateCleanPlan; zero or less skips plan matching.
	 */
	private int cleanPlanId;
	/**
	 * Mode code that picks onTouchEvent's branches; for example, 24 reports room clicks, and 22,
	 * 23, 26 and 28 toggle a room flag rather than the room state.
	 */
	private int cleanMode;
	private boolean isEdit = false;
	/**
	 * Gates selection taps in modes under 20 that have no branch of their own.
	 */
	private boolean roomEditEnabled;
	private String labelText;
	private String subLabelText;

	/**
	 * GLSurfaceView needs the context version and config chooser set before setRenderer and the
	 * render mode set after it. Here the context is ES 2 and the config is RGBA 8888 with a 16 bit
	 * depth buffer and no stencil.
	 */
	public RobotMapView(Context context) {
		super(context);
		setBackgroundColor(Color.rgb(255, 255, 255));
		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		// Example: at 440 dpi this is 1.8 / 440, about 0.00409.
		pixelScale = (1 / dm.xdpi) * 1.8f;
		RobotLog.info("CommonView", "dm.xdpi : " + dm.xdpi + ", " + "mScreenResolution : " + pixelScale);
		this.touchStartPoint = new PointF(0f, 0f);
		this.touchCurrentPoint = new PointF(0f, 0f);
		this.pinchPoint1 = new PointF(0f, 0f);
		this.pinchMovePoint1 = new PointF(0f, 0f);
		this.pinchPoint2 = new PointF(0f, 0f);
		this.pinchMovePoint2 = new PointF(0f, 0f);
		this.pinchInitPoint1 = new PointF(0f, 0f);
		this.pinchInitPoint2 = new PointF(0f, 0f);
		this.labelText = "";
		this.subLabelText = "";
		setEGLContextClientVersion(2);
		setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		getHolder().setFormat(Color.rgb(255, 255, 255));
		setZOrderOnTop(true);
		setZOrderMediaOverlay(true);
		mapRenderer = new MapRenderer(context);
		setRenderer(mapRenderer);
		this.setShowArea(false);
		this.setRenderMode(RENDERMODE_WHEN_DIRTY);
		this.mapRenderer.resetTransform();
	}

	/**
	 * Map coordinates go in; the answer comes from the renderer's press test.
	 */
	private boolean isRoomHit(float x,float y) {
		return this.mapRenderer.detectPressPoint(x,y);
	}

	public void updateHistoryPath(List<HistoryPoint> list) {
		this.mapRenderer.setPathPoints(list);
	}

	public boolean hasEditableArea() {
		return this.mapRenderer.hasEditableArea();
	}

	public boolean hasAreaData() {
		return this.mapRenderer.isMapReady();
	}

	/**
	 * Fits the map region into view. Elements 2 and 3 give a zoom each, the smaller one is kept,
	 * it is clamped to the same 0.5 to 5.5 range as pinch zoom, and the view animates to center on
	 * elements 0 and 1.
	 */
	public void relocate() {
		RobotLog.info("RobotM/GlobalView", "reLocation start");
		float[] roomBounds = this.mapRenderer.getMapRegion();
		float scaleFactor;
		// With no region the zoom is 1.6 and the offset is zero, so the view animates back to the
		// origin.
		if (roomBounds == null) {
			scaleFactor = 1.6f;
			roomBounds = new float[]{0f, 0f, 0f, 0f};
		} else {
			RobotLog.info("RobotM/GlobalView", "reLocation -> pose : " + Arrays.toString(roomBounds));
			// Example: a region 2.0 by 1.0 gives 0.618 and 1.236; 0.618 is kept so both sides fit.
			scaleFactor = 1.236f / roomBounds[2];
			float heightRatio = 1.236f / roomBounds[3];
			RobotLog.info("RobotM/GlobalViewtest", "widthScale : " + scaleFactor + ", heightScale : " + heightRatio);
			if (scaleFactor >= heightRatio) {
				scaleFactor = heightRatio;
			}
			if (scaleFactor > 5.5f) {
				scaleFactor = 5.5f;
			} else if (scaleFactor < 0.5f) {
				scaleFactor = 0.5f;
			}
		}

		// Scaled by zoom and divided by pixelScale to get pixels, then negated when passed on.
		float targetX = roomBounds[0] * scaleFactor / pixelScale;
		float targetY = (roomBounds[1] * scaleFactor) / pixelScale;

		RobotLog.info("RobotM/GlobalView", "targetX : " + targetX + ", targetY : " + targetY);
		this.animateRelocate(-targetX, -targetY, scaleFactor);
	}

	public void clearSelection() {
		this.mapRenderer.clearRoomSelection();
		this.requestRender();
	}

	public List<AreaByteInfo> getAreaByteInfo() {
		return this.mapRenderer.getAreaByteInfo();
	}

	/**
	 * Clears the area selection and redraws before reading the data.
	 */
	public Vector<float[]> getAreaData() {
		this.mapRenderer.clearAreaSelection();
		this.requestRender();
		return this.mapRenderer.getAreaData();
	}

	public int getCleanMode() {
		return this.cleanMode;
	}

	public int getEventMode() {
		return this.eventMode;
	}

	public boolean getIsEdit() {
		return this.isEdit;
	}

	public Bitmap getMemoryMapBitmap() {
		return this.mapRenderer.getMapBitmap();
	}

	public float[] getSettingNavigationPose() {
		return this.mapRenderer.getNavigationData();
	}

	public void resetMap() {
		RobotLog.info("RobotM/GlobalView", "resetMap");
		this.mapRenderer.clearAreas();
		this.mapRenderer.resetMap();
		this.labelText = "";
		this.subLabelText = "";
		this.requestRender();
	}

	public void refreshSelectedRooms() {
		this.mapRenderer.refreshSelectedRooms();
		this.requestRender();
	}

	public void restoreAreas() {
		this.mapRenderer.restoreAreas();
		this.requestRender();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		float[] touchPoint;
		boolean selected;
		// The raw action is compared unmasked, so 261 is a second pointer going down at index 1.
		// Any other action, such as a pointer going up, lands in default and sets eventMode to 0,
		// so later moves are ignored until the next down.
		switch(event.getAction()) {
			// A first finger starts a drag and records its time and start point. In edit mode, in
			// modes 4, 13 or 27, renderer edit mode turns on only when the press lands on an area
			// or a room, and that decides whether a later move drags the area or pans.
			case MotionEvent.ACTION_DOWN:
				this.eventMode = 1;
				this.touchStartPoint.set(event.getX(), event.getY());
				this.touchDownTime = event.getEventTime();
				touchPoint = this.mapRenderer.screenToMapPoint(event.getX(), event.getY());
				if (this.isEdit && event.getPointerCount() == 1) {
					if (this.cleanMode != 13 && this.cleanMode != 4 && this.cleanMode != 27) {
						break;
					}
					if (this.mapRenderer.findAreaAt(touchPoint[0], touchPoint[1]) > -1) {
						this.mapRenderer.setEditMode(true);
					} else if (this.isRoomHit(touchPoint[0], touchPoint[1])){
						this.mapRenderer.setEditMode(true);
					} else {
						this.mapRenderer.setEditMode(false);
					}
				}

				break;
			case MotionEvent.ACTION_UP:
				this.touchUpTime = event.getEventTime();
				// Mode 3 in edit: hitTestWall runs on every short one-finger tap, even with no
				// listener set, and a hit notifies the spot listener.
				if (this.cleanMode == 3 && this.isEdit) {
					if (this.touchUpTime - this.touchDownTime < 300 && event.getPointerCount() == 1 && this.hitTestWall(event.getX(), event.getY()) && spotDetectListener != null) {
						spotDetectListener.onSpotDetected();
					}
				} else if (this.cleanMode == 13 && this.isEdit && this.mapRenderer.isEditMode()) {
					if(this.mapRenderer.checkLineAtPoint(mapRenderer.getRobotPose())){
						if(robotPoseDetectListener != null) {
							robotPoseDetectListener.onRobotPoseDetected();
						}
					}
					if(this.mapRenderer.checkPointOnArea(mapRenderer.getNavigationPoint())) {
						if(spotDetectListener != null) {
							spotDetectListener.onSpotDetected();
						}
					}
					if(this.mapRenderer.setAreaPose(mapRenderer.getChargePose())){
						if(this.chargeBaseDetectListener != null) {
							this.chargeBaseDetectListener.onChargeBaseDetected();
						}
					}
				} else if(this.cleanMode == 24) {
					touchPoint = this.mapRenderer.screenToMapPoint(event.getX(), event.getY());
					float[] location = this.mapRenderer.selectRoomAt(touchPoint[0], touchPoint[1]);
					if(location != null) {
						RobotLog.info("RobotM/GlobalView", "isInRoom : " + Arrays.toString(location));
						int[] coords = this.mapRenderer.glPointToScreen(location[2], location[3]);
						byte roomId = this.mapRenderer.getSelectedRoomId();
						if(roomListener != null) {
							// Picks the anchor point: if the screen point from location[2] and
							// location[3] is in the top half of the renderer height, it is sent
							// with flag 0; otherwise location[0] and location[1] are sent with
							// flag 1. Example: height 1000 and y 400 give flag 0.
							if(coords[1] <= this.mapRenderer.height / 2) {
								roomListener.onRoomClicked(coords, roomId, 0);
							}else{
								coords = this.mapRenderer.glPointToScreen(location[0], location[1]);
								roomListener.onRoomClicked(coords, roomId, 1);
							}
						}
					}
				} else if(this.cleanMode != 26 && this.cleanMode != 22 && this.cleanMode != 23 && this.cleanMode != 28) {
					if(this.cleanMode < 20 && this.roomEditEnabled) {
						touchPoint = this.mapRenderer.screenToMapPoint(event.getX(), event.getY());
						if(this.mapRenderer.selectRoomAt(touchPoint[0], touchPoint[1]) != null) {
							selected = this.mapRenderer.toggleSelectedRoomState();
							byte roomId = this.mapRenderer.getSelectedRoomId();
							if(roomListener != null) {
								roomListener.onRoomStateChanged(roomId, selected);
							}

						}
					}
				} else {
					touchPoint = this.mapRenderer.screenToMapPoint(event.getX(), event.getY());
					if(this.mapRenderer.selectRoomAt(touchPoint[0], touchPoint[1]) != null) {
						selected = this.mapRenderer.toggleSelectedRoomFlag();
						Log.e("RobotM/GlobalView", "onTouchEvent: " + selected );
						byte roomId = this.mapRenderer.getSelectedRoomId();
						if(roomListener != null) {
							roomListener.onRoomStateChanged(roomId, selected);
							this.mapRenderer.highlightRoom(roomId, selected);
						}

					}
				}

				// Zeroing times and mode means moves after a release are ignored until the next
				// down.
				this.touchUpTime = 0L;
				this.touchDownTime = 0L;
				this.eventMode = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				if(this.eventMode != 1 && this.eventMode != 2) {
					break;
				} else {
					if(this.eventMode == 1 && event.getPointerCount() == 1) {
						this.touchCurrentPoint.set(event.getX(), event.getY());
						// In modes 4 and 13, with edit on and the renderer in edit mode, a drag
						// moves the selected area. Otherwise it pans, except in mode 28, which
						// never pans.
						if((this.cleanMode != 4 && this.cleanMode != 13) || !this.isEdit || !this.mapRenderer.isEditMode()) {
							if(this.cleanMode != 28) {
								this.panMap(this.touchCurrentPoint.x - this.touchStartPoint.x, this.touchCurrentPoint.y - this.touchStartPoint.y);
							}
						} else {
							touchPoint = this.mapRenderer.screenToMapPoint(this.touchStartPoint.x, this.touchStartPoint.y);
							float[] currentPoint = this.mapRenderer.screenToMapPoint(this.touchCurrentPoint.x, this.touchCurrentPoint.y);
							this.mapRenderer.dragSelectedArea(touchPoint, currentPoint);
						}

						// Rebasing the start point makes each move apply only the delta since the
						// last move.
						this.touchStartPoint.set(this.touchCurrentPoint.x, this.touchCurrentPoint.y);
						break;
					} else if(this.eventMode == 2 && event.getPointerCount() == 2) {
						// Keeps the final release from counting as a short tap.
						this.touchDownTime = 0L;
						this.pinchMovePoint1.set(event.getX(0), event.getY(0));
						this.pinchMovePoint2.set(event.getX(1), event.getY(1));
						// Zoom gets the ratio of finger distances since the last move, and
						// rotation gets the change in the angle between the fingers. Example:
						// fingers going from 100 to 121 px apart give 1.21, whose square root,
						// 1.1, zoom applies.
						this.zoom(this.distance(this.pinchMovePoint1, this.pinchMovePoint2) / this.distance(this.pinchPoint1, this.pinchPoint2));
						this.mapRenderer.rotate(this.angleBetween(this.pinchPoint1, this.pinchPoint2) - this.angleBetween(this.pinchMovePoint1, this.pinchMovePoint2));
						this.pinchPoint1.set(this.pinchMovePoint1.x, this.pinchMovePoint1.y);
						this.pinchPoint2.set(this.pinchMovePoint2.x, this.pinchMovePoint2.y);
						zooming = true;
						break;
					}

					break;
				}
			default:
				if (event.getAction() == 261) {
					this.eventMode = 2;
					this.pinchPoint1.set(event.getX(0), event.getY(0));
					this.pinchPoint2.set(event.getX(1), event.getY(1));
					this.pinchInitPoint1.set(event.getX(0), event.getY(0));
					this.pinchInitPoint2.set(event.getX(1), event.getY(1));
					break;
				}

				this.eventMode = 0;
				break;
		}

		// Every event, handled or not, updates the model matrix and requests a frame; returning
		// true keeps the rest of the gesture coming to this view.
		this.mapRenderer.updateModelMatrix();
		this.requestRender();
		return true;
	}

	public void setAreaEdit(boolean isEdit) {
		this.mapRenderer.setEditMode(isEdit);
		this.requestRender();
	}

	public void setChargeBaseDetectListener(RobotMapView.ChargeBaseDetectListener listener) {
		this.chargeBaseDetectListener = listener;
	}

	/**
	 * Sets the mode only; setCleanModeEdit also sets edit state and turns renderer edit mode off.
	 */
	public void setCleanMode(int mode) {
		this.cleanMode = mode;
		this.mapRenderer.setMode(mode);
		this.requestRender();
	}

	/**
	 * Also handed to the renderer as its pending type.
	 */
	public void setCurrentCleanPlanId(int mPlanId) {
		RobotLog.info("RobotM/GlobalView", "setCurrentCleanPlanId : " + mPlanId);

		this.cleanPlanId = mPlanId;
		this.mapRenderer.setPendingType(cleanPlanId);
	}

	public void setDeleteVWallRectListener(DeleteVWallRectListener listener) {
		this.deleteVWallRectListener = listener;
	}

	public void setIsSelectRoom(boolean isSelectRoom) {
		mapRenderer.setSelectRoom(isSelectRoom);
	}

	public void setMapDataParseListener(com.mivevo.animation.MapDataParseListener listener) {
		this.mapDataParseListener = listener;
	}

	public void setMapSelectRoom(Set<Byte> roomId) {
		this.mapRenderer.setMapSelectRoom(roomId);
		this.requestRender();
	}

	public void setRobotPoseDetectListener(RobotMapView.RobotPoseDetectListener listener) {
		this.robotPoseDetectListener = listener;
	}

	public void setRoomEnableEdit(boolean isRoomEnableEdit) {
		this.roomEditEnabled = isRoomEnableEdit;
	}

	public void setRoomListener(RoomListener listener) {
		this.roomListener = listener;
	}

	public void setRoomText(String roomName) {
		mapRenderer.setSelectedRoomName(roomName);
		this.requestRender();
	}

	public void setShowArea(boolean isDrawing) {
		mapRenderer.setDrawing(isDrawing);
	}

	public void setSpotDetectListener(SpotDetectListener listener) {
		this.spotDetectListener = listener;
	}

	public void setVWallResult(boolean showVWall) {
		mapRenderer.noop(showVWall);
		this.requestRender();
	}

	/**
	 * Hands the header fields to the renderer, then turns area drawing on only if the renderer
	 * reports the map ready; otherwise drawing stays off, as the constructor left it.
	 */
	public void loadMap(MapHeadInfo info) {
		int width = info.getSizeX();
		int height = info.getSizeY();
		float maxX = info.getMaxX();
		float maxY = info.getMaxY();
		float minX = info.getMinX();
		float minY = info.getMinY();
		float scale = info.getResolution();
		byte[] pixels = info.getMap();
		mapRenderer.loadMap(width, height, maxX, maxY, minX, minY, scale, pixels);
		if (this.hasAreaData()) {
			this.setShowArea(true);
		}
	}

	/**
	 * One array is reused: the renderer first gets x, y and heading, then slot 2 is overwritten
	 * with the update value for the scan pose. No redraw here; refreshRobotPose adds one.
	 */
	public void updateRobotPosition(RobotPoseInfo info) {
		RobotLog.info("RobotM/GlobalView", "updateRobotPosition -> RobotPoseInfo : " + info);
		float[] pose = {info.getPoseX(), info.getPoseY(), info.getPosePhi()};
		this.mapRenderer.updateRobotPose(pose);
		pose[2] = info.getUpdate();
		this.mapRenderer.setScanPose(pose);
	}

	public float[] toMapPoint(float x, float y) {
		return this.mapRenderer.toRealPoint(x, y);
	}

	/**
	 * Moves by a third of the finger delta, with y inverted. Example: a drag of 30 px right and 60
	 * px down adds 10 to x and subtracts 20 from y.
	 */
	protected void panMap(float dx, float dy) {
		this.mapRenderer.setTranslateX(this.mapRenderer.getTranslateX() + dx / 3f);
		this.mapRenderer.setTranslateY(this.mapRenderer.getTranslateY() - dy / 3f);
	}

	/**
	 * Listeners are dropped before the renderer is released; nothing happens if the renderer is
	 * null.
	 */
	public void release() {
		RobotLog.info("RobotM/GlobalView", "onDestroy");
		if(mapRenderer != null) {
			this.setMapDataParseListener(null);
			this.setRobotPoseDetectListener(null);
			this.setSpotDetectListener(null);
			this.setDeleteVWallRectListener(null);
			this.setRoomListener(null);
			mapRenderer.release();
		}
	}

	public void clearNavigationPoint() {
		this.mapRenderer.clearNavigationPoint();
		this.requestRender();
	}

	/**
	 * Screen coordinates go to the renderer's navigation point test, and a frame is requested
	 * whatever the result.
	 */
	protected boolean hitTestWall(float x, float y) {

		boolean wall = this.mapRenderer.coverNavigationPoint(x, y);
		this.requestRender();
		return wall;
	}

	/**
	 * Only x and y are set; the third slot stays 0.
	 */
	public void updateSpotPoint(SpotInfo spot) {
		float[] arr = new float[3];
		arr[0] = spot.getPoseX();
		arr[1] = spot.getPoseY();
		this.mapRenderer.updateNavigationPoint(arr);
		this.requestRender();
	}

	protected float distance(PointF point1, PointF point2) {
		// Euclidean distance in pixels.
		return ((float)Math.sqrt(Math.pow(point1.x - point2.x, 2) + Math.pow(point1.y - point2.y, 2)));
	}

	public void refreshRobotPose(RobotPoseInfo info) {
		this.updateRobotPosition(info);
		this.requestRender();
	}

	public void setRoomChains(List<CleanRoomChain.ChainPoint> list) {
		this.mapRenderer.setRoomChain(list);
	}

	public void updateChargeFromBytes(byte[] data) {
		// A direct buffer in native byte order, rewound to 0 after the copy so RobotChargeInfo
		// reads from the first byte.
		ByteBuffer buffer = ByteBuffer.allocateDirect(data.length).order(ByteOrder.nativeOrder());
		buffer.put(data).position(0);
		RobotChargeInfo info = new RobotChargeInfo(buffer);
		this.updateChargePosition(info);
		this.requestRender();
	}

	public void updateChargePosition(RobotChargeInfo info) {
		RobotLog.info("RobotM/GlobalView", "updateChargePosition -> RobotChargeInfo : " + info);
		// Null info is logged and then ignored. No redraw here; updateChargeFromBytes adds one.
		if(info == null) {
			return;
		} else {
			float[] arr = new float[3];
			arr[0] = info.getPoseX();
			arr[1] = info.getPoseY();
			arr[2] = info.getPosePhi();
			this.mapRenderer.updateChargePose(arr);
		}
	}

	/**
	 * Sends the room list to the renderer first. Then, only for a positive plan id, it finds the
	 * first plan with that id and passes its rooms to the renderer as the selection. In modes 20
	 * and 26 it also loads that plan's wall list as line areas, and it stops at the first match.
	 */
	public void updateCleanPlan(CleanPlanInfo info) {
		java.util.List<com.mivevo.bean.CleanPlanInfo.CleanRoom> mCleanRooms = info.getCleanRoomList();
		RobotLog.info("RobotM/GlobalView", "updateCleanPlan :  ,mPlanId= " + this.cleanPlanId + " ,roomList = " + mCleanRooms);

		if(mCleanRooms == null) {
			return;
		} else {
			this.mapRenderer.updateCleanPlan(mCleanRooms);
			if(this.cleanPlanId <= 0) {
				return;
			} else {
				if(info == null) {
					return;
				} else {
					List<com.mivevo.bean.CleanPlanInfo.RoomCleanPlan> mCleanPlanList = info.getRoomCleanPlanList();
					if(mCleanPlanList == null || mCleanPlanList.isEmpty()) {
						return;
					} else {
						Iterator<com.mivevo.bean.CleanPlanInfo.RoomCleanPlan> planIterator = mCleanPlanList.iterator();
						while (planIterator.hasNext()) {

							com.mivevo.bean.CleanPlanInfo.RoomCleanPlan mCleanPlan = planIterator.next();
							if(this.cleanPlanId != mCleanPlan.getRoomCleanPlanId()) {
								continue;
							} else {
								this.mapRenderer.updateCleanPlanSelect(mCleanPlan.getCleanRoomList());
								this.matchCleanRooms(mCleanRooms, mCleanPlan.getCleanRoomList());
								if(this.cleanMode != 20 && this.cleanMode != 26) {
									return;
								}
								this.setAreaInfo(true, mCleanPlan.getWallListInfo());
								return;
							}
						}
					}
				}
			}
		}
	}

	private void matchCleanRooms(List<com.mivevo.bean.CleanPlanInfo.CleanRoom> roomList, List<com.mivevo.bean.CleanPlanInfo.RoomCleanPlan.CleanRoomInfo> cleanRooms) {
		Iterator<com.mivevo.bean.CleanPlanInfo.CleanRoom> roomIterator = roomList.iterator();
		while (roomIterator.hasNext()) {
			com.mivevo.bean.CleanPlanInfo.CleanRoom room = roomIterator.next();
			Iterator<com.mivevo.bean.CleanPlanInfo.RoomCleanPlan.CleanRoomInfo> cleanRoomIterator = cleanRooms.iterator();
			while (cleanRoomIterator.hasNext()) {
				com.mivevo.bean.CleanPlanInfo.RoomCleanPlan.CleanRoomInfo cleanRoom = cleanRoomIterator.next();
				if(room.getRoomId() == cleanRoom.getRoomId()) {
					continue;
				}
			}
		}
	}

	/**
	 * Renderer edit mode is turned off, so no area drags until a new press lands on one.
	 */
	public void setCleanModeEdit(int mode, boolean isEdit) {
		RobotLog.info("RobotM/GlobalView", "setCleanMode : " + mode + ", isEdit : " + isEdit);

		this.cleanMode = mode;
		this.isEdit = isEdit;
		this.mapRenderer.setMode(mode);
		this.mapRenderer.setAreaEdit(isEdit);
		this.mapRenderer.setEditMode(false);
		this.requestRender();
	}

	public void clearMapData() {
		this.mapRenderer.clearAreas();
		this.requestRender();
	}

	public int getAreaCount(boolean isLineArea) {
		return this.mapRenderer.getAreaCount(isLineArea);
	}


	public void addArea(boolean isLineArea, int type) {
		this.mapRenderer.addArea(isLineArea, type);
		this.requestRender();
	}


	/**
	 * Interleaves each area's x and y arrays into one array; example: count 2, xs {1, 3} and ys
	 * {2, 4} give {1, 2, 3, 4}. Only the first count entries are read, and the header's area count
	 * is passed on as given, not the list size.
	 */
	public void setAreaInfo(boolean isLineArea, AreaListInfo info) {
		int areaCount = info.getAreaCount();
		java.util.List<com.mivevo.bean.AreaListInfo.AreaDataInfo> areaList = info.getAreaInfoList();
		Vector<Integer> ids = new Vector();
		Vector<Integer> types = new Vector();
		Vector<float[]> coords = new Vector();
		Iterator<com.mivevo.bean.AreaListInfo.AreaDataInfo> areaIterator = areaList.iterator();
		while (areaIterator.hasNext()) {
			AreaListInfo.AreaDataInfo area = areaIterator.next();
			int id = area.getId();
			int type = area.getType();
			int count = area.getCount();
			float[] xs = area.getX();
			float[] ys = area.getY();
			float[] points = new float[count * 2];
			for (int i = 0; i < count; i += 1) {
				points[i * 2] = xs[i];
				points[i * 2 + 1] = ys[i];
			}
			ids.add(id);
			types.add(type);
			coords.add(points);
		}
		this.setAreaData(isLineArea, areaCount, ids, types, coords);
	}

	public void setAreaData(boolean isLineArea, int dataCount, Vector<Integer> ids, Vector<Integer> types, Vector<float[]> coords) {
		this.mapRenderer.updateAreaData(isLineArea, dataCount, ids, types, coords);
		this.requestRender();
	}

	/**
	 * Angle in degrees of the vector from point2 to point1, from -90 up to 270. atan covers dx >
	 * 0, and 180 is added when dx < 0 to reach the left half. Example: dx -1 and dy 1 give -45 +
	 * 180 = 135; vertical vectors give 90 or -90, and equal points give 0.
	 */
	protected float angleBetween(PointF point1, PointF point2) {
		float angle = 0.0f;
		float dx = point1.x - point2.x;
		float dy = point1.y - point2.y;
		if(dx == 0.0f) {
			if(dy > 0.0f) {
				angle = 90.0f;
			} else if(dy < 0.0f) {
				angle = -90.0f;
			}
		} else {
			double degrees;
			if(dx > 0.0f) {
				degrees = Math.atan(dy / dx) * 180.0 / Math.PI;
			} else {
				degrees = Math.atan(dy / dx) * 180.0 / Math.PI + 180.0;
			}
			angle = ((float)degrees);
		}
		return angle;
	}

	/**
	 * Animates from the current translation, zoom and rotation over 350 ms with ease-in-out and
	 * keeps the final state. It is skipped only when translation and zoom already match the target
	 * and rotation is 0.
	 */
	public void animateRelocate(float targetX, float targetY, float targetScale) {
		final float startX = this.mapRenderer.getTranslateX();
		final float startY = this.mapRenderer.getTranslateY();
		final float startScale = this.mapRenderer.getZoom();
		final float startRotation = this.mapRenderer.getRotation();
		RobotLog.info("RobotM/GlobalView", "reLocation -> X : " + startX + ", Y : " + startY);
		if(startX != targetX || startY != targetY || startScale != targetScale || startRotation != 0f) {
			Animation animation = new GlTransformAnimation(this, targetX, startX, targetY, startY,
					targetScale, startScale, startRotation);
			animation.setInterpolator(new AccelerateDecelerateInterpolator());
			animation.setDuration(350L);
			animation.setRepeatCount(0);
			animation.setFillAfter(true);
			this.startAnimation(animation);
		}
	}

	/**
	 * Multiplies zoom by the square root of the ratio, which damps the pinch, then clamps it to
	 * 0.5 through 5.5. A ratio of 0 is skipped but the clamp still runs; example: zoom 5.0 and
	 * ratio 1.44 give 6.0, which becomes 5.5.
	 */
	protected void zoom(float zoom) {

		if(0.0f != zoom) {
			this.mapRenderer.setZoom(this.mapRenderer.getZoom() * ((float)Math.sqrt(zoom)));
		}

		if(this.mapRenderer.getZoom() > 5.5f) {
			this.mapRenderer.setZoom(5.5f);
		}

		if(this.mapRenderer.getZoom() < 0.5f) {
			this.mapRenderer.setZoom(0.5f);
		}
	}
	public float[] toScreenPoint(float x, float y) {
		return this.mapRenderer.glPointToViewPoint(x, y);
	}

	public interface DeleteVWallRectListener {}

	/**
	 * Called from release taps: onRoomClicked from mode 24 with screen coordinates and flag 0 or
	 * 1, and onRoomStateChanged with the room id and its new toggled value.
	 */
	public interface RoomListener {
		void onRoomClicked(int[] coords, byte roomId, int isFullScreen);

		void onRoomStateChanged(byte roomId, boolean state);
	}

	/**
	 * Fired after a mode 13 area edit when setAreaPose returns true for the charge pose.
	 */
	public interface ChargeBaseDetectListener {
		void onChargeBaseDetected();
	}

	/**
	 * Fired from mode 3 short taps and from mode 13 area edits.
	 */
	public interface SpotDetectListener {
		void onSpotDetected();
	}

	/**
	 * Fired after a mode 13 area edit when the renderer's line check matches the robot pose.
	 */
	public interface RobotPoseDetectListener {
		void onRobotPoseDetected();
	}
}
