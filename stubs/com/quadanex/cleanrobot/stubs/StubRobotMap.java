package com.quadanex.cleanrobot.stubs;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.Deflater;

/**
 * Stand-in for a robot's map, part of the robot (StubRobot): a grid of cells with its rooms, the
 * dock, the robot's pose and cleaned path, virtual walls, clean areas, the spot target and the
 * room clean plans. It encodes them as the binary records the map engine (com.mivevo RobotMapApi)
 * decodes: 4015/4016 global info (zlib, sections by mask), 4017 pose, 4019 dock, 4022 stored maps.
 * Records are little-endian and packed; positions are metres, y up.
 */
public class StubRobotMap {

    /** Section bits of the global info, in stream order. */
    public static final int STATUS = 0x1, MAP = 0x2, PATH = 0x4, DOCK = 0x8, WALLS = 0x10, AREAS = 0x20,
            SPOT = 0x40, POSE = 0x80, PLAN = 0x800, LINKS = 0x1000, ROOM_ENABLE = 0x2000;
    /** The sections a map has; other requested bits (0x100 area edit, 0x200 spot edit, 0x4000 chain) carry none. */
    static final int SECTIONS = STATUS | MAP | PATH | DOCK | WALLS | AREAS | SPOT | POSE | PLAN | LINKS | ROOM_ENABLE;

    /**
     * Cell values: wall, and not yet seen. Not yet seen is 0, as the map engine reads it: nothing
     * there (left out of the explored part, drawn as the background). Walls are 1: the map
     * editor's split line ends where it meets a 0 or 1 cell.
     */
    public static final byte WALL = 1, UNKNOWN = 0;
    /** x = y = 1100 hides the spot marker. */
    public static final float NONE = 1100f;

    /** A room: cells [x0, x1) x [y0, y1); its border cells are walls, the inside holds the id (>= 10). */
    public static class Room {
        public final int id;
        public String name;
        /** Its clean state as the map editor last saved it (0 until then); the editor reads a
         * non-zero state as the room being picked. */
        public int state;
        public final int x0, y0, x1, y1;

        Room(int id, String name, int x0, int y0, int x1, int y1) {
            this.id = id;
            this.name = name;
            this.x0 = x0;
            this.y0 = y0;
            this.x1 = x1;
            this.y1 = y1;
        }

        boolean touches(Room o) {
            boolean ys = y0 < o.y1 && o.y0 < y1;
            boolean xs = x0 < o.x1 && o.x0 < x1;
            return ((x1 == o.x0 || o.x1 == x0) && ys) || ((y1 == o.y0 || o.y1 == y0) && xs);
        }
    }

    /** A room clean plan: the rooms it cleans. Plan 1 is the whole map. */
    public static class Plan {
        public final int id;
        public String name;
        public final List<Integer> rooms = new ArrayList<>();

        public Plan(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    public int mapHeadId;
    public String name;
    public final int sizeX, sizeY;
    public final float resolution, minX, minY;
    /** Row-major, row 0 at minY. */
    public final byte[] cells;
    public final List<Room> rooms = new ArrayList<>();
    public final List<Plan> plans = new ArrayList<>();
    public int currentPlanId = 1;
    public float dockX, dockY;
    public float poseX, poseY, posePhi = (float) (Math.PI / 2);
    public int poseId;
    /** The cleaned path: {type (0 travel, 1 cleaning), x, y}. */
    public final List<float[]> path = new ArrayList<>();
    /** Virtual walls and clean areas: {id, type, x0, y0, ..., x3, y3}, at most 10 each. */
    public final List<float[]> walls = new ArrayList<>();
    public final List<float[]> areas = new ArrayList<>();
    public float spotX = NONE, spotY = NONE;
    /** Rooms picked for a room clean (section 0x2000); empty when none. */
    public final Set<Integer> enabledRooms = new LinkedHashSet<>();

    public StubRobotMap(int mapHeadId, String name, int sizeX, int sizeY, float resolution, float minX, float minY) {
        this.mapHeadId = mapHeadId;
        this.name = name;
        this.sizeX = sizeX;
        this.sizeY = sizeY;
        this.resolution = resolution;
        this.minX = minX;
        this.minY = minY;
        cells = new byte[sizeX * sizeY];
        Arrays.fill(cells, UNKNOWN);
        plans.add(new Plan(1, "All"));
    }

    /**
     * A flat of 4 x 3 m: living room 10 on the left, kitchen 11 and bedroom 12 on the right; dock in
     * the living room. Like a robot's grid, it has unseen cells around the explored part: 0.5 m,
     * so the map manager's square cut around that part (4 m wide) fits in the grid.
     */
    public static StubRobotMap flat(int mapHeadId, String name) {
        StubRobotMap map = new StubRobotMap(mapHeadId, name, 50, 40, 0.1f, -2.5f, -2f);
        map.addRoom(10, "Living room", 5, 5, 25, 35);
        map.addRoom(11, "Kitchen", 25, 5, 45, 20);
        map.addRoom(12, "Bedroom", 25, 20, 45, 35);
        map.dockX = map.x(8);
        map.dockY = map.y(7);
        map.poseX = map.dockX;
        map.poseY = map.dockY;
        return map;
    }

    /** Adds a room (also to plan 1): its border cells become walls, the rest its id. */
    public Room addRoom(int id, String roomName, int x0, int y0, int x1, int y1) {
        Room room = new Room(id, roomName, x0, y0, x1, y1);
        paint(room);
        rooms.add(room);
        plan(1).rooms.add(id);
        return room;
    }

    /** Paints a room's cells: walls on its border, its id inside. */
    void paint(Room room) {
        for (int cy = room.y0; cy < room.y1; cy++) {
            for (int cx = room.x0; cx < room.x1; cx++) {
                boolean border = cx == room.x0 || cy == room.y0 || cx == room.x1 - 1 || cy == room.y1 - 1;
                cells[cy * sizeX + cx] = border ? WALL : (byte) room.id;
            }
        }
    }

    public Room room(int id) {
        for (Room room : rooms) {
            if (room.id == id) {
                return room;
            }
        }
        return null;
    }

    public Plan plan(int id) {
        for (Plan plan : plans) {
            if (plan.id == id) {
                return plan;
            }
        }
        return null;
    }

    /** Metres of a cell's centre. */
    public float x(int cx) {
        return minX + (cx + 0.5f) * resolution;
    }

    public float y(int cy) {
        return minY + (cy + 0.5f) * resolution;
    }

    /** The robot drives to (x, y), leaving a path point (cleaning or travelling). */
    public void moveTo(float x, float y, boolean cleaning) {
        posePhi = (float) Math.atan2(y - poseY, x - poseX);
        poseX = x;
        poseY = y;
        poseId++;
        path.add(new float[]{cleaning ? 1 : 0, x, y});
    }

    // ------------ encoding ------------

    public static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static byte[] text(String s) {
        return s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
    }

    private static void write(ByteArrayOutputStream out, byte[] b) {
        out.write(b, 0, b.length);
    }

    public static byte[] zlib(byte[] data) {
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            out.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        return out.toByteArray();
    }

    /** Section 0x2: map head and grid. */
    byte[] mapHead() {
        return le(40 + cells.length).putInt(mapHeadId).putInt(1).putInt(0).putInt(sizeX).putInt(sizeY)
                .putFloat(minX).putFloat(minY).putFloat(minX + sizeX * resolution).putFloat(minY + sizeY * resolution)
                .putFloat(resolution).put(cells).array();
    }

    /** Section 0x4: the cleaned path. */
    byte[] pathSection() {
        ByteBuffer b = le(12 + 9 * path.size()).putInt(mapHeadId).putInt(poseId).putInt(path.size());
        for (float[] p : path) {
            b.put((byte) p[0]).putFloat(p[1]).putFloat(p[2]);
        }
        return b.array();
    }

    /** Section 0x8 and record 4019: the dock. */
    public byte[] dock() {
        return le(16).putInt(mapHeadId).putFloat(dockX).putFloat(dockY).putFloat((float) (Math.PI / 2)).array();
    }

    /** Sections 0x10 / 0x20 and a plan's walls: 4 points per record, padded to 10. */
    byte[] areaList(int planId, List<float[]> list) {
        ByteBuffer b = le(12 + 92 * list.size()).putInt(mapHeadId).putInt(planId).putInt(list.size());
        for (float[] a : list) {
            b.putInt((int) a[0]).putInt((int) a[1]).putInt(4);
            for (int i = 2; i < 10; i++) {
                b.putFloat(a[i]);
            }
            b.position(b.position() + 48);
        }
        return b.array();
    }

    /** Section 0x40: the spot target. */
    byte[] spot() {
        return le(20).putInt(mapHeadId).putInt(spotX == NONE ? 0 : 1).putFloat(spotX).putFloat(spotY).putFloat(0f).array();
    }

    /** Section 0x80 and record 4017: the pose; update 1 while cleaning. */
    public byte[] pose(boolean cleaning) {
        return le(21).putInt(mapHeadId).putInt(poseId).put((byte) (cleaning ? 1 : 0))
                .putFloat(poseX).putFloat(poseY).putFloat(posePhi).array();
    }

    /** Section 0x800: the robot's maps, this map's rooms and its plans. */
    byte[] cleanPlan(List<StubRobotMap> maps) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        write(out, le(8).putInt(mapHeadId).putShort((short) 0).put((byte) 0).put((byte) maps.size()).array());
        for (StubRobotMap m : maps) {
            byte[] n = text(m.name);
            write(out, le(5 + n.length).putInt(m.mapHeadId).put((byte) n.length).put(n).array());
        }
        write(out, le(8).putInt(currentPlanId).putInt(rooms.size()).array());
        for (Room room : rooms) {
            byte[] n = text(room.name);
            write(out, le(11 + n.length).put((byte) room.id).put((byte) n.length).put(n).put((byte) room.state)
                    .putFloat((x(room.x0) + x(room.x1 - 1)) / 2).putFloat((y(room.y0) + y(room.y1 - 1)) / 2).array());
        }
        write(out, new byte[]{(byte) plans.size()});
        for (Plan plan : plans) {
            byte[] n = text(plan.name);
            write(out, le(5 + n.length).putInt(plan.id).put((byte) n.length).put(n).array());
            write(out, areaList(plan.id, walls));
            ByteBuffer b = le(4 + 2 * plan.rooms.size()).putInt(plan.rooms.size());
            for (int id : plan.rooms) {
                b.put((byte) id).put((byte) 1);
            }
            write(out, b.array());
        }
        return out.toByteArray();
    }

    /** Section 0x1000: which rooms touch, in room order. */
    byte[] links() {
        int n = rooms.size();
        byte[] b = new byte[n * n];
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < n; j++) {
                b[i * n + j] = (byte) (i != j && rooms.get(i).touches(rooms.get(j)) ? 1 : 0);
            }
        }
        return b;
    }

    /** Section 0x2000: the rooms picked for a room clean. */
    byte[] roomEnable() {
        ByteBuffer b = le(55).putInt(mapHeadId).put((byte) enabledRooms.size());
        for (int id : enabledRooms) {
            b.put((byte) id);
        }
        return b.array();
    }

    /**
     * The global info (4015 / 4016): the requested sections, zlib'd. status is the 0x1 section
     * (StubRobot.statusSection), maps the robot's maps for the plan section.
     */
    public byte[] globalInfo(int mask, byte[] status, List<StubRobotMap> maps, boolean cleaning) {
        mask &= SECTIONS;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        write(out, le(4).putInt(mask).array());
        if ((mask & STATUS) != 0) write(out, status);
        if ((mask & MAP) != 0) write(out, mapHead());
        if ((mask & PATH) != 0) write(out, pathSection());
        if ((mask & DOCK) != 0) write(out, dock());
        if ((mask & WALLS) != 0) write(out, areaList(currentPlanId, walls));
        if ((mask & AREAS) != 0) write(out, areaList(currentPlanId, areas));
        if ((mask & SPOT) != 0) write(out, spot());
        if ((mask & POSE) != 0) write(out, pose(cleaning));
        if ((mask & PLAN) != 0) write(out, cleanPlan(maps));
        if ((mask & LINKS) != 0) write(out, links());
        if ((mask & ROOM_ENABLE) != 0) write(out, roomEnable());
        return zlib(out.toByteArray());
    }

    /** The stored maps (4022): a table of (map head id, length), then per map its head and plan. */
    public static byte[] storedMaps(List<StubRobotMap> maps) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayOutputStream blocks = new ByteArrayOutputStream();
        write(out, le(4).putInt(maps.size()).array());
        for (StubRobotMap m : maps) {
            byte[] head = m.mapHead();
            byte[] plan = m.cleanPlan(maps);
            write(out, le(8).putInt(m.mapHeadId).putInt(4 + head.length + plan.length).array());
            write(blocks, le(4).putInt(MAP | PLAN).array());
            write(blocks, head);
            write(blocks, plan);
        }
        write(out, blocks.toByteArray());
        return zlib(out.toByteArray());
    }
}
