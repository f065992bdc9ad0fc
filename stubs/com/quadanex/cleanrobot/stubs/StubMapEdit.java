package com.quadanex.cleanrobot.stubs;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Stand-in for the robot's own editing of a map (StubRobotMap), as the map editor
 * (ActivityCleanPlan) asks for it: merging rooms, splitting a room along a line, and keeping the
 * map name, room names, room clean plan and virtual walls that the editor saves. Rooms stay
 * rectangles bordered by walls. Also draws a map as the picture of a clean record.
 */
final class StubMapEdit {

    private StubMapEdit() {
    }

    /**
     * DeviceArrageRoom's data: the number of sets, then per set its size and room ids. Each set of
     * touching rooms becomes one room under its lowest id. False, with nothing changed, when a set
     * has fewer than two rooms, an unknown room or a room touching none of the others.
     */
    static boolean merge(StubRobotMap map, byte[] data) {
        ByteBuffer b = ByteBuffer.wrap(data);
        List<List<StubRobotMap.Room>> sets = new ArrayList<>();
        for (int s = b.get(); s > 0; s--) {
            List<StubRobotMap.Room> set = new ArrayList<>();
            for (int n = b.get(); n > 0; n--) {
                StubRobotMap.Room room = map.room(b.get());
                if (room == null || set.contains(room)) {
                    return false;
                }
                set.add(room);
            }
            for (StubRobotMap.Room room : set) {
                boolean linked = false;
                for (StubRobotMap.Room other : set) {
                    linked |= other != room && room.touches(other);
                }
                if (!linked) {
                    return false;
                }
            }
            sets.add(set);
        }
        for (List<StubRobotMap.Room> set : sets) {
            StubRobotMap.Room keep = set.get(0);
            int x0 = keep.x0, y0 = keep.y0, x1 = keep.x1, y1 = keep.y1, cells = 0;
            for (StubRobotMap.Room room : set) {
                keep = room.id < keep.id ? room : keep;
                x0 = Math.min(x0, room.x0);
                y0 = Math.min(y0, room.y0);
                x1 = Math.max(x1, room.x1);
                y1 = Math.max(y1, room.y1);
                cells += (room.x1 - room.x0) * (room.y1 - room.y0);
            }
            StubRobotMap.Room merged = new StubRobotMap.Room(keep.id, keep.name, x0, y0, x1, y1);
            merged.state = keep.state;
            map.rooms.set(map.rooms.indexOf(keep), merged);
            for (StubRobotMap.Room room : set) {
                if (room == keep) {
                    continue;
                }
                map.rooms.remove(room);
                map.enabledRooms.remove(room.id);
                for (StubRobotMap.Plan plan : map.plans) {
                    if (plan.rooms.remove((Integer) room.id) && !plan.rooms.contains(keep.id)) {
                        plan.rooms.add(keep.id);
                    }
                }
                relabel(map, room, keep.id);
            }
            // rooms that fill their joint rectangle become one room with no wall between them
            if (cells == (x1 - x0) * (y1 - y0)) {
                map.paint(merged);
            }
        }
        return true;
    }

    /**
     * DeviceSplitRoom: splits a room across the line from (x0, y0) to (x1, y1) (metres), at the
     * cell edge nearest the line's middle, across the line's longer direction. The part on the
     * right of (or above) the line gets the lowest free id and no name. False when the room is
     * unknown or a part would have no floor.
     */
    static boolean split(StubRobotMap map, int roomId, float x0, float y0, float x1, float y1) {
        StubRobotMap.Room room = map.room(roomId);
        if (room == null) {
            return false;
        }
        boolean across = Math.abs(x1 - x0) < Math.abs(y1 - y0);
        int edge = across ? Math.round(((x0 + x1) / 2 - map.minX) / map.resolution)
                : Math.round(((y0 + y1) / 2 - map.minY) / map.resolution);
        int from = across ? room.x0 : room.y0, to = across ? room.x1 : room.y1;
        if (edge < from + 3 || edge > to - 3) {
            return false;
        }
        int id = 10;
        while (map.room(id) != null) {
            id++;
        }
        StubRobotMap.Room kept = across ? new StubRobotMap.Room(room.id, room.name, room.x0, room.y0, edge, room.y1)
                : new StubRobotMap.Room(room.id, room.name, room.x0, room.y0, room.x1, edge);
        StubRobotMap.Room part = across ? new StubRobotMap.Room(id, "", edge, room.y0, room.x1, room.y1)
                : new StubRobotMap.Room(id, "", room.x0, edge, room.x1, room.y1);
        kept.state = room.state;
        map.rooms.set(map.rooms.indexOf(room), kept);
        map.rooms.add(part);
        map.paint(kept);
        map.paint(part);
        for (StubRobotMap.Plan plan : map.plans) {
            if (plan.rooms.contains(room.id)) {
                plan.rooms.add(id);
            }
        }
        if (map.enabledRooms.contains(room.id)) {
            map.enabledRooms.add(id);
        }
        return true;
    }

    /**
     * UserSetPlanParams: the map's name; its rooms' names and states (35-byte records: id, name
     * length, name[32], state); the room clean plan, made when new, cleaning those rooms; and the virtual
     * walls (92-byte little-endian records: id, type, point count, 10 points). False, with nothing
     * changed, for an empty or too long name, or an unknown room.
     */
    static boolean savePlan(StubRobotMap map, int planId, String planName, String mapName,
                            int count, byte[] rooms, int wallCount, byte[] walls) {
        if (mapName == null || mapName.isEmpty() || mapName.getBytes(StandardCharsets.UTF_8).length > 32
                || count * 35 > rooms.length || wallCount * 92 > walls.length) {
            return false;
        }
        List<String> names = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            int length = rooms[i * 35 + 1];
            if (map.room(rooms[i * 35]) == null || length < 0 || length > 32) {
                return false;
            }
            names.add(new String(rooms, i * 35 + 2, length, StandardCharsets.UTF_8));
        }
        map.name = mapName;
        StubRobotMap.Plan plan = map.plan(planId);
        if (plan == null) {
            plan = new StubRobotMap.Plan(planId, planName);
            map.plans.add(plan);
        }
        plan.name = planName;
        plan.rooms.clear();
        for (int i = 0; i < count; i++) {
            map.room(rooms[i * 35]).name = names.get(i);
            map.room(rooms[i * 35]).state = rooms[i * 35 + 34];
            plan.rooms.add((int) rooms[i * 35]);
        }
        map.walls.clear();
        ByteBuffer b = ByteBuffer.wrap(walls).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < wallCount; i++) {
            b.position(i * 92);
            float[] wall = new float[10];
            wall[0] = b.getInt();
            wall[1] = b.getInt();
            if (b.getInt() < 4) {
                continue;
            }
            for (int k = 2; k < 10; k++) {
                wall[k] = b.getFloat();
            }
            map.walls.add(wall);
        }
        return true;
    }

    /** A clean record's picture: the map, one pixel per cell, rooms in colours, row 0 at the bottom. */
    static byte[] picture(StubRobotMap map) {
        int[] colours = {0xFF7EC8E3, 0xFFF6C177, 0xFF9AD39A, 0xFFE39AC8, 0xFFB7A6E8, 0xFFE8E08A};
        BufferedImage image = new BufferedImage(map.sizeX, map.sizeY, BufferedImage.TYPE_INT_ARGB);
        for (int cy = 0; cy < map.sizeY; cy++) {
            for (int cx = 0; cx < map.sizeX; cx++) {
                int v = map.cells[cy * map.sizeX + cx];
                int colour = v == StubRobotMap.WALL ? 0xFF505050 : v == StubRobotMap.UNKNOWN ? 0xFFFFFFFF
                        : v >= 10 ? colours[(v - 10) % colours.length] : 0;
                image.setRGB(cx, map.sizeY - 1 - cy, colour);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** Cells of room from become room to (its walls stay). */
    private static void relabel(StubRobotMap map, StubRobotMap.Room from, int to) {
        for (int cy = from.y0; cy < from.y1; cy++) {
            for (int cx = from.x0; cx < from.x1; cx++) {
                if (map.cells[cy * map.sizeX + cx] == from.id) {
                    map.cells[cy * map.sizeX + cx] = (byte) to;
                }
            }
        }
    }
}
