package com.galtaza.demo2.fragments.zonedetection;

import android.util.Base64;

import com.galtaza.demo2.host.HostTestRunner;
import com.galtaza.demo2.host.ViewCalls;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/**
 * Detection zones (ZoneDetectionFragment's presenter): the zone map the camera answers is drawn as
 * rectangles over the snapshot, and saving sends the map back as the camera's "set_zone_detection"
 * value. The snapshot and the command come over the camera channel, which does not run here.
 */
@RunWith(HostTestRunner.class)
public class ZoneDetectionJobTest {

    @Test
    public void theCamerasZonesAreDrawnAndSavedBack() throws Exception {
        ViewCalls<ZoneDetectionView> calls = ViewCalls.of(ZoneDetectionView.class);
        ZoneDetectionPresenter presenter = new ZoneDetectionPresenter();
        presenter.start(calls.view);
        ZoneConfig.getInstance().setZoneSize(400, 220);
        byte[] zone = new byte[ZoneConfig.getInstance().getSizeArray()];
        // cells 0..15 of the first two rows (40 cells a row)
        zone[0] = zone[1] = zone[5] = zone[6] = -1;
        // the last five bytes are not part of the map
        Arrays.fill(zone, zone.length - 5, zone.length, (byte) 1);

        presenter.draw("get_zone_detection: 0&value=" + Base64.encodeToString(zone, Base64.NO_WRAP));

        Object[] cover = calls.await("drawCover");
        assertEquals(Arrays.asList(0, 0, 160, 20), Arrays.asList(cover[1], cover[2], cover[3], cover[4]));
        presenter.saveZones();
        Arrays.fill(zone, zone.length - 5, zone.length, (byte) 0);
        assertEquals(Base64.encodeToString(zone, Base64.NO_WRAP), calls.await("addZone")[0]);
        presenter.stop();
    }

    @Test
    public void aZoneMovedOntoOneInTheLastColumnIsRefused() throws Exception {
        ViewCalls<ZoneDetectionView> calls = ViewCalls.of(ZoneDetectionView.class);
        ZoneDetectionPresenter presenter = new ZoneDetectionPresenter();
        presenter.start(calls.view);
        ZoneConfig.getInstance().setZoneSize(400, 220);
        byte[] zone = new byte[ZoneConfig.getInstance().getSizeArray()];
        // cell 39 (the last column) of the first two rows
        zone[4] = zone[9] = 1;
        presenter.draw("get_zone_detection: 0&value=" + Base64.encodeToString(zone, Base64.NO_WRAP));

        presenter.checkAvailable(null, 390, 400, 0, 20);

        calls.await("showDuplicateMessage");
        presenter.stop();
    }
}
