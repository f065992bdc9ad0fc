/*
 * Pairs a list of MemoryMap entries with a MapStatus flag, so both can be serialized and restored
 * together as one object.
 */
package com.quadanex.cleanrobot.bean;

import com.mivevo.bean.MemoryMap;

import java.io.Serializable;
import java.util.List;

public class MemoryMapListCache implements Serializable {
    private List<MemoryMap> list;
    private MapStatus mapChange;

    /**
     * Leaves both fields null; the one-argument constructor below also leaves mapChange null.
     */
    public MemoryMapListCache() {
    }

    public List<MemoryMap> getList() {
        return list;
    }

    public MapStatus getMapChange() {
        return mapChange;
    }

    public void setList(List<MemoryMap> list) {
        this.list = list;
    }

    public void setMapChange(MapStatus mapChange) {
        this.mapChange = mapChange;
    }

    public MemoryMapListCache(List<MemoryMap> list){
        this.list = list;
    }

    public MemoryMapListCache(List<MemoryMap> list, MapStatus mapChange) {
        this.list = list;
        this.mapChange = mapChange;
    }

    /**
     * Enum constants serialize by name, so these two values stay stable across Java serialization.
     */
    public enum MapStatus implements Serializable {
        MapChange,MapUnChange
    }
}
