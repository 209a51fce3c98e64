/*
 * Checks the device rules in TuyaDeviceUtils against DeviceBean fixtures from device(), comparing
 * them with fixed expected values. The data-point test stores its bulb in
 * TuyaHomeSdk.getDataInstance() first, so the filter can find that device's schema by its dev id.
 */
package com.tuya.smart.android.demo.device;

import com.alibaba.fastjson.JSONObject;
import com.galtaza.demo2.host.HostTestRunner;
import com.tuya.smart.android.demo.setting.TySdcardInfo;
import com.tuya.smart.android.device.bean.SchemaBean;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.ProductBean;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The device rules the smart-device screens share: the type by product category, the names and
 * status shown, the read-only data points left out of reports, the SD card capacity.
 */
@RunWith(HostTestRunner.class)
public class TuyaDeviceUtilsTest {

    /**
     * Sets only the product category, the parent id and the online flag, which are all these rules
     * read here; every other bean field keeps its default.
     */
    private static DeviceBean device(String category, String parentId, boolean online) {
        DeviceBean bean = new DeviceBean();
        bean.setParentDevId(parentId);
        bean.setIsOnline(online);
        ProductBean product = new ProductBean();
        product.setCategory(category);
        bean.setProductBean(product);
        return bean;
    }

    @Test
    public void typeComesFromTheProductCategory() {
        // Expected by index: "sp" gives 0, "mcs" 1, "dj" 2, "wfcon" 3 and "jz" 4, while "SP" gives
        // -1, so the category match is case-sensitive.
        List<String> categories = Arrays.asList("sp", "mcs", "dj", "wfcon", "jz", "SP");
        int[] types = new int[categories.size()];
        for (int i = 0; i < types.length; i++) {
            types[i] = TuyaDeviceUtils.getDeviceType(device(categories.get(i), null, true));
        }
        // Comparing the joined array checks all six categories in one assertion, and a failure
        // shows the whole list.
        assertEquals("[0, 1, 2, 3, 4, -1]", Arrays.toString(types));

        // Only "dj" and "mcs" count as smart devices; "wfcon" and "sp" do not, although they also
        // have their own types.
        assertTrue(TuyaDeviceUtils.isSmartDevice(device("dj", null, true)));
        assertTrue(TuyaDeviceUtils.isSmartDevice(device("mcs", null, true)));
        assertFalse(TuyaDeviceUtils.isSmartDevice(device("wfcon", null, true)));
        assertFalse(TuyaDeviceUtils.isSmartDevice(device("sp", null, true)));
    }

    @Test
    public void onlyDevicesOnTheirOwnNetworkReportWifi() {
        // A null and an empty parent id both mean the device has no gateway.
        assertTrue(TuyaDeviceUtils.supportWifi(device("sp", null, true)));
        assertTrue(TuyaDeviceUtils.supportWifi(device("sp", "", true)));
        // A parent id such as "gw-1" takes Wi-Fi away, and "jz" has none even without a parent, so
        // the result depends on both the parent and the type.
        assertFalse(TuyaDeviceUtils.supportWifi(device("sp", "gw-1", true)));
        assertFalse(TuyaDeviceUtils.supportWifi(device("jz", null, true)));
        // isSubDevice takes null and answers false instead of failing.
        assertFalse(TuyaDeviceUtils.isSubDevice(null));
    }

    @Test
    public void namesAndStatusFollowTheType() {
        assertEquals("AcmeCam-F882", TuyaDeviceUtils.getDeviceDefaultNamePrefix(device("sp", null, true)));
        assertEquals("AcmeLight", TuyaDeviceUtils.getDeviceDefaultNamePrefix(device("dj", null, true)));
        // The trailing space belongs to the expected prefix.
        assertEquals("Base Station ", TuyaDeviceUtils.getDeviceDefaultNamePrefix(device("jz", null, true)));
        assertEquals("AcmeDevice", TuyaDeviceUtils.getDeviceDefaultNamePrefix(device("mcs", null, true)));
        // "wfcon" and "mcs" must share one model name.
        assertEquals(TuyaDeviceUtils.getDeviceModelName(device("wfcon", null, true)),
                TuyaDeviceUtils.getDeviceModelName(device("mcs", null, true)));

        // The status texts are only required to differ, so the test does not depend on their
        // wording; a null device gets the offline text.
        String online = TuyaDeviceUtils.getDeviceStatusText(device("dj", null, true));
        String offline = TuyaDeviceUtils.getDeviceStatusText(device("dj", null, false));
        assertFalse(online.equals(offline));
        assertEquals(offline, TuyaDeviceUtils.getDeviceStatusText(null));
    }

    @Test
    public void readOnlyDataPointsAreLeftOutOfAReport() {
        DeviceBean bulb = device("dj", null, true);
        bulb.setDevId("bulb-schema");
        bulb.getSchemaMap().put("1", schema("rw"));
        bulb.getSchemaMap().put("2", schema("ro"));
        bulb.getSchemaMap().put("3", schema("ro"));
        // Without this store the filter cannot find the schema of "bulb-schema" and would keep
        // every point.
        TuyaHomeSdk.getDataInstance().putDevice(bulb);

        JSONObject kept = TuyaDeviceUtils.getDpValueWithOutROMode("bulb-schema",
                "{\"1\":true,\"2\":80,\"3\":\"x\",\"9\":5}");
        // Points 2 and 3 are "ro" and dropped, 1 is "rw" and kept, and 9 has no schema entry and
        // is kept too; the TreeSet sorts the keys so JSONObject's key order does not matter.
        assertEquals("[1, 9]", new java.util.TreeSet<>(kept.keySet()).toString());

        // For an unknown device nothing is dropped, and 80 comes back as an Integer.
        JSONObject unknownDevice = TuyaDeviceUtils.getDpValueWithOutROMode("no-such-device", "{\"2\":80}");
        assertEquals(80, unknownDevice.get("2"));
    }

    private static SchemaBean schema(String mode) {
        SchemaBean schema = new SchemaBean();
        schema.setMode(mode);
        return schema;
    }

    @Test
    public void sdcardCapacityIsTotalUsedLeftInMegabytes() {
        // Each field is divided by 1024 and truncated: 2048 gives 2, 1536 gives 1 and 1023 gives
        // 0.
        TySdcardInfo info = TuyaDeviceUtils.parseSdcardCapacity("2048|1536|1023");
        assertEquals(Arrays.asList(2L, 1L, 0L),
                Arrays.asList(info.getCapacityTotal(), info.getCapacityUsed(), info.getCapacityLeft()));

        // A field that does not parse becomes 0 while the others still convert, so 4096 gives 4
        // and 1024 gives 1.
        TySdcardInfo partly = TuyaDeviceUtils.parseSdcardCapacity("n/a|4096|1024");
        assertEquals(Arrays.asList(0L, 4L, 1L),
                Arrays.asList(partly.getCapacityTotal(), partly.getCapacityUsed(), partly.getCapacityLeft()));

        // An empty string gives a default TySdcardInfo, compared by equals, but a value with only
        // two fields gives null.
        assertEquals(new TySdcardInfo(), TuyaDeviceUtils.parseSdcardCapacity(""));
        assertNull(TuyaDeviceUtils.parseSdcardCapacity("2048|1024"));
    }
}
