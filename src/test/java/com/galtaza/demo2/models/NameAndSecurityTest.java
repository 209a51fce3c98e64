package com.galtaza.demo2.models;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** What an access point list shows of a network: its name, with its BSSID unless hidden. */
public class NameAndSecurityTest {

    @Test
    public void listShowsTheNameWithTheBssidUntilItIsHidden() {
        NameAndSecurity network = new NameAndSecurity("Home", "[WPA2-PSK-CCMP]", "00:11:22:33:44:55");
        assertEquals("Home (00:11:22:33:44:55)", network.toString());

        network.setHideMac(true);
        assertEquals("Home", network.toString());
    }
}
