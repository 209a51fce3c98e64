/*
 * Device sharing is tested at two levels. Presenter tests start a presenter on a RecordingView,
 * queue raw MockResponses, and check the request sent and the view method awaited. Screen tests
 * build the signed-in main screen with SignedInMainScreen, whose replies are keyed by method and
 * path, then walk the drawer's Device menu to grant access, edit a user's rights or remove them.
 * They check the request found with takeRequest(...) and the screen shown afterwards. Scanner
 * tests grant the camera permission and register a back camera. They then supply the preview
 * surface and feed the camera a generated NV21 frame holding a QR code.
 */
package com.galtaza.demo2.dialogs.sharing;

import android.Manifest;
import android.content.DialogInterface;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galtaza.demo2.R;
import com.galtaza.demo2.ServiceGenerator;
import com.galtaza.demo2.activities.main.MainActivity;
import com.galtaza.demo2.host.HostTestRunner;
import com.galtaza.demo2.host.LocalApiServer;
import com.galtaza.demo2.host.RecordingView;
import com.galtaza.demo2.host.SignedInMainScreen;
import com.galtaza.demo2.host.ViewCalls;
import com.galtaza.demo2.models.ShareUserDevice;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.camera.CameraManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static com.galtaza.demo2.fragments.setting.DrawerDeviceJobsTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Device sharing as the owner does it on the grant-access screens: invite a user by email, list
 * the users the devices are shared with, remove one. Each presenter goes through the app's bus to
 * the device plugin controller and the REST server on this machine. From the start, on a phone-sized
 * screen: the grant-access list (the drawer's Device menu), a user's row tapped, the edit of the user's
 * rights, saved or the user removed; or the user removed by the delete mark of their row. A share code
 * scanned from the drawer's Scan QR code goes to the server.
 */
@RunWith(HostTestRunner.class)
public class ShareUserJobsTest {

    /**
     * Each test gets its own mock server through this rule, and the presenters' requests go to it.
     */
    @Rule
    public LocalApiServer api = new LocalApiServer();

    @Before
    public void signedIn() {
        // Presenter requests carry this token as the access_token query parameter, as the path
        // checks below show.
        ServiceGenerator.setAccessToken("access-token");
    }

    /**
     * takeRequest returns null after 10 seconds with no request, so this fails with a clear
     * message instead of a later NullPointerException.
     */
    private RecordedRequest request() throws InterruptedException {
        RecordedRequest request = api.server.takeRequest(10, TimeUnit.SECONDS);
        assertTrue("no request reached the server", request != null);
        return request;
    }

    /**
     * Builds a one-device share list with event permission 1 and notifications on; singletonList
     * is immutable, so the presenter must not add to it.
     */
    private static List<ShareUserDevice> camera(String id) {
        ShareUserDevice device = new ShareUserDevice();
        device.setDeviceId(id);
        device.setEventPermission(1);
        device.setNotificationEnable(true);
        return Collections.singletonList(device);
    }

    @Test
    public void inviteByEmailSendsTheChosenDevicesAndShowsSuccess() throws Exception {
        // A device_share entry with status 1 is the reply the test treats as a successful invite.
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
        // The body carries isTuyaDeviceShared as the string "0", not the number 0.
        assertTrue(body, body.contains("\"isTuyaDeviceShared\":\"0\""));
        // await blocks until the view method is called; then the failure callback must not have
        // fired as well.
        screen.await("onAddShareUserSuccess");
        assertFalse(screen.called("onAddShareUserFailed"));
        presenter.stop();
    }

    @Test
    public void inviteRefusedForADeviceShowsTheServersReason() throws Exception {
        // A status 0 entry with a msg must reach onAddShareUserFailed with that msg as its first
        // argument.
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

        // The device ids go as one comma-joined string.
        presenter.removeShareUser("a@example.com", "cam-1,cam-2");

        RecordedRequest request = request();
        assertEquals("DELETE", request.getMethod());
        // Both values are URL-encoded in the query: @ becomes %40 and the comma becomes %2C.
        assertTrue(request.getPath(), request.getPath().contains("email=a%40example.com"));
        assertTrue(request.getPath(), request.getPath().contains("device_ids=cam-1%2Ccam-2"));
        screen.await("onRemoveShareUserSuccess");
        presenter.stop();
    }

    /**
     * These two device ids are used in the stubbed replies and then looked for in request bodies
     * and query parameters.
     */
    static final String FRONT_DOOR = "010877AABBCCDDEEFF001122";
    static final String GARDEN = "010877AABBCCDDEEFF003344";

    /** The main screen with two cameras and three users they are shared with, ann with the front door camera. */
    private SignedInMainScreen sharingScreen() {
        // The by_email reply lists only the front door camera with event permission 1, which is
        // why Ann's edit screen shows only that camera ticked and granted.
        return new SignedInMainScreen(api)
                .reply("GET /v2/users/devices", "{\"own_devices\":["
                        + "{\"id\":\"1\",\"device_id\":\"" + FRONT_DOOR + "\",\"name\":\"Front Door Cam\",\"is_online\":true,\"conn_plan_valid\":true},"
                        + "{\"id\":\"2\",\"device_id\":\"" + GARDEN + "\",\"name\":\"Garden Cam\",\"is_online\":true,\"conn_plan_valid\":true}],"
                        + "\"shared_devices\":[]}")
                .reply("GET /v1/users/devices/user_sharing", "[{\"email\":\"ann@example.com\"},{\"email\":\"bob@example.com\"},"
                        + "{\"email\":\"cy@example.com\"}]")
                .reply("GET /v2/users/devices/user_sharing/by_email", "[{\"device_id\":\"" + FRONT_DOOR + "\",\"is_verified\":true,"
                        + "\"setting_permission\":0,\"event_permission\":1,\"notification_enable\":true}]");
    }

    /** Opens the drawer's Device menu, taps the item with the given words and closes the drawer. */
    private static void tapDeviceMenuItem(MainActivity main, String item) {
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START, false);
        // The drawer is opened without animation, and the wait lets its menu lay out before the
        // lookup.
        SignedInMainScreen.idle(300);
        // The drawer's menu lives in the fragment tagged account_setting.
        View menu = main.getSupportFragmentManager().findFragmentByTag("account_setting").getView();
        // find() returns the view with the words, and row() climbs to the ancestor that takes the
        // tap; the Device row must be opened before its items can be tapped.
        ViewCalls.tap(row(find(menu, "Device")));
        SignedInMainScreen.idle(300);
        ViewCalls.tap(row(find(menu, item)));
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).closeDrawer(Gravity.START, false);
    }

    /**
     * Grant access, from the drawer's Device menu: the three users show on the screen, each row as high
     * as its words, with its delete mark.
     */
    private static RecyclerView grantAccess(MainActivity main) {
        tapDeviceMenuItem(main, main.getString(R.string.grant_access_label));
        RecyclerView users = main.findViewById(R.id.list_share_user);
        // Waits up to 5 seconds, until the list is shown and holds the last of the three stubbed
        // emails.
        SignedInMainScreen.waitFor(() -> users.isShown() && find(users, "cy@example.com") != null, 5000);
        for (String email : new String[]{"ann@example.com", "bob@example.com", "cy@example.com"}) {
            View row = users.findContainingItemView(find(users, email));
            // For a 900 px list a row must be under 300 px, so a row stretched to the list's
            // height fails.
            assertTrue(email + "'s row is as high as the list", row.getHeight() * 3 < users.getHeight());
            assertTrue(row.findViewById(R.id.img_delete).isShown());
        }
        return users;
    }

    /**
     * Ann's row tapped on grant access opens the edit of her rights: her e-mail, the cameras, the front
     * door camera ticked and granted.
     */
    private static EditShareUserFragment editAnnsRights(MainActivity main) {
        RecyclerView users = grantAccess(main);
        ViewCalls.tap(users.findContainingItemView(find(users, "ann@example.com")).findViewById(R.id.layout_share_user_root));
        // shown() is null until the edit fragment is added and visible.
        SignedInMainScreen.waitFor(() -> shown(main, EditShareUserFragment.class) != null, 5000);
        EditShareUserFragment edit = (EditShareUserFragment) shown(main, EditShareUserFragment.class);
        assertEquals("ann@example.com", ((TextView) edit.getView().findViewById(R.id.text_share_user_email)).getText().toString());
        RecyclerView cameras = edit.getView().findViewById(R.id.list_own_devices);
        // The granted label appears only once the by_email reply is applied to the camera rows.
        SignedInMainScreen.waitFor(() -> find(cameras, main.getString(R.string.share_user_status_granted)) != null, 5000);
        View frontDoor = cameras.findContainingItemView(find(cameras, "Front Door Cam"));
        assertTrue("a camera's row is as high as the list", frontDoor.getHeight() * 3 < cameras.getHeight());
        assertTrue(find(frontDoor, main.getString(R.string.share_user_status_granted)) != null);
        assertTrue(((CheckBox) frontDoor.findViewById(R.id.checkbox_device_chosen)).isChecked());
        // The garden camera is missing from the by_email reply, so its box starts unticked.
        assertFalse(((CheckBox) cameras.findContainingItemView(find(cameras, "Garden Cam")).findViewById(R.id.checkbox_device_chosen)).isChecked());
        return edit;
    }

    /** The row (the view that takes its taps) that holds the view. */
    private static View row(View view) {
        // Climbs from the view itself through its parents to the first one with a click listener.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static Fragment shown(MainActivity main, Class<? extends Fragment> screen) {
        // Fragments are looked up by their class name used as the tag; one that is added but
        // hidden also counts as not shown.
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(screen.getName());
        return fragment != null && fragment.isVisible() ? fragment : null;
    }

    /** Ann's rights edited: the garden camera ticked too and saved, the server gets both cameras. */
    @Test
    @Config(qualifiers = "w412dp-h915dp")
    public void aUsersRowTappedOpensTheEditOfTheirRightsWhichIsSaved() throws Exception {
        SignedInMainScreen screen = sharingScreen();
        MainActivity main = screen.start();
        EditShareUserFragment edit = editAnnsRights(main);
        RecyclerView cameras = edit.getView().findViewById(R.id.list_own_devices);

        // Ticking the garden camera adds it to the front door camera already chosen before saving.
        ViewCalls.tap(cameras.findContainingItemView(find(cameras, "Garden Cam")).findViewById(R.id.checkbox_device_chosen));
        ViewCalls.tap(edit.getView().findViewById(R.id.btn_edit_share_user));

        // Waits for the request with this method and path, and returns it for the body checks.
        RecordedRequest update = screen.takeRequest("PUT /v1/users/devices/user_sharing");
        String body = update.getBody().readUtf8();
        assertTrue(body, body.contains("\"email\":\"ann@example.com\""));
        assertTrue(body, body.contains(FRONT_DOOR) && body.contains(GARDEN));
        // Saving returns to the grant access list.
        SignedInMainScreen.waitFor(() -> shown(main, GrantAccessFragment.class) != null, 5000);
    }

    /**
     * Ann's only camera unticked on the edit of her rights and saved: the server deletes her share, and
     * back on grant access nothing loads any more.
     */
    @Test
    @Config(qualifiers = "w412dp-h915dp")
    public void aUsersOnlyCameraUntickedAndSavedRemovesTheirShare() throws Exception {
        // A DELETE reply is added because, with no camera left ticked, saving removes the share
        // instead of updating it.
        SignedInMainScreen screen = sharingScreen().reply("DELETE /v1/users/devices/user_sharing", "[]");
        MainActivity main = screen.start();
        EditShareUserFragment edit = editAnnsRights(main);
        RecyclerView cameras = edit.getView().findViewById(R.id.list_own_devices);

        ViewCalls.tap(cameras.findContainingItemView(find(cameras, "Front Door Cam")).findViewById(R.id.checkbox_device_chosen));
        ViewCalls.tap(edit.getView().findViewById(R.id.btn_edit_share_user));

        RecordedRequest remove = screen.takeRequest("DELETE /v1/users/devices/user_sharing");
        assertEquals("ann@example.com", remove.getRequestUrl().queryParameter("email"));
        // Only the camera she had is sent for deletion.
        assertEquals(FRONT_DOOR, remove.getRequestUrl().queryParameter("device_ids"));
        SignedInMainScreen.waitFor(() -> shown(main, GrantAccessFragment.class) != null, 5000);
        // The main progress bar must be hidden after the removal, so no load is left running.
        assertFalse("the main screen still loads", main.findViewById(R.id.progressbar_main).isShown());
    }

    /** Ann removed from the edit of her rights (Remove, confirmed): the server deletes her shares. */
    @Test
    @Config(qualifiers = "w412dp-h915dp")
    public void aUserOpenedFromTheirRowIsRemovedAtTheServer() throws Exception {
        SignedInMainScreen screen = sharingScreen().reply("DELETE /v1/users/devices/user_sharing", "[]");
        MainActivity main = screen.start();
        editAnnsRights(main);

        ViewCalls.tap(find(main.getWindow().getDecorView(), "Remove"));
        // The Remove tap opens a dialog fragment with this tag, whose remove button confirms.
        DialogFragment confirm = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("RemoveShareUserDialog");
        ViewCalls.tap(confirm.getDialog().findViewById(R.id.btn_remove));

        RecordedRequest remove = screen.takeRequest("DELETE /v1/users/devices/user_sharing");
        assertEquals("ann@example.com", remove.getRequestUrl().queryParameter("email"));
        assertEquals(FRONT_DOOR, remove.getRequestUrl().queryParameter("device_ids"));
        SignedInMainScreen.waitFor(() -> shown(main, GrantAccessFragment.class) != null, 5000);
    }

    /**
     * Ann removed by her row's delete mark on grant access (confirmed): the server deletes her shares of
     * both cameras, and the list, loaded again, shows the others only.
     */
    @Test
    @Config(qualifiers = "w412dp-h915dp")
    public void aUsersDeleteMarkRemovesThemFromTheirCamerasAndTheList() throws Exception {
        // The by_email reply is replaced with both cameras; the test expects this later reply to
        // be served, since the delete must list both.
        SignedInMainScreen screen = sharingScreen().reply("DELETE /v1/users/devices/user_sharing", "[]")
                .reply("GET /v2/users/devices/user_sharing/by_email", "[{\"device_id\":\"" + FRONT_DOOR + "\",\"is_verified\":true},"
                        + "{\"device_id\":\"" + GARDEN + "\",\"is_verified\":true}]");
        MainActivity main = screen.start();
        RecyclerView users = grantAccess(main);

        // Remove is looked up inside Ann's row only, so the other users' delete marks are not
        // tapped.
        ViewCalls.tap(find(users.findContainingItemView(find(users, "ann@example.com")), "Remove"));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The confirm message is the formatted string with her email, so a dialog for another user
        // fails.
        assertTrue(find(confirm.getWindow().getDecorView(), main.getString(R.string.remove_share_user_confirm_message, "ann@example.com")) != null);
        // The list reply is swapped before confirming, so the reload that follows the delete no
        // longer returns Ann.
        screen.reply("GET /v1/users/devices/user_sharing", "[{\"email\":\"bob@example.com\"},{\"email\":\"cy@example.com\"}]");
        ViewCalls.tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE));

        RecordedRequest remove = screen.takeRequest("DELETE /v1/users/devices/user_sharing");
        assertEquals("ann@example.com", remove.getRequestUrl().queryParameter("email"));
        // The ids are comma-joined in the order the by_email reply gave them.
        assertEquals(FRONT_DOOR + "," + GARDEN, remove.getRequestUrl().queryParameter("device_ids"));
        // After the delete the list is requested again.
        screen.takeRequest("GET /v1/users/devices/user_sharing");
        SignedInMainScreen.waitFor(() -> find(users, "ann@example.com") == null && find(users, "cy@example.com") != null, 5000);
    }

    /**
     * The drawer's Device menu, Scan QR code: the scanner shows what the phone's back camera sees (its
     * preview, once the screen's surface is there).
     */
    private static ScanFragment scanScreen(MainActivity main) {
        tapDeviceMenuItem(main, main.getString(R.string.scan_qr_code));
        SignedInMainScreen.waitFor(() -> shown(main, ScanFragment.class) != null, 5000);
        ScanFragment scan = (ScanFragment) shown(main, ScanFragment.class);
        // mBarcodeView is the scan fragment's field; the preview lives in the BarcodeView it
        // wraps.
        BarcodeView scanner = scan.mBarcodeView.getBarcodeView();
        TextureView preview = preview(scanner);
        // The preview needs a laid-out, non-zero size before its surface is announced.
        SignedInMainScreen.waitFor(() -> preview.getWidth() > 0, 5000);
        // the preview's surface, which a device's drawing makes
        SurfaceTexture texture = new SurfaceTexture(0);
        preview.setSurfaceTexture(texture);
        // The test hands the scanner its surface and calls the listener itself with the preview's
        // size.
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, preview.getWidth(), preview.getHeight());
        // The scanner has asked for frames once the shadow camera holds a preview callback;
        // invokePreviewCallback needs it set.
        SignedInMainScreen.waitFor(() -> ReflectionHelpers.getField(shadowOf(camera(scanner)), "previewCallback") != null, 5000);
        return scan;
    }

    private static Camera camera(BarcodeView scanner) {
        // The Camera is reached through the private cameraManager field of the scanner's camera
        // instance.
        return ((CameraManager) ReflectionHelpers.getField(scanner.getCameraInstance(), "cameraManager")).getCamera();
    }

    private static TextureView preview(View view) {
        // Searches depth-first, children before the view itself, and returns the first TextureView
        // found, or null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextureView found = preview(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return view instanceof TextureView ? (TextureView) view : null;
    }

    /** The camera held over a QR code: one preview frame (NV21, the code drawn in its brightness). */
    private static void showCode(ScanFragment scan, String code) throws Exception {
        Camera camera = camera(scan.mBarcodeView.getBarcodeView());
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The code takes half the shorter preview side: for 640x480 it is 240 px square.
        int side = Math.min(size.width, size.height) / 2;
        BitMatrix qr = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, side, side);
        // An NV21 frame is width*height luma bytes followed by half as many chroma bytes: 640x480
        // gives 460800 bytes. Filling with 128 leaves the chroma neutral.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // The code is centred: for 640x480 and side 240, x is shifted by 200 and y by 120.
                int qx = x - (size.width - side) / 2, qy = y - (size.height - side) / 2;
                boolean dark = qx >= 0 && qx < side && qy >= 0 && qy < side && qr.get(qx, qy);
                // Only the luma plane is written, 0 for dark modules and 255 elsewhere, so the
                // decoder sees the code as brightness.
                frame[y * size.width + x] = (byte) (dark ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
    }

    private static void cameraAllowed() {
        // Grants the camera permission and registers one back-facing camera at index 0, for the
        // scanner to open.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
    }

    /**
     * A share code the server refuses: the scan fails with the server's reason; after OK the same code,
     * scanned again, goes to the server again.
     */
    @Test
    @Config(qualifiers = "w412dp-h915dp")
    public void aRefusedShareCodeCanBeScannedAgainAfterOk() throws Exception {
        // A status 0 entry with a msg is the refusal whose reason should show in the failure
        // dialog.
        SignedInMainScreen screen = sharingScreen().reply("PUT /v1/users/devices/qr_code/verify_share_token/share-code-1",
                "{\"device_share\":[{\"device_id\":\"" + FRONT_DOOR + "\",\"status\":0,\"msg\":\"Share code expired\"}]}");
        cameraAllowed();
        MainActivity main = screen.start();
        ScanFragment scan = scanScreen(main);

        showCode(scan, "share-code-1");
        screen.takeRequest("PUT /v1/users/devices/qr_code/verify_share_token/share-code-1");
        SignedInMainScreen.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000);
        // This dialog is the framework AlertDialog, not the AppCompat one cast above.
        android.app.AlertDialog failed = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(find(failed.getWindow().getDecorView(), "Share code expired") != null);
        // Tapping OK closes the failure dialog, after which the scanner must accept the same code
        // again.
        ViewCalls.tap(failed.getButton(DialogInterface.BUTTON_POSITIVE));

        // The same code is shown again and must reach the server a second time, so a refused code
        // is not ignored as already seen.
        showCode(scan, "share-code-1");
        screen.takeRequest("PUT /v1/users/devices/qr_code/verify_share_token/share-code-1");
    }

    /** The scan screen left by Back: its presenter no longer holds it on the app's bus. */
    @Test
    @Config(qualifiers = "w412dp-h915dp")
    public void theScanScreenLeftLetsItsPresenterGo() {
        cameraAllowed();
        MainActivity main = sharingScreen().start();
        ScanFragment scan = scanScreen(main);

        // Back leaves the scan screen; the wait lets the pop finish.
        main.onBackPressed();
        SignedInMainScreen.idle(500);
        assertNull(shown(main, ScanFragment.class));
        // The presenter's view is null after the screen is left, so the presenter no longer holds
        // the fragment.
        assertNull(((ScanBarCodePresenter) ReflectionHelpers.getField(scan, "scanPresenter")).view);
    }
}
