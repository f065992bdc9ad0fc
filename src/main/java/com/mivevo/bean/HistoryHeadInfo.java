/*
 * Parses a track history header from a ByteBuffer: int map head id, int pose id, int point count,
 * then that many 9-byte HistoryPoint records read in order from the same buffer.
 */
package com.mivevo.bean;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class HistoryHeadInfo {
    int mapHeadId;
    int pointNumber;

    public List<HistoryPoint> getPoints() {
        return points;
    }

    List<HistoryPoint> points;
    int poseId;

    public HistoryHeadInfo(ByteBuffer buffer) {
        mapHeadId = buffer.getInt();
        poseId = buffer.getInt();
        pointNumber = buffer.getInt();
        points = new ArrayList<>();
        for (int i = 0; i < pointNumber; i++) {
            HistoryPoint historyPoint = new HistoryPoint(buffer);
            points.add(historyPoint);
        }
    }

    public int getPoseId() {
        return poseId;
    }

    /**
     * Prints only the header fields, not the points.
     */
    @Override
    public String toString() {
        return "HistoryHeadInfo{" +
                "mMapHeadId=" + mapHeadId +
                ", mPointNumber=" + pointNumber +
                ", mPoseId=" + poseId +
                '}';
    }
}
