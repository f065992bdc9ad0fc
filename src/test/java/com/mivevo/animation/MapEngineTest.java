/*
 * Drives RobotMapApi the way the map screens do and checks what comes out: packets built here go
 * in through queueCmdEvent or a parse call, and results are read back from the CleanPlanListener,
 * the API getters and the renderer. The byte-building helpers share their layouts, so the map
 * head, area lists and clean plan are reused inside packets for global info and for the stored map
 * list. Packets queued with queueCmdEvent are parsed on the GL thread, so those tests poll with
 * waitFor before asserting. Conversion and area tests set a surface size on the renderer first,
 * since no GL surface is ever created.
 */
package com.mivevo.animation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.quadanex.cleanrobot.stubs.StubRobotMap.le;
import static com.quadanex.cleanrobot.stubs.StubRobotMap.zlib;

import android.app.Application;
import android.widget.FrameLayout;

import com.mivevo.bean.AreaByteInfo;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MemoryMap;
import com.mivevo.codec.RobotMapApi;
import com.mivevo.render.MapRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;

/**
 * The map engine as the home, map editor and plan screens drive it: packets go in through
 * RobotMapApi, parsed on the GL thread. GL drawing itself can't run here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MapEngineTest {

    /** Records the plan callbacks, which arrive on the GL thread. */
    static class Plans implements RobotMapApi.CleanPlanListener {
        /**
         * Every field is volatile because the GL thread writes it while the test thread reads it
         * inside waitFor.
         */
        volatile boolean roomsReset;
        volatile List<CleanPlanInfo.MapInfo> maps;
        volatile int planId;
        volatile List<CleanPlanInfo.RoomCleanPlan> plans;
        volatile HashSet<Byte> enabled;
        volatile ArrayList<MemoryMap> stored;

        public void onRoomsReset() { roomsReset = true; }
        public void onRoomEnableChanged(int mapHeadId, int size, HashSet<Byte> ids) { enabled = ids; }
        public void onCleanPlanChanged(int id, List<CleanPlanInfo.RoomCleanPlan> list) { planId = id; plans = list; }
        public void onMapsLoaded(ArrayList<MemoryMap> list) { stored = list; }
        public void onMapListChanged(List<CleanPlanInfo.MapInfo> list) { maps = list; }
    }

    /**
     * Each test gets a fresh API attached to a bare FrameLayout in the application context;
     * storedMapListIsDecoded skips this and parses without any view.
     */
    private static RobotMapApi attach() {
        RobotMapApi api = new RobotMapApi();
        api.attachView(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()));
        return api;
    }

    /**
     * Polls every 10 ms and fails the assertion once 5000 ms have passed without the condition
     * turning true.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!done.call()) {
            assertTrue("GL thread gave no result", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /** Map head 7: 4 x 4 cells of 0.05 m from (0, 0); room 10 in the left half, room 11 in the right. */
    private static byte[] mapHead() {
        // The buffer is 56 bytes: five ints (20), five floats (20) and 16 room bytes, one per cell
        // of the 4 x 4 grid.
        ByteBuffer b = le(56).putInt(7).putInt(1).putInt(0).putInt(4).putInt(4)
                .putFloat(0f).putFloat(0f).putFloat(0.2f).putFloat(0.2f).putFloat(0.05f);
        for (int i = 0; i < 16; i++) {
            // Columns 0 and 1 of each row get room 10 and columns 2 and 3 get room 11; for example
            // i = 5 gives 5 % 4 = 1, so room 10, and i = 6 gives room 11.
            b.put((byte) (i % 4 < 2 ? 10 : 11));
        }
        return b.array();
    }

    /** Areas as in sections 0x10 / 0x20: each {id, type, x0, y0, ..., x3, y3}. */
    private static byte[] areaList(float[]... areas) {
        // The buffer has a 12-byte header (7, 1, area count) plus 92 bytes per area, so an empty
        // list is just the 12-byte header.
        ByteBuffer b = le(12 + 92 * areas.length).putInt(7).putInt(1).putInt(areas.length);
        for (float[] a : areas) {
            // Each area writes its id and type as ints, then a point count of 4, then its eight
            // coordinates; 12 + 32 + 48 skipped bytes make up the 92.
            b.putInt((int) a[0]).putInt((int) a[1]).putInt(4);
            for (int i = 2; i < 10; i++) {
                b.putFloat(a[i]);
            }
            b.position(b.position() + 48);
        }
        return b.array();
    }

    /** Clean plan of map 7 "Home": rooms 10 "Kitchen" and 11 "Hall", plan 1 "All" cleaning both. */
    private static byte[] cleanPlan() {
        // Each name is preceded by its length byte (4 for "Home", 7 for "Kitchen", 4 for "Hall", 3
        // for "All"). The room coordinates 0.05/0.1 and 0.15/0.1 are the centres of the left and
        // right halves of the 0.2 m map head.
        ByteBuffer b = le(200).putInt(7).putShort((short) 0).put((byte) 0).put((byte) 1)
                .putInt(7).put((byte) 4).put("Home".getBytes())
                .putInt(1).putInt(2)
                .put((byte) 10).put((byte) 7).put("Kitchen".getBytes()).put((byte) 1).putFloat(0.05f).putFloat(0.1f)
                .put((byte) 11).put((byte) 4).put("Hall".getBytes()).put((byte) 1).putFloat(0.15f).putFloat(0.1f)
                .put((byte) 1)
                .putInt(1).put((byte) 3).put("All".getBytes()).put(areaList())
                .putInt(2).put((byte) 10).put((byte) 1).put((byte) 11).put((byte) 1);
        // The 200-byte buffer is only an upper bound; cutting it at the write position keeps just
        // the bytes written, so the plan can be nested in other packets at its exact length.
        return Arrays.copyOf(b.array(), b.position());
    }

    /**
     * The mask int comes first, then the sections in the order given, and the whole packet is
     * compressed with the stubs' zlib helper.
     */
    private static byte[] globalInfo(int mask, byte[]... sections) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(le(4).putInt(mask).array(), 0, 4);
        for (byte[] s : sections) {
            out.write(s, 0, s.length);
        }
        return zlib(out.toByteArray());
    }

    /**
     * Id 5, type 0, then the corners (0.05, 0.15), (0.05, 0.05), (0.15, 0.05) and (0.15, 0.15), a
     * 0.1 m square around the map centre.
     */
    private static final float[] WALL = {5, 0, 0.05f, 0.15f, 0.05f, 0.05f, 0.15f, 0.05f, 0.15f, 0.15f};

    @Test
    public void globalInfoSectionsReachTheListenerAndTheView() throws Exception {
        RobotMapApi api = attach();
        final Plans plans = new Plans();
        api.setCleanPlanListener(plans);
        // Read as two rows of two, room 10 links to room 11 and not to itself, which the link-list
        // assertion below checks.
        byte[] links = {0, 1, 1, 0};
        // Only six bytes are written (head 7, count 1, room 11) into the 55-byte section; the
        // listener should then see just room 11 enabled.
        byte[] enable = le(55).putInt(7).put((byte) 1).put((byte) 11).array();
        byte[] packet = globalInfo(0x2 | 0x10 | 0x800 | 0x1000 | 0x2000,
                mapHead(), areaList(WALL), cleanPlan(), links, enable);

        // The packet goes through the same queue as the robot's command events and is parsed on
        // the GL thread, not on this one.
        api.queueCmdEvent(4015, packet, false);
        // The walls are the last of these sections to reach the view.
        waitFor(() -> api.queryAreaState(true) == 1);

        // The plan fields are set on the GL thread; they can be read here because the wait above
        // has passed.
        assertTrue(plans.roomsReset);
        assertEquals("Home", plans.maps.get(0).getMapName());
        assertEquals(1, plans.planId);
        assertEquals("All", plans.plans.get(0).getPlanName());
        assertEquals(new HashSet<>(Arrays.asList((byte) 11)), plans.enabled);
        List<CleanPlanInfo.CleanRoom> rooms = api.getCleanPlanInfo().getCleanRoomList();
        assertEquals(Arrays.asList((byte) 11), rooms.get(0).getLinkRoomList());
        // Room 10 comes first in the plan and is left out of the enable section, so it ends up
        // disabled while room 11 is enabled.
        assertFalse(rooms.get(0).getEnable());
        assertTrue(rooms.get(1).getEnable());
        assertEquals(7, api.getMapHeadId());
        // The compressed packet is kept for the map editor ("global_data").
        assertSame(packet, api.getRawBytes());
        assertTrue(api.isViewReady());
    }

    @Test
    public void robotPoseAndDockMoveTheirIcons() throws Exception {
        RobotMapApi api = attach();
        api.queueCmdEvent(4015, globalInfo(0x2, mapHead()), false);
        waitFor(api::isViewReady);
        final MapRenderer renderer = api.getMapView().mapRenderer;
        // One map metre is pixelScale / 0.05 pixels, so the 0.1 m pose x should come out as 0.1 *
        // unit.
        float unit = RobotMapView.pixelScale / 0.05f;

        // The pose packet is 21 bytes: two ints, one byte, then x, y and angle floats; only x and
        // y are checked.
        api.queueCmdEvent(4017, le(21).putInt(7).putInt(1).put((byte) 0).putFloat(0.1f).putFloat(0.15f).putFloat(1.57f).array(), false);
        api.queueCmdEvent(4019, le(16).putInt(7).putFloat(0.05f).putFloat(0.02f).putFloat(0f).array(), false);
        // The wait is on the dock icon because its packet was queued second.
        waitFor(() -> renderer.getChargePose()[0] != 0);

        assertArrayEquals(new float[]{0.1f * unit, 0.15f * unit}, renderer.getRobotPose(), 1e-6f);
        assertArrayEquals(new float[]{0.05f * unit, 0.02f * unit}, renderer.getChargePose(), 1e-6f);
    }

    @Test
    public void storedMapListIsDecoded() {
        ByteArrayOutputStream blocks = new ByteArrayOutputStream();
        // The first stored map carries the head and clean plan sections, its length being the 4
        // mask bytes + 56 head bytes + the plan's trimmed length.
        byte[] first = le(4 + 56 + cleanPlan().length)
                .putInt(0x2 | 0x800).put(mapHead()).put(cleanPlan()).array();
        byte[] second = le(60).putInt(0x2).put(mapHead()).array();
        // The 20-byte index is a block count of 2, then an id and byte length for each block, in
        // the order the blocks follow.
        blocks.write(le(20).putInt(2).putInt(7).putInt(first.length).putInt(9).putInt(second.length).array(), 0, 20);
        blocks.write(first, 0, first.length);
        blocks.write(second, 0, second.length);
        RobotMapApi api = new RobotMapApi();
        Plans plans = new Plans();
        api.setCleanPlanListener(plans);

        // Parsed directly on this thread, so the listener is already filled when the call returns.
        api.parseAllGlobalInfo(zlib(blocks.toByteArray()));

        assertEquals(2, plans.stored.size());
        assertEquals(7, plans.stored.get(0).getmMapId());
        // Index 1 of the first map's room list is room 11, named "Hall" in cleanPlan.
        assertEquals("Hall", plans.stored.get(0).getCleanPlanInfo().getCleanRoomList().get(1).getCleanName());
        assertEquals(4, plans.stored.get(1).getMapHeadInfo().getSizeX());
    }

    @Test
    public void areasComeBackInMetresAndNewOnesAreAdded() {
        RobotMapApi api = attach();
        // The renderer needs a surface size before points can be mapped between screen and map.
        api.getMapView().mapRenderer.onSurfaceChanged(null, 1080, 1920);
        api.setCleanModeEdit(4, true);
        Vector<float[]> points = new Vector<>();
        points.add(Arrays.copyOfRange(WALL, 2, 10));

        // One area with id 3, type 0 and the wall square's eight coordinates in metres.
        api.setRoomSelection(false, 1, new Vector<>(Arrays.asList(3)), new Vector<>(Arrays.asList(0)), points);
        assertEquals(1, api.checkAreaState(false));

        List<AreaByteInfo> areas = api.getAreaByteInfoList();
        // The selected area plus one more added by the API, each with 4 points.
        assertEquals(2, areas.size());
        assertEquals(3, areas.get(0).getId());
        assertEquals(4, areas.get(0).getCount());
        // Only the first eight floats of the returned point array are compared, giving the same
        // metre coordinates that went in.
        assertArrayEquals(points.get(0), Arrays.copyOf(areas.get(0).getPoint(), 8), 1e-5f);
        assertEquals(4, areas.get(1).getCount());
    }

    @Test
    public void screenAndMapPointsConvertBothWays() {
        RobotMapApi api = attach();
        api.getMapView().mapRenderer.onSurfaceChanged(null, 1080, 1920);

        // The centre of the 1080 x 1920 surface maps to the map origin.
        assertArrayEquals(new float[]{0f, 0f}, api.screenToMap(540, 960), 1e-4f);
        float[] screen = api.mapToScreen(1.0f, -0.5f);
        assertNotNull(screen);
        assertArrayEquals(new float[]{1.0f, -0.5f}, api.screenToMap(screen[0], screen[1]), 1e-4f);
        // y grows up on the map and down on the screen.
        assertTrue(screen[0] > 540 && screen[1] > 960);
    }

    @Test
    public void truncatedPacketIsDropped() throws Exception {
        final RobotMapApi api = attach();
        byte[] packet = globalInfo(0x2, mapHead());
        // Half the compressed bytes make a packet whose compressed stream breaks off partway.
        final byte[] truncated = Arrays.copyOf(packet, packet.length / 2);
        // Parsed on a thread of its own: a parser that spins must fail this test, not hang the GL
        // thread that Robolectric waits for after each test.
        Thread parse = new Thread(() -> api.parseGlobalInfo(truncated, false));
        // As a daemon thread, a parser still running after the join does not keep the JVM alive.
        parse.setDaemon(true);
        parse.start();
        parse.join(5000);

        assertFalse("the parser hangs on a truncated packet", parse.isAlive());
        // Nothing from the cut packet may reach the view.
        assertFalse(api.isViewReady());
    }
}
