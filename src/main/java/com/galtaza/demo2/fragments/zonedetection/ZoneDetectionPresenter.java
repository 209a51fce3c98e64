package com.galtaza.demo2.fragments.zonedetection;

import android.graphics.Rect;
import android.util.Base64;
import android.util.Log;

import com.android.appkit.event.FragmentDoDetachEvent;
import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.events.DeleteZoneEvent;
import com.galtaza.demo2.events.ShowZoneTutorEvent;
import com.galtaza.demo2.events.update.CancelActionClick;
import com.galtaza.demo2.models.ZoneDetectionModel;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

/**
 * Presenter for the zone detection screen.
 */
public class ZoneDetectionPresenter extends EventListeningPresenter<ZoneDetectionView> {

    ArrayList zones = new ArrayList();
    private static final String TAG = ZoneDetectionPresenter.class.getSimpleName();
    boolean isDuplicated = false;
    ZoneDetectionModel fullZone;    //hold full zone value, every zone will be removed and added here

    ZoneDetectionModel zoneData;

    public void updateZoneData(ZoneDetectionModel zoneData) {
        this.zoneData = zoneData;

        loadZoneData(zoneData.getZone());
    }

    @Subscribe
    public void onEvent(CancelActionClick event) {
    }

    /**
     * Check if the selected zone overlaps the zones already in the full zone.
     * The nearby zone is first removed from the full zone, then the rect is extended
     * by one zone unit on each side and checked against the full zone.
     * @param partialZone: nearby zone value
     * @param left
     * @param right
     * @param top
     * @param bottom
     */
    public void checkAvailable(byte[] partialZone, int left, int right, int top, int bottom) {

        // The first call only creates an empty fullZone and reports no overlap.
        if(fullZone == null) {
            isDuplicated = false;
            fullZone = new ZoneDetectionModel();
            return;
        }

        if(partialZone != null) {
            // The zone being moved is removed from fullZone first, so it cannot collide with its
            // own old position.
            clearZoneBits(partialZone);//remove this nearby zone from grid
        }

        // Growing the rect by one unit before the test means a zone that only touches another also
        // counts as duplicated.
        int unitWidth = ZoneConfig.getInstance().getZoneUnitWidth();
        int unitHeight = ZoneConfig.getInstance().getZoneUnitHeight();

        //extend rect bound by one zone unit
        left = left - unitWidth;
        right = right + unitWidth;
        top = top - unitHeight;
        bottom = bottom + unitHeight;

        // Clamp so the grown rect stays within the grid's pixel extent.
        if(left < 0) left = 0;
        if(right >= ZoneConfig.getInstance().getWidth() * unitWidth) {
            right = ZoneConfig.getInstance().getWidth() * unitWidth;
        }
        if(top < 0) top = 0;
        if(bottom >= ZoneConfig.getInstance().getHeight() * unitHeight) {
            bottom = ZoneConfig.getInstance().getHeight() * unitHeight;
        }

        byte[] zone = new byte[ZoneConfig.getInstance().getSizeArray()];//new zone value
        byte[] zoneMapData = markZoneRegion(zone, left, right, top, bottom);//genarate zone byte[] for this with mask from (left,top) to (right,bottom)

        // isDuplicated gates calculateCover and editZone, so checkAvailable must run before them.
        isDuplicated = !isRegionFree(fullZone.getZone(), zoneMapData);
        if(isDuplicated) {
            view.showDuplicateMessage();
        }

        Log.d(TAG, "checkAvailable, isDuplicated: " + isDuplicated);
    }

    /**
     * create a new rect and call view to show editable view
     */
    public void addNewZone(ArrayList<ZoneDetectionModel> existZones) {

        // The new zone starts as a 14 by 6 cell rect at the origin.
        int width = ZoneConfig.getInstance().getZoneUnitWidth() * 14;
        int height = ZoneConfig.getInstance().getZoneUnitHeight()  * 6;

        ZoneDetectionModel zone = new ZoneDetectionModel();
        zone.setTemp(true);
        zone.setEditing(true);

        int zoneId = ZoneConfig.getAvailableZoneId();
        int color = ZoneConfig.getColorResourceId(AppApplication.getAppContext(), zoneId);
        view.showEditableView(0, 0, width, height, color);
        zone.setId(zoneId);

        // The id is reserved now, so the next getAvailableZoneId call returns a different one.
        ZoneConfig.addZone(zoneId);

        view.updateZone(zone);
    }



    /**
     * snap (left,right,top,bottom) to the zone grid, convert it to byte[] and add it to the full zone
     * @param zone: nearby zone value
     * @param index: dialog index on view
     * @param left
     * @param right
     * @param top
     * @param bottom
     * @param color
     */
    public void calculateCover(ZoneDetectionModel zone, int index, int left, int right, int top, int bottom, int color) {

        Log.d(TAG, "calculateCover, isDuplicated: " + isDuplicated);

        // A rejected placement leaves fullZone untouched and keeps the dialog editable.
        if(isDuplicated) {//re update UI for duplicated zone
            zone.setEditing(true);
            view.updateZone(zone, index);
            return;
        }

        int unitWidth = ZoneConfig.getInstance().getZoneUnitWidth();
        int unitHeight = ZoneConfig.getInstance().getZoneUnitHeight();
        // Start rounds down and end rounds up to whole cells. For example, with unit 10, left 15
        // and right 42 give 10 and 50.
        int real_x = unitWidth * (left / unitWidth);
        int end_x = unitWidth * (int)Math.ceil((float)right / unitWidth);
        int real_y = unitHeight * (top / unitHeight);
        int end_y = unitHeight * (int)Math.ceil((float)bottom / unitHeight);

        // Marks into fullZone's own array, adding this zone's cells to the union.
        byte[] data = markZoneRegion(fullZone.getZone(), real_x, end_x, real_y, end_y);//fillup full zone data with this in consideration
        fullZone.setZone(data);

        //update dialog view
        zone.setStartX(real_x);
        zone.setStartY(real_y);

        zone.setEndX(end_x);
        zone.setEndY(end_y);
        zone.setEditing(false);

        // A separate array holds only this zone's cells, for later removal from fullZone.
        byte[] zoneData = new byte[ZoneConfig.getInstance().getSizeArray()];//new zone value
        byte[] zoneValue = markZoneRegion(zoneData, real_x, end_x, real_y, end_y);//genarate zone byte[] for this with mask from (real_x,real_y) to (end_x,end_y)

        zone.setZone(zoneValue);
        zone.setColor(color);

        view.updateZone(zone, index);
        view.drawCover(zone, real_x, real_y, end_x, end_y, color); //fill background for this zone
        view.hideEditView();
    }


    public void editZone(ZoneDetectionModel model, int index, int left, int right, int top, int bottom, int color) {
        if(isDuplicated) return;

        int unitWidth = ZoneConfig.getInstance().getZoneUnitWidth();
        int unitHeight = ZoneConfig.getInstance().getZoneUnitHeight();
        int real_x = unitWidth * (left / unitWidth);
        int end_x = unitWidth * (int)Math.ceil((float)right / unitWidth);
        int real_y = unitHeight * (top / unitHeight);
        int end_y = unitHeight * (int)Math.ceil((float)bottom / unitHeight);

        model.setColor(color);
        view.drawCover(model, left, top, right, bottom, color); //fill background for this zone

        byte[] nearData = new byte[ZoneConfig.getInstance().getSizeArray()];//new zone value
        // markZoneRegion snaps internally, so these bits match the snapped bounds passed to
        // updateByteZone even though raw bounds are drawn.
        nearData = markZoneRegion(nearData, left, right, top, bottom);
        view.updateByteZone(index, nearData, real_x, end_x, real_y, end_y);


        // Requires fullZone to exist. New bits are ORed on top of it.
        byte[] data = fullZone.getZone();
        data = markZoneRegion(data, left, right, top, bottom);//fillup full zone data with this in consideration
        fullZone.setZone(data);
    }



    /**
     * closing full add zone screen
     */
    public void closeScreen() {
        post(new FragmentDoDetachEvent(ZoneDetectionFragment.class));
    }

    /**
     * Shows tutor for zone detection
     */
    public void showTutor() {
        post(new ShowZoneTutorEvent());
    }

    /**
     * handle event click on deletezone button on dialog
     */
    @Subscribe
    public void onEvent(DeleteZoneEvent event){

        // Temp zones were never written into fullZone, so only the UI needs removing.
        if(event.isTemp()) {
            view.deleteTempZone(); //only delete on UI
        } else {
            view.deleteZone();  //also delete in full cover table
        }

    }

    /**
     * start to delete live zone
     * @param zoneModel
     */
    public void startDeleteZone(ZoneDetectionModel zoneModel) {
        if(zoneModel == null) {
            return;
        }
        byte[] zoneData = zoneModel.getZone();

        if(zoneData != null) {
            clearZoneBits(zoneData);
        }

        // Frees the id for getAvailableZoneId.
        ZoneConfig.removeZone(zoneModel.getId());
    }

    /**
     * finish to delete live zone
     * @param zoneModel
     */
    public void removeZone(ZoneDetectionModel zoneModel) {

        // Unlike startDeleteZone, this has no null check on zoneModel.
        byte[] zoneData = zoneModel.getZone();

        if(zoneData != null) {
            clearZoneBits(zoneData);
        }

        ZoneConfig.removeZone(zoneModel.getId());
    }

    /**
     * clear deleted zone from full zone
     * @param zoneData
     */
    public void clearDeletedZone(byte[] zoneData) {
        clearZoneBits(zoneData);
    }

    /**
     * Base64 encode and pass the zones to the view
     */
    public void saveZones() {

        if(fullZone == null) {
            return;
        }

        view.showLoading(true);

        // With no zone drawn, a map with every cell set is sent, so the whole frame is covered.
        if(fullZone.isEmpty()){//load zone(full map)
            int w = ZoneConfig.getInstance().getWidth() * ZoneConfig.getInstance().getZoneUnitWidth();
            int h = ZoneConfig.getInstance().getHeight() * ZoneConfig.getInstance().getZoneUnitHeight();
            byte[] data = markZoneRegion(null, 0, w, 0, h);
            // NO_WRAP keeps the encoded string on one line with no trailing newline.
            String base64 = Base64.encodeToString(data, Base64.NO_WRAP);
            view.addZone(base64);
            Log.d(TAG, "Add one full zone: " + base64);
        }else {//load fullZone value (normal zone map)
            String base64 = Base64.encodeToString(fullZone.getZone(), Base64.NO_WRAP);
            view.addZone(base64);
            Log.d(TAG, "Save zones: " + base64);
        }
    }


    /**
     * decode base64 to bytes
     * @param zoneStr
     */
    public void draw(String zoneStr) {
        // Expects the value in the second '&'-separated token, after "value=".
        String[] responseTokens = zoneStr.split("&");
        if ((responseTokens == null) || (responseTokens.length < 2)) {
            return;
        }

        String valueTokens = responseTokens[1];
        if (valueTokens.contains("value=")) {
            int i = valueTokens.indexOf("value=") + 6;
            String base64 = valueTokens.substring(i);

            byte[] zone = Base64.decode(base64, Base64.NO_WRAP);
            byte[] castZone = zone;
            boolean isChanged = zone != null;
            // clear the last 5 bytes
            for (int j = 0; j < 5 & isChanged; j++) {
                castZone[(castZone.length - j - 1)] = 0;
            }

            if(castZone != null) {
                loadZoneData(castZone);//generate grids and find zone regions
            }
        }

    }


    /*
    generate all grids and find rect areas
    1 generateGrids
    2 findZoneRegions
    */
    private void loadZoneData(byte[] zone) {
        if(zone == null || zone.length <= 0) {
            return;
        }
        if(fullZone == null) {
            fullZone = new ZoneDetectionModel();
        }
        // The loaded bytes become the new union of all zones.
        fullZone.setZone(zone);

        int w = ZoneConfig.getInstance().getWidth();
        int h = ZoneConfig.getInstance().getHeight();
        int bit_index,byte_index,bit_move;
        int[][] grid = new int[h][w];

        for(int y=0;y<h;y++){
            for(int x=0;x<w;x++) {
                bit_index = y*w+x;
                byte_index=bit_index/8;
                bit_move=bit_index % 8;

                // Cells whose byte lies past either limit stay 0.
                if(byte_index >= ZoneConfig.getInstance().getSizeArray()) continue;// over size byte array

                if(byte_index >= zone.length) continue;

                //区域块全为0时直接跳过
                if(zone[byte_index]==0) continue;

                //区域块全为1时直接设置值
                if(zone[byte_index]== -1 ) {
                    grid[y][x] = 1;
                }else{
                    int bit_mov = 7;
                    // Reads bits in the same most-significant-first order that markZoneRegion
                    // writes them, so bit_move 0 is the 0x80 bit.
                    grid[y][x] = (zone[byte_index] >> (bit_mov-bit_move)) & 1;
                }
            }
        }

        findZoneRegions(grid);
    }

    /**
     * find zone regions that are inserted on drawing view
     * 1 scan through zone grids
     * 2 if zone cell is 1 then make new zone rect at this place
     * 3 continue for zone rest
     * @param grid
     */
    private void findZoneRegions(int[][] grid) {

        // The scan is row-major, so each rect is found at its top-left cell.
        for(int i = 0; i< ZoneConfig.getInstance().getHeight(); i++) {
            for(int j = 0; j < ZoneConfig.getInstance().getWidth(); j++) {
                int cell = grid[i][j];

                if(cell == 1) {//get zone from this point and render in UI
                    addZoneAt(grid, i, j);
                }
            }
        }
    }

    /**
     * generate sizes of zone(x,y,w,h) and render in UI.
     * @param value grid
     * @param x grid row
     * @param y grid column
     */
    private void addZoneAt(int[][] value, int x, int y) {

        if(view == null) return;
        int zones_h = ZoneConfig.getInstance().getHeight();
        int zones_w = ZoneConfig.getInstance().getWidth();
        int unitWidth = ZoneConfig.getInstance().getZoneUnitWidth();
        int unitHeight = ZoneConfig.getInstance().getZoneUnitHeight();
        int w = 0, h = 0;

        // Here x is the grid row and y the column. The width is the run of set cells to the right
        // of (x,y) in that row.
        for(int i = y; (i < zones_w && value[x][i] == 1); i += 1) {
            w = w + 1;
        }

        int smallJ = 0;
        int smallI = x;

        // Rows are added while every one of the w cells below is set. The first row with a gap
        // ends the rect, so the grid is split greedily into rectangles.
        for( ; (smallI < zones_h && y+smallJ < zones_w); ) {
            if(value[smallI][y+smallJ] == 1) {
                if(smallJ == w - 1) {
                    smallI ++;
                    smallJ = 0;
                } else {
                    smallJ ++;
                }
            } else {
                break;
            }
        }
        // For example, if row 2 has four set cells from column 3 and row 4 lacks one of them, then
        // w is 4 and h is 2. With unit 10, the pixels run from (30,20) to (70,40).
        h = smallI - x;

        Log.e(TAG, "AddZone w: " + w+" h: " + h);

        if(w == 0 || h == 0) return;

        ZoneDetectionModel model = new ZoneDetectionModel();
        for(int i = 0; i < h; i++)
            for(int j = 0; j < w; j += 8){
                int cell_x = x + i;
                int cell_y = y + j;
                int byte_pos = (cell_x * 40 + cell_y) / 8;
                model.getZoneIndexes().add(byte_pos);
            }

        int start_x = y * unitWidth; //column
        int start_y = x * unitHeight; //row
        int end_x = start_x + w * unitWidth;
        int end_y = start_y + h * unitHeight;

        model.setStartX(start_x);
        model.setStartY(start_y);
        model.setEndX(end_x);
        model.setEndY(end_y);
        byte[] data = new byte[ZoneConfig.getInstance().getSizeArray()];//full zone value
        data = markZoneRegion(data, start_x, end_x, start_y, end_y);//fillup full zone data with this in consideration
        model.setZone(data);

        int zoneId = ZoneConfig.getAvailableZoneId();
        model.setId(zoneId);
        ZoneConfig.addZone(zoneId);

        view.updateZone(model);

        int color = ZoneConfig.getColorResourceId(AppApplication.getAppContext(), zoneId);
        model.setColor(color);
        view.drawCover(model, start_x, start_y, end_x, end_y, color);

        // Clearing the emitted rect keeps findZoneRegions from starting another zone inside it.
        clearGridRegion(value, x, y, w, h);
    }

    /**
     * clear grid from (x_start, y_start) to (x_start + h, y_start + w)
     * @param grid
     * @param x_start
     * @param y_start
     * @param w
     * @param h
     */
    private void clearGridRegion(int[][] grid, int x_start, int y_start, int w, int h) {
        for(int i = 0; i < h; i++)
            for(int j = 0; j < w; j ++)
                grid[x_start + i][y_start + j] = 0;
    }

    /**
     * mark zone region to byte array
     * mark point area(x,y) to byte array value
     *
     * @param zoneMapData bytes
     * @param left
     * @param right
     * @param top
     * @param bottom
     * @return bytes data
     */
    private byte[] markZoneRegion(byte[] zoneMapData, int left, int right, int top, int bottom) {
        // Pixel bounds are snapped outward to whole cells: left and top round down, right and
        // bottom round up. Cell (col, row) is bit row*getWidth()+col, packed most significant bit
        // first. For example, with unit width 10, left 15 and right 42 mark columns 1 to 4. With a
        // grid width of 10, cell (3,1) is bit 13, which is byte 1 with mask 0x04. Bits are ORed
        // into the given array, so that array is changed in place. A null array gets a fresh one,
        // and bytes past either size limit are skipped.
        if(zoneMapData == null) {
            zoneMapData = new byte[ZoneConfig.getInstance().getSizeArray()];
        }

        //抹除不能完全匹配行数和列数的点
        int unitWidth = ZoneConfig.getInstance().getZoneUnitWidth();
        int unitHeight = ZoneConfig.getInstance().getZoneUnitHeight();
        int start_x = left / unitWidth * unitWidth;
        int end_x = (int)Math.ceil((float)right/unitWidth)*unitWidth;
        int start_y = top / unitHeight * unitHeight;
        int end_y = (int)Math.ceil((float)bottom / unitHeight) * unitHeight;

        Log.e("generateZones", "camera zone size: [" + start_x + "," + start_y + "],[" + end_x + "," + end_y + "]");

        for (int y = 0; y < (end_y/unitHeight); y++) {
            int y_item = y*unitHeight;
            for (int x = 0; x < (end_x/unitWidth); x++) {
                int x_item = x*unitWidth;

                int index = (y*ZoneConfig.getInstance().getWidth()+x);
                int array_index = index/8;


                int zone_index = (y*ZoneConfig.getInstance().getWidth()+x) % 8; //zoneMapData index bit to set

                //skip indexes beyond the byte array
                if(array_index >= ZoneConfig.getInstance().getSizeArray() || array_index >= zoneMapData.length) continue;

                if(y_item >= start_y && y_item <= end_y && x_item >= start_x && x_item <= end_x){
                    int base = 0x80;
                    zoneMapData[array_index] = (byte)(zoneMapData[array_index] | (base >> zone_index));
                }
            }
        }

        return zoneMapData;
    }


    /*
    clear bit on full zone value by pointed zone value
    if the pointed zone value has 1 with bit (x,y) then set this bit (x, y) 0
    @zoneData zone value to clear from the full zone
    */
    private void clearZoneBits(byte[] zoneData) {
        // Requires fullZone to be set, and its array to be no shorter than zoneData. Each bit set
        // in zoneData is cleared in fullZone, the same as zone[i] &= ~zoneData[i].
        if(zoneData != null && zoneData.length > 0) {
            byte[] zone = fullZone.getZone();

            for(int i = 0; i < zoneData.length; i++) {
                if(zone[i] == 0)
                    continue;

                if(zoneData[i] == 0)
                    continue;

                if(zone[i] != zoneData[i]) {
                    for(int j = 0; j < 8; j++) {
                        byte origin = (byte)(zone[i] >> j & 1);
                        byte clear = (byte)(zoneData[i] >> j & 1);

                        if(origin == 1 && clear == 1) {//if a bit 1 be set 0
                            zone[i] = (byte)(zone[i] & ~(1 << j));//set bit = 0
                        }
                    }
                } else {
                    // Equal bytes clear completely in one step.
                    zone[i] = 0;
                }
            }
        }
    }

    /**
     * check zone region that is free in real drawing screen
     * @param mapData  neighbor zone value
     * @param selectedData
     */
    private boolean isRegionFree(byte[] mapData, byte[] selectedData) {

        // Arrays of different lengths are treated as not overlapping.
        if (mapData.length != selectedData.length) {
            return true;
        }

        int i = 0;
        int j;
        while (i < mapData.length) {
            // Returns false at the first cell set in both arrays, and true only when no bit is
            // shared.
            if ((mapData[i] == 0) || (selectedData[i] == 0)) {
                i++;
            } else {
                if (mapData[i] == selectedData[i]) {
                    return false;
                }

                j = 0;
                while (j < 8) {
                    byte bit1 = (byte) (mapData[i] >> j & 1);
                    byte bit2 = (byte) (selectedData[i] >> j & 1);

                    if ((bit1 == 1) && (bit2 == 1)) {
                        return false;
                    }

                    j++;
                }
                i++;
            }
        }

        return true;
    }

    /*
        resize at current selected Rect to fit standard screen view
        @Param Rect
        @store to Rect
     */
    public void correctZone(Rect rect) {
        int w = rect.width();
        int h = rect.height();
        int unitWidth = ZoneConfig.getInstance().getZoneUnitWidth();
        int unitHeight = ZoneConfig.getInstance().getZoneUnitHeight();
        int right = 0;
        int bottom = 0;
        int left = 0;
        int top = 0;

        // The origin rounds to the nearest cell, and so does the far edge. For example, with unit
        // 10, left 14 and width 33 become 10..40.
        left = (int) (((float)rect.left/unitWidth + 0.5f)) * unitWidth;
        top = (int) (((float)rect.top/unitHeight + 0.5f)) * unitHeight;
        right = unitWidth * (int)Math.ceil(((float)(left+w)/unitWidth - 0.5f));
        bottom = unitHeight * (int)Math.ceil(((float)(top+h)/unitHeight - 0.5f)) ;

        Log.d(TAG, String.format("before correct: (%d,%d) (%d,%d)",rect.left,rect.top,rect.right,rect.bottom)
                + String.format("after correct: (%d,%d) (%d,%d)", left,top,right,bottom));

        // Rect.set takes left, top, right, bottom, in that order.
        rect.set(left,top,right,bottom);
    }

}
