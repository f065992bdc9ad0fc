/*
 * Turns compressed byte messages from the robot into parsed map records and hands them to a
 * RobotMapView, and also offers thin wrappers over that view's editing, selection and coordinate
 * calls. queueCmdEvent queues a DispatchRunnable carrying this object, the command and its bytes
 * on the view. parseCmdMsg dispatches on the command number. For global payloads, parseGlobalInfo
 * inflates the bytes with zlib and reads a leading int mask. It then runs the section parsers in a
 * fixed order over one shared ByteBuffer, and notifyListeners pushes the results into the view.
 * Parsed sections stay in fields, so the room-link, room-enable and chain parsers can read the
 * clean plan parsed before them.
 */
package com.mivevo.codec;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mivevo.animation.MapDataParseListener;
import com.mivevo.animation.RobotMapView;
import com.mivevo.bean.AreaByteInfo;
import com.mivevo.bean.AreaListInfo;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.CleanRoomChain;
import com.mivevo.bean.HistoryHeadInfo;
import com.mivevo.bean.HistoryPoint;
import com.mivevo.bean.MapHeadInfo;
import com.mivevo.bean.MemoryMap;
import com.mivevo.bean.RobotChargeInfo;
import com.mivevo.bean.RobotPoseInfo;
import com.mivevo.bean.RoomEnableInfo;
import com.mivevo.bean.SpotInfo;
import com.mivevo.bean.StatusInfo;
import com.mivevo.log.ByteUtils;
import com.mivevo.log.RobotLog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class RobotMapApi {

    /**
     * Created on the first attachView call and reused after that, so parsed state inside the view
     * survives re-attachment; it is null until then, which is why most wrappers check it first.
     */
    RobotMapView mapView;

    public boolean renderReady = false;

    /**
     * 当前地图头id
     */
    private int mapHeadId = -1;

    /**
     * Stays -1 until a map head or clean plan section is parsed; when one message has both, the
     * clean plan's id wins because parseCleanPlan runs after parseMapHead.
     */
    public int getMapHeadId() {
        return mapHeadId;
    }

    public boolean hasEditableArea() {
        return mapView != null && mapView.hasEditableArea();
    }


    /**
     * The same hasAreaData check gates pose and charge updates in parseCmdMsg, so those updates
     * are dropped until a map with areas has been loaded.
     */
    public boolean isViewReady() {
        return mapView != null && mapView.hasAreaData();
    }

    /**
     * Activity onDestroy 时必须调用该接口，释放资源
     */
    public void destroyView() {
        // Any exception from release is logged and swallowed, so teardown in the caller continues.
        try {
            if (mapView != null) {
                mapView.release();
            }
        } catch (Exception e) {
            RobotLog.error("RobotMapApi", "onDestroy  " + e);
        }

    }

    /**
     * Set by pauseParsing and cleared only when command 4015 arrives; while it is set, pose
     * updates from command 4017 are ignored, but global and charge messages are still applied.
     */
    private boolean parsingPaused;

    public void pauseParsing() {
        parsingPaused = true;
        if (mapView != null) {
        }
    }

    public void onPause() {
        if (mapView != null) {

        }
    }

    public void onResume() {
        mapView.relocate();
    }

    public void refreshView() {
        if (mapView != null) {
            mapView.clearSelection();
        }
    }

    public void resetMap() {
        RobotLog.info("RobotMapApi", "resetMap");
        if (mapView != null) {
            mapView.resetMap();
        }
    }

    /**
     * 清除已清扫轨迹
     */
    public void clearCleanPath() {
        // An empty list replaces the drawn trail, and requestRender shows the change at once
        // instead of waiting for the next message.
        if (mapView != null) {
            mapView.updateHistoryPath(new ArrayList<HistoryPoint>());
            mapView.requestRender();
        }
    }

    /**
     * 清除保存的地图字节信息
     */
    public void clearGlobalCache() {
        // getRawBytes returns null after this until another global message carries both the map
        // head bit and the clean plan bit.
        rawBytes = null;
    }

    public void refreshSelectedRooms() {
        if (mapView != null) {
            mapView.refreshSelectedRooms();
        }
    }

    public void restoreAreas() {
        if (mapView != null) {
            mapView.restoreAreas();
        }
    }

    public float[] getSettingNavigationPose() {
        return mapView.getSettingNavigationPose();
    }

    private RobotMapListener mapListener;

    public void setMapListener(RobotMapListener listener) {
        this.mapListener = listener;
    }

    public void addArea(boolean isLineArea, int type) {
        if (mapView != null) {
            mapView.addArea(isLineArea, type);
        }
    }

    public void setAreaEditMode(boolean canEdit) {
        if (mapView != null) {
            mapView.setAreaEdit(canEdit);
        }
    }

    public void setSelectRoomMode(boolean isSelectRoom) {
        if (mapView != null) {
            mapView.setIsSelectRoom(isSelectRoom);
        }
    }

    public void setRoomEditEnabled(boolean isEnable) {
        if (mapView != null) {
            mapView.setRoomEnableEdit(isEnable);
        }

    }

    /**
     * Returns 0 both when no view is attached and when there are no areas, so callers cannot tell
     * those cases apart.
     */
    public int queryAreaState(boolean isEdit) {
        return mapView != null ? mapView.getAreaCount(isEdit) : 0;
    }

    public List<AreaByteInfo> getAreaByteInfoList() {
        return mapView.getAreaByteInfo();
    }

    public Vector<float[]> getAreaData() {
        return mapView.getAreaData();
    }

    /**
     * These are the compressed bytes exactly as received, not the inflated data, so a caller must
     * inflate them again to read sections.
     */
    public byte[] getRawBytes() {
        return rawBytes;
    }

    public MapHeadInfo getMapHeadInfo() {
        return mapHeadInfo;
    }

    public interface RobotMapListener {
    }

    /**
     * 保存地图字节信息
     */
    private byte[] rawBytes;

    /**
     * parseCleanPlan calls onRoomsReset, onMapListChanged and onCleanPlanChanged in that order;
     * parseRoomEnable calls onRoomEnableChanged, and parseAllGlobalInfo calls onMapsLoaded.
     */
    public interface CleanPlanListener {

        /**
         * Fired only when the parsed plan holds at least one clean room.
         */
        void onRoomsReset();

        /**
         * Fired only when a clean plan has already been parsed and the enable record has a room id
         * set; the set contains the ids of enabled rooms.
         */
        void onRoomEnableChanged(int mapHeadId, int size, HashSet<Byte> enableIds);

        void onCleanPlanChanged(int currentCleanPlanId, List<CleanPlanInfo.RoomCleanPlan> roomCleanPlanList);

        /**
         * Receives either every stored map in table order or no call at all, because any bad
         * length stops parseAllGlobalInfo before this point.
         */
        void onMapsLoaded(ArrayList<MemoryMap> list);

        void onMapListChanged(List<CleanPlanInfo.MapInfo> mapList);

    }

    public int getCleanMode() {
        return mapView.getCleanMode();
    }

    public int getEventMode() {
        return mapView.getEventMode();
    }

    public RobotMapView getMapView() {
        return mapView;
    }

    /**
     * While null, parsing still updates the cached plan and room state, but no callback fires.
     */
    private CleanPlanListener cleanPlanListener;


    public void setCleanPlanListener(CleanPlanListener listener) {
        this.cleanPlanListener = listener;
    }

    /**
     * The listener setters that follow forward only when the view exists, so a listener set before
     * attachView is dropped without notice.
     */
    public void setRobotPoseDetectListener(RobotMapView.RobotPoseDetectListener listener) {
        if (mapView != null) {
            mapView.setRobotPoseDetectListener(listener);
        }
    }

    public void clearNavigationPoint() {
        if (mapView != null) {
            mapView.clearNavigationPoint();
        }
    }

    public void setSpotDetectListener(RobotMapView.SpotDetectListener listener) {
        if (mapView != null) {
            mapView.setSpotDetectListener(listener);
        }
    }

    public void setChargeBaseDetectListener(RobotMapView.ChargeBaseDetectListener listener) {
        if (mapView != null) {
            mapView.setChargeBaseDetectListener(listener);
        }
    }

    public void setMapDataParseListener(MapDataParseListener listener) {
        if (mapView != null) {
            mapView.setMapDataParseListener(listener);
        }
    }

    public void setRoomListener(RobotMapView.RoomListener listener){
        if(mapView != null){
            mapView.setRoomListener(listener);
        }
    }

    /**
     * A View can have only one parent, so the view is detached from any earlier parent before
     * addView; otherwise addView throws IllegalStateException.
     */
    public void attachView(Context context, FrameLayout parentView) {

        if (mapView == null) {
            mapView = new RobotMapView(context);
        }

        // Everything else inside parentView is discarded, leaving the map view as its only child.
        if (parentView.getChildCount() != 0) {
            parentView.removeAllViews();
        }
        if (mapView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mapView.getParent()).removeView(mapView);
        }

        parentView.addView(mapView);
    }


    /**
     * Does nothing before attachView, so the bytes are lost; otherwise the work runs later through
     * the view's event queue rather than on the caller's stack.
     */
    public void queueCmdEvent(final int cmd, final byte[] bytes, final boolean parseChain) {
        if (mapView != null) {
            mapView.queueEvent(new DispatchRunnable(this, cmd, bytes, parseChain));
        }
    }

    /**
     * 设置地图显示的背景
     */
    public void setBackgroundDrawable(Drawable drawable) {
        if (mapView != null) {
            mapView.setBackground(drawable);
        }
    }

    // 设置清扫模式及是否可编辑
    public void setCleanModeEdit(int cleanMode, boolean isEdit) {
        if (mapView != null) {
            mapView.setCleanModeEdit(cleanMode, isEdit);
        }
    }

    /**
     * Only the view's data is cleared; the cached sections here and rawBytes keep their values.
     */
    public void reloadMap() {
        if (mapView != null) {
            mapView.clearMapData();
        }
    }

    public void setRoomSelection(boolean isSelect, int updateType, Vector<Integer> recordId, Vector<Integer> areaId, Vector<float[]> areaData) {
        if (mapView != null) {
            mapView.setAreaData(isSelect, updateType, recordId, areaId, areaData);
        }
    }

    /**
     * Returns the count from before the add. With 9 areas, one more is added, editing is turned
     * on, and 9 is returned; with 10 or more, nothing changes.
     */
    public int checkAreaState(boolean isEdit) {
        if (mapView == null) {
            return 0;
        }

        int areaCount = mapView.getAreaCount(isEdit);
        // With fewer than 10 areas, one of draw type 1 is added and area editing is turned on.
        if (areaCount < 10) {
            addArea(isEdit, 1);
            setAreaEditMode(true);
        }

        return areaCount;
    }

    /**
     * Works like checkAreaState but lets the caller choose the draw type; checkAreaState is this
     * method with type 1.
     */
    public int checkAreaStateWith(boolean isEdit, int type) {
        if (mapView == null) {
            return 0;
        }

        int areaCount = mapView.getAreaCount(isEdit);
        if (areaCount < 10) {
            addArea(isEdit, type);
            setAreaEditMode(true);
        }

        return areaCount;
    }

    public void setRoomText(String text) {
        mapView.setRoomText(text);
    }

    public void setCurrentCleanPlanId(int roomCleanPlanId) {
        if (mapView != null) {
            mapView.setCurrentCleanPlanId(roomCleanPlanId);
        }
    }

    /**
     * bytes must be non-null, since its length is logged before the switch; commands other than
     * the ones listed are ignored.
     */
    final void parseCmdMsg(int cmd, byte[] bytes, RobotMapView view, boolean parseChain) {
        RobotLog.warn("RobotMapApi", "parseCMDMsg: cmd = " + cmd + "   , bytes.length = " + bytes.length);
        switch (cmd) {
            // Only 4015 clears parsingPaused; after that it shares the parse path with 4016.
            case 4015:
                parsingPaused = false;
                // fall through
            case 4016:
                // Catches an OutOfMemoryError raised while inflating, because parseGlobalInfo
                // catches only Exception around inflation.
                try {
                    parseGlobalInfo(bytes, parseChain);
                } catch (OutOfMemoryError e) {
                    RobotLog.error("RobotMapApi", "parseGlobalInfo : " + e);
                }
                break;
            case 4017:
                if (view.hasAreaData() && !parsingPaused) {
                    // The pose payload is not compressed; it is copied into a native-order buffer,
                    // so the struct is read in the device's byte order.
                    ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.length).order(ByteOrder.nativeOrder());
                    buffer.put(bytes).position(0);
                    view.refreshRobotPose(new RobotPoseInfo(buffer));
                }
                break;
            case 4019:
                // Charge bytes go to the view raw and ignore parsingPaused; they are dropped only
                // while the view has no area data.
                if (view.hasAreaData()) {
                    view.updateChargeFromBytes(bytes);
                }
                break;
            case 4022:
                // A truncated stored-map list can throw from a buffer read or a constructor; that
                // is logged here and no map list is delivered.
                try {
                    parseAllGlobalInfo(bytes);
                } catch (Exception e) {
                    RobotLog.error("RobotMapApi", "parse all cleaninfo error=" + e);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 解析状态数据结构体StatusInfo
     *
     * @param mask   掩码
     * @param buffer 字节缓冲区位置，开始读取时使用
     */
    private void parseStatusInfo(int mask, ByteBuffer buffer) {
        // Like the other section parsers, this consumes its bytes only when its mask bit is set;
        // the position it leaves behind is where the next section starts.
        if ((mask & 1) > 0) {
            statusInfo = new StatusInfo(buffer);
            RobotLog.info("RobotMapApi", "StatusInfo -> " + statusInfo);

        }
    }

    /**
     * 解析地图头结构体MapHeadInfo
     *
     * @param mask   掩码
     * @param buffer 字节缓冲区位置，开始读取时使用
     */
    private void parseMapHead(int mask, ByteBuffer buffer) {
        if ((mask & 2) > 0) {
            mapHeadInfo = new MapHeadInfo(buffer);
            RobotLog.info("RobotMapApi", "MapHeadInfo -> " + mapHeadInfo);
            // Overwritten later in the same message if a clean plan section follows.
            mapHeadId = mapHeadInfo.getMapHeadId();
        }
    }

    /**
     * 解析已清扫轨迹结构体HistoryHeadInfo
     *
     * @param mask   掩码
     * @param buffer 字节缓冲区位置，开始读取时使用
     */
    private void parseHistoryHead(int mask, ByteBuffer buffer) {
        if ((mask & 4) > 0) {
            historyHeadInfo = new HistoryHeadInfo(buffer);
            RobotLog.info("RobotMapApi", "HistoryHeadInfo -> " + historyHeadInfo);
        }
    }

    private void parseChargeInfo(int mask, ByteBuffer buffer) {
        if ((mask & 8) > 0) {
            chargeInfo = new RobotChargeInfo(buffer);
            RobotLog.info("RobotMapApi", "RobotChargeInfo -> " + chargeInfo);
        }
    }

    /**
     * Walls (bit 0x10) are read before areas (bit 0x20) in parseGlobalInfo, following the byte
     * order of the payload rather than the order of these methods.
     */
    private void parseAreaList(int mask, ByteBuffer buffer) {
        if ((mask & 0x20) > 0) {
            areaList = new AreaListInfo(buffer);
            RobotLog.info("RobotMapApi", "AreaListInfo -> " + areaList);
        }
    }

    private void parseWallList(int mask, ByteBuffer buffer) {
        if ((mask & 0x10) > 0) {
            wallList = new AreaListInfo(buffer);
            RobotLog.info("RobotMapApi", "WallListInfo -> " + wallList);
        }
    }

    private void parseSpotInfo(int mask, ByteBuffer buffer) {
        if ((mask & 0x40) > 0) {
            spotInfo = new SpotInfo(buffer);
            RobotLog.info("RobotMapApi", "SpotInfo -> " + spotInfo);
        }
    }

    private void parsePoseInfo(int mask, ByteBuffer buffer) {
        if ((mask & 0x80) > 0) {
            poseInfo = new RobotPoseInfo(buffer);
            RobotLog.info("RobotMapApi", "RobotPoseInfo -> " + poseInfo);
        }
    }

    private int lastCleanPlanId = -1;
    private CleanPlanInfo cleanPlanInfo;

    public CleanPlanInfo getCleanPlanInfo() {
        return cleanPlanInfo;
    }

    /**
     * An empty remainder returns without touching cleanPlanInfo, so a plan from an earlier message
     * stays cached and later sections still use it.
     */
    private void parseCleanPlan(int mask, ByteBuffer buffer) {
        if ((mask & 0x800) > 0) {
            try {
                if (buffer.remaining() == 0) {
                    RobotLog.info("RobotMapApi", "parseCleanPlan -> null");
                    return;
                }
                cleanPlanInfo = new CleanPlanInfo(buffer);
                RobotLog.info("RobotMapApi", "CleanPlanInfo -> " + cleanPlanInfo);
                // Replaces the id taken from the map head in the same message.
                mapHeadId = cleanPlanInfo.getMapHeadId();

                if (cleanPlanListener == null) {
                    return;
                }
                // onRoomsReset fires only for a plan with rooms; the map list and plan callbacks
                // below fire every time a plan is parsed and a listener is set.
                if (cleanPlanInfo.getCleanRoomList() != null) {
                    if (cleanPlanInfo.getCleanRoomList().size() > 0) {
                        cleanPlanListener.onRoomsReset();
                    }
                }

                //发送地图列表
                cleanPlanListener.onMapListChanged(cleanPlanInfo.getMapList());
                int currentCleanPlanId = cleanPlanInfo.getCurrentCleanPlanId();

                cleanPlanListener.onCleanPlanChanged(currentCleanPlanId, cleanPlanInfo.getRoomCleanPlanList());

            } catch (Exception e) {
                Log.e("RobotMapApi", "parseCleanPlan: Exception--> " + e);
                // The plan's length is unknown once it fails, so the later sections can't be found.
                buffer.position(buffer.limit());
            }
        }
    }

    /**
     * Reads a size×size byte matrix, one row per room in clean-plan order; a nonzero byte at row
     * i, column j links room i to room j. For 3 rooms it reads 9 bytes; row 0 = 0,1,0 gives room 0
     * the link list [id of room 1]. The diagonal is read too, so a nonzero (i,i) links a room to
     * itself.
     */
    private void parseRoomLink(int mask, ByteBuffer buffer) {
        //下面解析 RoomLink
        if ((mask & 0x1000) > 0) {
            try {
                // This may be the plan from an earlier message when this one carries no clean plan
                // bit.
                List<CleanPlanInfo.CleanRoom> roomList = cleanPlanInfo.getCleanRoomList();
                if (roomList == null || roomList.isEmpty()) {
                    RobotLog.info("RobotMapApi", "parseRoomLink roomList : " + roomList);
                    return;
                }

                //每个房间连接房间的信息
                int size = roomList.size();
                int length = buffer.remaining();

                // With fewer than size*size bytes the matrix is skipped and the buffer is ended;
                // extra bytes past the matrix are left for the room-enable section.
                if (length < size * size) {
                    RobotLog.error("RobotMapApi", "parseRoomLink error -> size : " + size + ", length : " + length);
                    buffer.position(buffer.limit());
                    return;
                }

                //第i个房间的链接房间信息
                for (int i = 0; i < size; i++) {
                    CleanPlanInfo.CleanRoom room = roomList.get(i);

                    List<Byte> linkRoomList = room.getLinkRoomList();
                    // The list is rebuilt on each message, so links from an older matrix never
                    // remain.
                    linkRoomList.clear();

                    for (int j = 0; j < size; j++) {
                        //判断是否链接房间，0-未链接
                        byte b = buffer.get();
                        if (b != 0) {
                            linkRoomList.add(roomList.get(j).getRoomId());
                        }
                    }

                    RobotLog.info("RobotMapApi", "parseRoomLink roomId : " + room.getRoomId() + " -> " + linkRoomList.toString());

                }
            } catch (Exception e) {
                Log.e("RobotMapApi", "parseRoomLink: Exception--->" + e);
                // Without a clean plan the matrix size is unknown, so the later sections can't be
                // found.
                buffer.position(buffer.limit());
            }

        }

    }

    private RoomEnableInfo roomEnableInfo;

    private void parseRoomEnable(int mask, ByteBuffer buffer) {
        if ((mask & 0x2000) > 0) {
            // The start position is kept so that a failed parse can skip the fixed-length record
            // and still reach the chain section.
            int start = buffer.position();
            try {
                roomEnableInfo = new RoomEnableInfo(buffer);
            } catch (Exception e) {
                RobotLog.logExceptionWithMessage("RobotMapApi", "parseRoomEnable Exception : ", e);
                // The record is always 55 bytes, so the next section starts after them.
                buffer.position(Math.min(start + 55, buffer.limit()));
            }

            RobotLog.info("RobotMapApi", "RoomEnableInfo -> " + roomEnableInfo);

            if (roomEnableInfo == null) return;

            HashSet<Byte> ids = roomEnableInfo.getRoomIds();

            // Without a clean plan there are no rooms to flag, so neither the callback nor the
            // flags below run.
            if (ids == null || cleanPlanInfo == null) return;

            if (cleanPlanListener != null) {
                cleanPlanListener.onRoomEnableChanged(roomEnableInfo.getMapHeadId(), roomEnableInfo.getSize(), ids);
            }

            List<CleanPlanInfo.CleanRoom> cleanRoomList = cleanPlanInfo.getCleanRoomList();
            if (cleanRoomList == null || cleanRoomList.isEmpty()) return;

            for (CleanPlanInfo.CleanRoom cleanRoom : cleanRoomList) {
                // Rooms whose id is in the set are enabled and all others disabled; with ids {1,3}
                // and rooms 1,2,3 the flags become true, false, true.
                boolean enable = ids.contains(Byte.valueOf(cleanRoom.getRoomId()));
                cleanRoom.setEnable(enable);
            }
        }
    }


    private CleanRoomChain cleanRoomChain;
    private List<CleanRoomChain.ChainPoint> selectedChainPoints;


    /**
     * Runs only when the caller asked for chain parsing. It is the last section, so the early
     * returns leave its bytes unread without misaligning anything.
     */
    private void parseChain(int mask, ByteBuffer buffer) {
        if ((mask & 0x4000) > 0) {

            if (cleanPlanInfo == null) return;

            RobotLog.error("RobotMapApi", "MASK   = " + mask);
            Log.i("RobotMapApi", "parseChain: mCleanPlanInfo +++ ");

            List<CleanPlanInfo.RoomCleanPlan.CleanRoomInfo> selectRoomList = new ArrayList<>();

            //只显示被选中的房间的路线
            List<CleanPlanInfo.RoomCleanPlan> roomCleanPlan_list = cleanPlanInfo.getRoomCleanPlanList();

            CleanPlanInfo.RoomCleanPlan roomCleanPlan = null;

            // The plan whose id equals the current clean plan id is used; if none matches, nothing
            // is parsed or shown.
            for (int index = 0; index < roomCleanPlan_list.size(); index++) {
                if (roomCleanPlan_list.get(index).getRoomCleanPlanId() == cleanPlanInfo.getCurrentCleanPlanId()) {
                    roomCleanPlan = roomCleanPlan_list.get(index);
                    break;
                }
            }

            if (roomCleanPlan == null) return;

            List<CleanPlanInfo.RoomCleanPlan.CleanRoomInfo> list = roomCleanPlan.getCleanRoomList();

            for (int a = 0; a < list.size(); a++) {
                CleanPlanInfo.RoomCleanPlan.CleanRoomInfo roomInfo = list.get(a);
                // Only rooms whose clean type is 1 count as selected, so chains of other rooms are
                // left out of the drawing.
                if (roomInfo.getCleanType() == 1) {
                    selectRoomList.add(roomInfo);
                }
            }
            Log.e("RobotMapApi", "parseChain: selectRoomList " + selectRoomList.size() + " , " + selectRoomList.toString());

            cleanRoomChain = new CleanRoomChain(buffer);
            List<CleanRoomChain.RoomChain> chainList = cleanRoomChain.getmChainList();

            List<CleanRoomChain.ChainPoint> selectChainPointList = new ArrayList<>();
            List<Byte> linkList = new ArrayList<>();
            for (int j = 0; j < chainList.size(); j++) {
                CleanRoomChain.RoomChain roomChain = chainList.get(j);
                for (CleanPlanInfo.RoomCleanPlan.CleanRoomInfo roomInfo : selectRoomList) {
                    //被选中的房间
                    if (roomInfo.getRoomId() == roomChain.getRoomId()) {
                        RobotLog.info("RobotMapApi","CleanRoomChain -->" +roomChain);

                        // Every point of a selected room is collected for drawing, while a
                        // per-room set keeps each value once, so repeats within one room don't
                        // count as shared.
                        List<CleanRoomChain.ChainPoint> pointList = roomChain.getPointList();
                        Set<Byte> chainPoint = new HashSet<>();
                        for(int i = 0;i <pointList.size();i++) {
                            byte value = pointList.get(i).getValue();
                            selectChainPointList.add(pointList.get(i));
                            RobotLog.error("RobotMapApi","kim test byte =" + value );
                            chainPoint.add(value);
                        }
                        Log.i("RobotMapApi", "parseChain: --- " + chainPoint);
                        for (byte chain : chainPoint) {
                            RobotLog.error("RobotMapApi","kim test byte =" + chain );
                            // A value of -1 is never treated as a link and is never marked as
                            // shared.
                            if(chain == -1){
                                continue;
                            }
                            linkList.add(chain);
                            RobotLog.error("RobotMapApi","kim test door");
                        }
                    }
                }
            }
            Log.e("RobotMapApi", "parseChain: ---<< linkList " + linkList.toString());
            // A value seen a second time across rooms goes into repeatList. If 5 and 7 come from
            // room A and 7 and 9 from room B, linkList is 5,7,7,9 (set order may vary) and
            // repeatList is [7].
            List<Byte> repeatList = new ArrayList<>();
            int size = linkList.size();
            List<Byte> aLinkList = new ArrayList<>();
            for (int k = 0; k < size; k++) {
                Byte link = linkList.get(k);
                if (aLinkList.contains(link)) {
                    repeatList.add(link);
                }
                aLinkList.add(link);
            }
            Log.e("RobotMapApi", "parseChain: repeat --> " + repeatList);

            for (Byte repeat : repeatList) {
                for (int index = 0; index < selectChainPointList.size(); index++) {
                    // Every collected point with a shared value is set to -2. These are the same
                    // objects held by cleanRoomChain, so the change shows there too.
                    if (selectChainPointList.get(index).getValue() == repeat) {
                        selectChainPointList.get(index).setValue((byte) -2);
                    }
                }
            }
            // Kept so notifyListeners can send the same marked points to the view.
            selectedChainPoints = selectChainPointList;
            mapView.setRoomChains(selectChainPointList);
        }
    }

    /**
     * 解析全局信息
     * 包含地图信息
     *
     * @param bytes
     */
    public void parseGlobalInfo(byte[] bytes, boolean isChainParse) {
        // inflate errors return before anything is parsed, so no render is requested for a corrupt
        // payload.
        ByteUtils.dump(bytes);
        //解压数据
        byte[] inflate = null;
        try {
            inflate = ZlibUtil.inflate(bytes);
        } catch (Exception e) {
            RobotLog.logExceptionWithMessage("RobotMapApi", "parseGlobalInfo Exception--->>> ",  e);
            return;
        }
        if (inflate == null) return;

        RobotLog.info("RobotMapApi", "parseGlobalInfo bytes.length = " + inflate.length);

        //使用缓冲储存解析的数据
        ByteBuffer buffer = ByteBuffer.allocateDirect(inflate.length).order(ByteOrder.nativeOrder());
        buffer.put(inflate).position(0);

        //解析
        int mask = buffer.getInt();
        // The mask is the first int of the inflated data, read in native order; each bit marks one
        // section present in the order of the calls below.
        if ((mask & 2) > 0 && (mask & 0x800) > 0) {
            rawBytes = bytes;
        }
        RobotLog.warn("RobotMapApi", "parseGlobalInfo mask : " + mask + " -> " + Integer.toBinaryString(mask));

        // The call order must follow the section order in the payload, since every parser reads
        // from where the previous one stopped; swapping two calls or skipping one shifts all later
        // reads.
        try {
            parseStatusInfo(mask, buffer);
            parseMapHead(mask, buffer);
            parseHistoryHead(mask, buffer);
            parseChargeInfo(mask, buffer);
            parseWallList(mask, buffer);
            parseAreaList(mask, buffer);
            parseSpotInfo(mask, buffer);
            parsePoseInfo(mask, buffer);
            parseCleanPlan(mask, buffer);
            parseRoomLink(mask, buffer);
            parseRoomEnable(mask, buffer);
            if (isChainParse) {
                parseChain(mask, buffer);
            }

            //回调更新
            notifyListeners(mask, isChainParse);

        } catch (Exception e) {
            RobotLog.logExceptionWithMessage("RobotMapApi", "parseGlobalInfo Exception", e);
        } catch (OutOfMemoryError e) {
            RobotLog.logThrowableWithMessage("RobotMapApi", "parseGlobalInfo --->OutOfMemoryError", e);
        }

        // Runs even when a parser threw, so sections parsed before the failure are still drawn.
        mapView.requestRender();
    }

    private int historyPoseId;

    /**
     * Forwards a section only when its bit is in this mask and its field is non-null, so sections
     * cached from older messages are not re-sent unless their bits are passed; the map head is
     * loaded before any overlay.
     */
    public void notifyListeners(int mask, boolean isChainParse) {

        if ((mask & 2) > 0 && mapHeadInfo != null) {
            mapView.loadMap(mapHeadInfo);
        }

        if ((mask & 0x800) > 0 && this.cleanPlanInfo != null) {
            mapView.updateCleanPlan(this.cleanPlanInfo);
        }

        if ((mask & 4) > 0 && historyHeadInfo != null) {
            List<HistoryPoint> points = historyHeadInfo.getPoints();
            mapView.updateHistoryPath(points);
            // The pose id from the history head is kept next to the drawn path.
            historyPoseId = historyHeadInfo.getPoseId();
        }

        if ((mask & 8) > 0 && chargeInfo != null) {
            mapView.updateChargePosition(chargeInfo);
        }

        if ((mask & 0x10) > 0 && wallList != null) {
            mapView.setAreaInfo(true, wallList);
        }

        if ((mask & 0x20) > 0 && areaList != null) {
            mapView.setAreaInfo(false, areaList);
        }

        if ((mask & 0x40) > 0 && spotInfo != null) {
            mapView.updateSpotPoint(spotInfo);
        }

        if ((mask & 0x80) > 0 && poseInfo != null) {
            mapView.updateRobotPosition(poseInfo);
        }

        // Chain points are sent only when this call asked for chains and a chain was parsed at
        // some point.
        if (isChainParse && (mask & 0x4000) > 0 && cleanRoomChain != null) {
            mapView.setRoomChains(selectedChainPoints);
        }

    }

    /**
     * Returns null when no view is attached; callers must check before indexing the array.
     */
    public float[] screenToMap(float x, float y) {
        return mapView != null ? mapView.toMapPoint(x, y) : null;
    }

    public float[] mapToScreen(float x, float y) {
        return mapView != null ? mapView.toScreenPoint(x, y) : null;
    }

    private StatusInfo statusInfo;
    private MapHeadInfo mapHeadInfo;
    private HistoryHeadInfo historyHeadInfo;
    private RobotChargeInfo chargeInfo;
    private AreaListInfo areaList;
    private AreaListInfo wallList;
    private SpotInfo spotInfo;
    private RobotPoseInfo poseInfo;


    /**
     * Payload layout after inflation: a map count, then one offset and length int pair per map,
     * then the map blobs back to back. Blobs are read one after another in table order; the
     * offsets are stored in MemoryMap but never used to seek.
     */
    public void parseAllGlobalInfo(byte[] bytes) {

        byte[] inflate = null;
        try {
            inflate = ZlibUtil.inflate(bytes);
        } catch (Exception e) {
            RobotLog.logExceptionWithMessage("RobotMapApi", "parseGlobalInfo Exception--->>",  e);
            return;
        }
        if (inflate == null) return;

        ArrayList<MemoryMap> mMapList = new ArrayList<>();
        //使用缓冲储存解析的数据
        ByteBuffer buffer = ByteBuffer.allocateDirect(inflate.length).order(ByteOrder.nativeOrder());
        buffer.put(inflate).position(0);

        //获取地图文件个数
        int mEventCount = buffer.getInt();
        // Each table entry needs 8 bytes, so with 40 bytes left at most 5 maps are accepted; a
        // negative count would otherwise fail when the arrays are created.
        if (mEventCount < 0 || mEventCount > buffer.remaining() / 8) {
            RobotLog.error("RobotMapApi", "parseAllGlobalInfo invalid map count : " + mEventCount + ", remaining : " + buffer.remaining());
            return;
        }
        //内存地图的偏移量和地图信息长度
        int[] mapOffset = new int[mEventCount];
        int[] mapLength = new int[mEventCount];
      /* 地图数量 地图偏移量 地图信息长度 地图偏移量1 地图信息长度1 ...   */
        for (int i = 0; i < mEventCount; i++) {
            mapOffset[i] = buffer.getInt();
            mapLength[i] = buffer.getInt();
            mMapList.add(new MemoryMap(mapOffset[i], mapLength[i]));
        }
        //单个地图的解析 按顺序取出地图，存放到专门的数组中
        for (int i = 0; i < mMapList.size(); i++) {
            MemoryMap memoryMap = mMapList.get(i);
            int length = memoryMap.getmMapLength();
            // A length that is negative or larger than what remains stops the parse without
            // calling onMapsLoaded.
            if (length < 0 || length > buffer.remaining()) {
                RobotLog.error("RobotMapApi", "parseAllGlobalInfo invalid map length : " + length + ", remaining : " + buffer.remaining());
                return;
            }
            byte[] newBytes = new byte[length];
            //将地图数据存入byte数组,偏移量为0,长度为mapLength[i]
            buffer.get(newBytes, 0, length);
            //使用缓冲储存解析的数据
            ByteBuffer buffer1 = ByteBuffer.allocateDirect(length).order(ByteOrder.nativeOrder());
            buffer1.put(newBytes).position(0);
            // Each blob starts with its own mask, and only the map head (bit 2) and clean plan
            // (bit 0x800) sections are read from it.
            int mapInfo = buffer1.getInt();
            if ((mapInfo & 2) > 0) {
                memoryMap.setMapHeadInfo(new MapHeadInfo(buffer1));
            }
            if ((mapInfo & 0x800) > 0) {
                // An empty clean plan section in any map ends the whole parse, so the listener
                // gets no list.
                if (buffer1.remaining() == 0) {
                    RobotLog.info("RobotMapApi", "CleanPlanInfo -> null");
                    return;
                }
                memoryMap.setCleanPlanInfo(new CleanPlanInfo(buffer1));
            }
        }
        Log.e("RobotMapApi", "parseAllGlobaInfo: " + Arrays.toString(mapOffset) + " , " + Arrays.toString(mapLength));
        if (cleanPlanListener != null) {
            cleanPlanListener.onMapsLoaded(mMapList);
        }

    }


    /**
     * Finds the bounding box of non-zero cells in the row-major grid and returns center x, center
     * y, width and height in cells. Cells at (x=2,y=3) and (x=6,y=5) give {4, 4, 4, 2}; widths are
     * max minus min, not counting the end cell.
     */
    public int[] getValidArea(MapHeadInfo mapHeadInfo) {
        int width = mapHeadInfo.getSizeX();
        int height = mapHeadInfo.getSizeY();
        byte[] map = mapHeadInfo.getMap();

        int xMin = width;
        int xMax = 0;
        int yMin = height;
        int yMax = 0;

        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; ++j) {
                if (map[i * width + j] == 0) continue;

                if (j < xMin) {
                    xMin = j;
                }

                if (j > xMax) {
                    xMax = j;
                }

                if (i < yMin) {
                    yMin = i;
                }

                if (i > yMax) {
                    yMax = i;
                }
            }
        }
        RobotLog.info("RobotMapApi", "getValidArea -> left : " + xMin + ", right : " + xMax + ", top : " + yMin + ", bottom : " + yMax);
        // When there are no non-zero cells xMin stays at width and xMax at 0, and when the box is
        // one column or one row min equals max; both cases return null.
        if (xMin >= xMax || yMin >= yMax) return null;
        // Integer division rounds the center down; with xMin 2 and xMax 5 the center x is 3.
        return new int[]{(xMin + xMax) / 2, (yMin + yMax) / 2, xMax - xMin, yMax - yMin};
    }
}
