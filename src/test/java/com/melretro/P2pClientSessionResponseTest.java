/*
 * Feeds get_session_key replies straight into the static handleOpenSessionResponse and checks what
 * the client keeps. An error=200 reply fills the direct channel's address, port and key, the relay
 * channel's server, port, key and random number, plus the client's upnp flag and Wi-Fi signal. An
 * error=403 reply with NA=1 sets the cloud-not-activated state and leaves the direct channel
 * without P2P info. Each test uses a fresh client, destroyed afterwards.
 */
package com.melretro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The camera's reply to get_session_key, which fills in the direct and relay RMC channels.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class P2pClientSessionResponseTest {
    private P2pClient client;

    @Before
    public void setUp() {
        client = new P2pClient(RuntimeEnvironment.getApplication());
        // The direct channel's camera MAC is taken from this id: the twelve characters after its
        // first six, AABBCCDDEEFF.
        client.setRegistrationId("012001AABBCCDDEEFF99");
    }

    @After
    public void tearDown() {
        client.destroy();
    }

    @Test
    public void acceptedReplyConfiguresBothChannels() {
        // The &-separated fields after error=200 map as follows: ip and port1 to the direct
        // channel, sip and sp to the relay server, key to both channels' AES key, rn to the relay
        // random number, upnp to the client and wifi to the device setting. The time passed is now
        // plus 10 s.
        P2pClient.handleOpenSessionResponse(client,
                "get_session_key_t: error=200,ip=203.0.113.5&port1=40001&key=414243&upnp=1"
                        + "&sip=198.51.100.7&sp=9090&rn=3132&wifi=-48",
                System.currentTimeMillis() + 10000);

        RmcChannel direct = client.getRmcDirectChannel();
        RmcChannel relay = client.getRmcRelayChannel();
        assertEquals("203.0.113.5", direct.getDestIp());
        assertEquals(40001, direct.getDestPort());
        assertTrue(direct.hasP2pDirectInfo());
        // The same key text reaches both channels, so direct and relay share it.
        assertEquals("ABC", direct.getAesKey());
        assertEquals("ABC", relay.getAesKey());
        assertEquals("12", relay.getRandomNumber());
        assertEquals("198.51.100.7", relay.getServerIp());
        assertEquals(9090, relay.getServerPort());
        assertTrue(relay.hasP2pRelayInfo());
        assertTrue(client.hasPsInfoInResponse());
        assertEquals(1, client.getUpnp());
        assertEquals(-48, client.getDeviceSetting().getWifiSignal());
        assertEquals("AABBCCDDEEFF", direct.getCameraMac());
    }

    @Test
    public void refusedReplyMarksCloudNotActivated() {
        // Here the time passed is the current time, with no margin added.
        P2pClient.handleOpenSessionResponse(client, "get_session_key_t: error=403,NA=1",
                System.currentTimeMillis());

        assertEquals(P2pClient.P2P_CLIENT_STATE_CONNECTION_CLOUD_NOT_ACTIVATED, client.getP2pClientState());
        assertFalse(client.getP2pDevice().isCloudActivated());
        assertFalse(client.getRmcDirectChannel().hasP2pDirectInfo());
    }
}
