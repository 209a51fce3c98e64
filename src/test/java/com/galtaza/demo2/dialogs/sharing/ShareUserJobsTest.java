package com.galtaza.demo2.dialogs.sharing;

import com.galtaza.demo2.ServiceGenerator;
import com.galtaza.demo2.host.HostTestRunner;
import com.galtaza.demo2.host.LocalApiServer;
import com.galtaza.demo2.host.RecordingView;
import com.galtaza.demo2.models.ShareUserDevice;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Device sharing as the owner does it on the grant-access screens: invite a user by email, list
 * the users the devices are shared with, remove one. Each presenter goes through the app's bus to
 * the device plugin controller and the REST server on this machine.
 */
@RunWith(HostTestRunner.class)
public class ShareUserJobsTest {

    @Rule
    public LocalApiServer api = new LocalApiServer();

    @Before
    public void signedIn() {
        ServiceGenerator.setAccessToken("access-token");
    }

    private RecordedRequest request() throws InterruptedException {
        RecordedRequest request = api.server.takeRequest(10, TimeUnit.SECONDS);
        assertTrue("no request reached the server", request != null);
        return request;
    }

    private static List<ShareUserDevice> camera(String id) {
        ShareUserDevice device = new ShareUserDevice();
        device.setDeviceId(id);
        device.setEventPermission(1);
        device.setNotificationEnable(true);
        return Collections.singletonList(device);
    }

    @Test
    public void inviteByEmailSendsTheChosenDevicesAndShowsSuccess() throws Exception {
        api.server.enqueue(new MockResponse().setBody(
                "{\"status\":\"200\",\"data\":{\"device_share\":[{\"device_id\":\"cam-1\",\"status\":1}]}}"));
        RecordingView<AddShareUserView> screen = new RecordingView<>(AddShareUserView.class);
        AddShareUserPresenter presenter = new AddShareUserPresenter("email");
        presenter.start(screen.view);

        presenter.addShareUser("friend@example.com", camera("cam-1"));

        RecordedRequest request = request();
        assertEquals("POST", request.getMethod());
        assertTrue(request.getPath(), request.getPath().contains("users/devices/user_sharing?access_token=access-token"));
        String body = request.getBody().readUtf8();
        assertTrue(body, body.contains("\"email\":\"friend@example.com\""));
        assertTrue(body, body.contains("\"device_id\":\"cam-1\""));
        assertTrue(body, body.contains("\"isTuyaDeviceShared\":\"0\""));
        screen.await("onAddShareUserSuccess");
        assertFalse(screen.called("onAddShareUserFailed"));
        presenter.stop();
    }

    @Test
    public void inviteRefusedForADeviceShowsTheServersReason() throws Exception {
        api.server.enqueue(new MockResponse().setBody(
                "{\"status\":\"200\",\"data\":{\"device_share\":[{\"device_id\":\"cam-1\",\"status\":0,\"msg\":\"User not found\"}]}}"));
        RecordingView<AddShareUserView> screen = new RecordingView<>(AddShareUserView.class);
        AddShareUserPresenter presenter = new AddShareUserPresenter("email");
        presenter.start(screen.view);

        presenter.addShareUser("nobody@example.com", camera("cam-1"));

        request();
        assertEquals("User not found", screen.await("onAddShareUserFailed")[0]);
        assertFalse(screen.called("onAddShareUserSuccess"));
        presenter.stop();
    }

    @Test
    public void shareUserListShowsEachEmailOnce() throws Exception {
        api.server.enqueue(new MockResponse().setBody("{\"status\":\"200\",\"data\":["
                + "{\"email\":\"a@example.com\"},{\"email\":\"b@example.com\"},{\"email\":\"a@example.com\"}]}"));
        RecordingView<GrantAccessView> screen = new RecordingView<>(GrantAccessView.class);
        GrantAccessPresenter presenter = new GrantAccessPresenter();
        presenter.start(screen.view);

        presenter.getShareUserList();

        RecordedRequest request = request();
        assertEquals("GET", request.getMethod());
        assertTrue(request.getPath(), request.getPath().contains("users/devices/user_sharing?access_token=access-token"));
        @SuppressWarnings("unchecked")
        List<GrantAccessItem> users = (List<GrantAccessItem>) screen.await("updateShareUserList")[0];
        assertEquals(2, users.size());
        presenter.stop();
    }

    @Test
    public void removingAUserDeletesTheirSharesAndSaysSo() throws Exception {
        api.server.enqueue(new MockResponse().setBody("{\"status\":\"200\",\"data\":[]}"));
        RecordingView<EditShareUserView> screen = new RecordingView<>(EditShareUserView.class);
        EditShareUserPresenter presenter = new EditShareUserPresenter("a@example.com");
        presenter.start(screen.view);

        presenter.removeShareUser("a@example.com", "cam-1,cam-2");

        RecordedRequest request = request();
        assertEquals("DELETE", request.getMethod());
        assertTrue(request.getPath(), request.getPath().contains("email=a%40example.com"));
        assertTrue(request.getPath(), request.getPath().contains("device_ids=cam-1%2Ccam-2"));
        screen.await("onRemoveShareUserSuccess");
        presenter.stop();
    }
}
