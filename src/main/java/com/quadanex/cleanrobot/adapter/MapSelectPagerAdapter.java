/*
 * Pages through stored maps in a ViewPager, each page holding a RobotMapView on which rooms can be
 * selected, and keeps one set of selected room ids per page. setMaps must run before pages are
 * built, because it rebuilds roomSets with one set per map and initMap reads that list by
 * position. initMap registers each view under its map head id and installs a listener that adds or
 * removes room ids in the page's set. clearRoomList pushes a stored set back onto the matching
 * view and refreshes the others, and getRoomSelectList copies a page's set out for the caller.
 */
package com.quadanex.cleanrobot.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.utils.Logger;
import com.mivevo.animation.RobotMapView;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MapHeadInfo;
import com.mivevo.bean.MemoryMap;
import com.mivevo.codec.RobotMapApi;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MapSelectPagerAdapter extends PagerAdapter {
    private Context context;
    private List<MemoryMap> maps;
    private LayoutInflater inflater;
    private Set<Byte> currentRoomSet;
    private int currentMapId;
    private int currentMapIndex;
    /**
     * Maps a map head id to the view last built for it; building a page for the same id again
     * replaces the entry.
     */
    private Map<Integer, RobotMapView> viewsByMapId;
    /**
     * One set of selected room ids per map, indexed by pager position; rebuilt by setMaps and
     * changed by the room listeners.
     */
    List<Set<Byte>> roomSets;
    RobotMapApi mapRenderer;

    public MapSelectPagerAdapter(Context context) {
        this.context    = context;
        this.inflater   = LayoutInflater.from(this.context);
        this.currentRoomSet = new HashSet<>();
        this.roomSets = new ArrayList<>();
        this.viewsByMapId = new HashMap<>();
    }

    @Override
    public int getCount() {
        return maps == null ? 0 : maps.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Each page object is the inflated layout itself, so an identity comparison is enough.
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        View itemView = (View) object;
        ViewPager vp = (ViewPager) container;
        vp.removeView(itemView);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Logger.debug("PlanMapSelectAdapter","instantiateItem position : " + position);
        // Returns null instead of a page when the list is missing or empty or the position is past
        // its end; a null entry is handled the same way.
        if (maps == null || maps.size() == 0 || !(position < maps.size())) {
            Logger.error("PlanMapSelectAdapter", "mList : " + maps);
            return null;
        }
        final MemoryMap info = maps.get(position);
        if (info == null) {
            Logger.info("PlanMapSelectAdapter","info is null");
            return null;
        }
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.plan_map_select_list_item, null);
        FrameLayout mapLayout = layout.findViewById(R.id.map_select_layout);
        // initMap reads roomSets at this position, so setMaps must have filled it for the current
        // list first.
        initMap(mapLayout, position, info.getMapHeadInfo(), info.getCleanPlanInfo());
        container.addView(layout);
        return layout;
    }

    public void setCurrentRoomSet(int currentMapIndex, int currentMapId, List<Byte> getRoomSet){

        Log.e("PlanMapSelectAdapter", "setCurrentMapRoomSet: " + getRoomSet + " ,mapId " + currentMapId);
        // A null or empty list returns early and leaves the previous set and both ids unchanged.
        if (getRoomSet == null || getRoomSet.size() < 1) {
            return;
        }
        currentRoomSet.clear();

        for (int i = 0; i < getRoomSet.size(); i++) {
            currentRoomSet.add(getRoomSet.get(i));
        }
        this.currentMapId = currentMapId;
        this.currentMapIndex = currentMapIndex;
    }
    /**
     * Example: with three maps and index 1, roomSets becomes an empty set, a copy of map 1's
     * rooms, then another empty set; an index outside the list seeds no set.
     */
    public void setMaps(int index, List<MemoryMap> maps) {
        this.maps = maps;
        roomSets.clear();
        for (int i = 0; i < maps.size(); i++) {
            Set<Byte> set = new HashSet<Byte>();
            Set<Byte> setList = null;
            if (i == index) {
                setList = this.maps.get(index).getmRoomSet();
            }

            Log.e("PlanMapSelectAdapter", "initMap: 11 setList  ---- " + setList + " , " + index);
            if (setList!= null) {
                for (Byte b : setList) {
                    set.add(b);
                }
            }
            roomSets.add(set);

        }
        Log.i("PlanMapSelectAdapter", "initMap setList: " + roomSets);

    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the ViewPager destroy and re-instantiate every page on
        // notifyDataSetChanged, so each refresh rebuilds the map views and registers them again.
        return POSITION_NONE;
    }

    /**
     * Restores the stored selection on the view of the map at position, and calls
     * refreshSelectedRooms on every other view. Returns early until setMaps has filled roomSets.
     */
    public  void clearRoomList(int position) {
        if (roomSets.size() < 1) {
            return;
        }

        // The position must be valid in maps; this id is compared with the keys, which initMap
        // stores from each map's head id.
        int mapId = this.maps.get(position).getmMapId();

        Log.e("PlanMapSelectAdapter", "clearRoomList: --- mRoomSetList " + roomSets);

        Log.e("PlanMapSelectAdapter", "clearRoomList: --------------position " + position + " ,mMapId  "+ mapId);
        for (int key : viewsByMapId.keySet()) {
            Log.e("PlanMapSelectAdapter", "clearRoomList: " + key);
            if (key == mapId) {
                viewsByMapId.get(key).setMapSelectRoom(roomSets.get(position));
            } else {
                viewsByMapId.get(key).refreshSelectedRooms();
            }
        }
    }

    public ArrayList<Byte> getRoomSelectList(int position){
        Log.e("PlanMapSelectAdapter", "getRoomSelectList:11 ---  postion " + position +" ," + roomSets);
        // Returns null, not an empty list, until setMaps has run; after that, a page with nothing
        // selected yields an empty list.
        if (roomSets.size() < 1) {
            return null;
        }
        ArrayList<Byte> roomIdList = new ArrayList<Byte>();
        // The copy is a separate list from the live set, and its order follows HashSet iteration,
        // so it is unspecified.
        Set<Byte> mRoomSet= roomSets.get(position);
        for (Byte b : mRoomSet) {
            roomIdList.add(b);
        }
        return roomIdList;
    }

    private void initMap(FrameLayout mapLayout, final int position, final MapHeadInfo headInfo, final CleanPlanInfo planInfo) {
        // A new renderer is made on every call, even when head info is missing, so the field holds
        // the one from the latest page built.
        mapRenderer = new RobotMapApi();
        // Without head info the page stays empty and no view is registered for its map.
        if (headInfo == null) {
            return;
        }

        final RobotMapView mapView = new RobotMapView(context);

        if (mapLayout.getChildCount() != 0) {
            mapLayout.removeAllViews();
        }

        mapLayout.addView(mapView);

        viewsByMapId.put(headInfo.getMapHeadId(), mapView);;

        // Captured when the page is built; the listener below instead looks up roomSets by
        // position on each event, so after setMaps rebuilds the list it writes to the new set.
        final Set<Byte> roomSet = roomSets.get(position);

        Log.e("PlanMapSelectAdapter", "initMap: 333   ---- roomSet: " + roomSet);
        // Load and render the map in the background, then finish on the main thread
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) {
                mapView.setCleanMode(28);
                mapView.loadMap(headInfo);
                mapView.updateCleanPlan(planInfo);
                mapView.setMapSelectRoom(roomSet);
                mapView.requestRender();
                // The main-thread step below runs only after this two-second pause on the io
                // thread.
                sleep(2000L);
                e.onNext("");
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String  isSuccess) {
                // Runs on the main thread via observeOn, since it changes the view.
                mapView.setBackground(null);
                mapView.relocate();
            }
        });

        Log.e("PlanMapSelectAdapter", "initMap: ------------------ "  + roomSet);
        mapView.setRoomListener(new RobotMapView.RoomListener() {
            @Override
            public void onRoomClicked(int[] x, byte roomId, int len) {
            }

            @Override
            public void onRoomStateChanged(byte roomId, boolean isSelected) {
                Log.e("PlanMapSelectAdapter", "setSelect:  roomId " + roomId + " , select；" + isSelected );
                // Adds or removes the room id in this page's set; because it is a set, selecting
                // the same room twice keeps one entry.
                if (isSelected) {

                    roomSets.get(position).add(roomId);
                    Log.e("PlanMapSelectAdapter", "setSelect: true " + roomSet);
                }

                else {
                    roomSets.get(position).remove(roomId);
                }
            }
        });
        Log.i("PlanMapSelectAdapter", "initMap: mRoomSetList " + roomSets);
    }

    /**
     * An interruption is printed and swallowed, so the emitter still emits afterwards.
     */
    private void sleep(long time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
