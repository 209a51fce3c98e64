package com.galtaza.demo2.fragments.bottomtab;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.appkit.AndroidApplication;
import com.android.appkit.event.FragmentDoAttachEvent;
import com.android.appkit.event.OfflineFragmentDoAttachEvent;
import com.galtaza.demo2.R;
import com.galtaza.demo2.activities.main.MainActivity;
import com.galtaza.demo2.fragments.deviceinner.event.DeviceInnerEventPresenter;
import com.galtaza.demo2.fragments.homeevent.EventFragment;
import com.galtaza.demo2.fragments.video.VideoPlayFragment;
import com.galtaza.demo2.fragments.videobrowser.GalleryBrowserFragment;
import com.galtaza.demo2.fragments.videobrowser.GalleryBrowserOfflineFragment;
import com.galtaza.demo2.fragments.videobrowser.PhotoViewerFragment;
import com.galtaza.demo2.host.HostTestRunner;
import com.galtaza.demo2.host.LocalApiServer;
import com.galtaza.demo2.host.LocalMediaStore;
import com.galtaza.demo2.host.SignedInMainScreen;
import com.galtaza.demo2.host.ViewCalls;
import com.google.android.material.tabs.TabLayout;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.galtaza.demo2.fragments.setting.DrawerDeviceJobsTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The event and media screens the user opens: each action asks the activity for exactly one
 * screen, the one its show event stands for; the gallery's pictures, from the start.
 */
@RunWith(HostTestRunner.class)
public class EventScreensShowTest {

    @Rule
    public LocalApiServer api = new LocalApiServer();

    /** The attach requests the activities would get. */
    public static class Attaches {
        final List<Fragment> fragments = new ArrayList<>();

        @Subscribe
        public void onEvent(FragmentDoAttachEvent event) {
            fragments.add(event.fragment);
        }

        @Subscribe
        public void onEvent(OfflineFragmentDoAttachEvent event) {
            fragments.add(event.fragment);
        }
    }

    private static Fragment shownBy(Runnable userAction, Class<? extends Fragment> screen) {
        Attaches attaches = new Attaches();
        AndroidApplication.getEvenBusController().registerSubscriber(attaches);
        userAction.run();
        AndroidApplication.getEvenBusController().unregisterSubscriber(attaches);
        assertEquals(1, attaches.fragments.size());
        assertEquals(screen, attaches.fragments.get(0).getClass());
        return attaches.fragments.get(0);
    }

    @Test
    public void bottomTabsOpenTheEventsTabAndTheGallery() {
        BottomTabPresenter tabs = new BottomTabPresenter();
        shownBy(() -> tabs.bottomTabSelected(BottomTabPresenter.EVENT_TAB), EventFragment.class);
        shownBy(() -> tabs.bottomTabSelected(BottomTabPresenter.SCENARIO_TAB), GalleryBrowserFragment.class);

        OfflineBottomTabPresenter offlineTabs = new OfflineBottomTabPresenter();
        shownBy(() -> offlineTabs.bottomTabSelected(OfflineBottomTabPresenter.SCENARIO_TAB),
                GalleryBrowserOfflineFragment.class);
    }

    @Test
    public void playOnATimelineEventOpensItsPlayer() {
        DeviceInnerEventPresenter timeline = new DeviceInnerEventPresenter();

        Fragment player = shownBy(() -> timeline.playVideo(null, "dev1", "e1"), VideoPlayFragment.class);

        String args = player.getArguments().toString();
        assertTrue(args, args.contains("dev1") && args.contains("e1"));
    }

    /**
     * The gallery tab, on a phone-sized screen, with two pictures of the app's album in the phone's media
     * store: several pictures show on the screen; a picture tapped opens in the photo viewer; in select
     * mode a tap picks it, share hands just that picture to the phone's share sheet and delete, confirmed,
     * deletes its file and its media store entry, the other picture stays. Share and delete are tapped on
     * their words.
     */
    @Test
    @Config(qualifiers = "w412dp-h915dp")
    public void aPictureTappedInTheGalleryOpensAndPickedIsSharedAndDeleted() throws Exception {
        LocalMediaStore media = LocalMediaStore.install();
        File porch = media.addPicture("Porch@1.png", 1_700_000_000L);
        media.addPicture("Garden@2.png", 1_700_000_100L);
        MainActivity main = new SignedInMainScreen(api).start();
        ViewCalls.tap(((TabLayout) main.findViewById(R.id.tab_layout_bottom)).getTabAt(BottomTabPresenter.SCENARIO_TAB).view);
        SignedInMainScreen.waitFor(() -> shownRow(main, "Porch") != null && shownRow(main, "Garden") != null, 5000);
        View porchRow = shownRow(main, "Porch");
        assertTrue("a picture's row is as high as the list", porchRow.getHeight() * 3 < main.findViewById(R.id.list_video_items).getHeight());

        ViewCalls.tap(porchRow.findViewById(R.id.rootView));
        SignedInMainScreen.idle(500);
        Fragment viewer = main.getSupportFragmentManager().findFragmentByTag(PhotoViewerFragment.class.getName());
        assertTrue(viewer != null && viewer.isVisible());
        assertEquals(porch.getAbsolutePath(), viewer.requireArguments().getString("EXTRA_URL"));
        assertEquals("Porch", ((TextView) main.findViewById(R.id.textview_title_main)).getText().toString());
        main.onBackPressed();
        SignedInMainScreen.waitFor(() -> shownRow(main, "Porch") != null, 5000);

        ViewCalls.tap(main.findViewById(R.id.text_action_select));
        int shareWithNonePicked = colour(main.findViewById(R.id.img_gallery_share));
        ViewCalls.tap(shownRow(main, "Porch").findViewById(R.id.rootView));
        SignedInMainScreen.waitFor(() -> shownRow(main, "Porch").findViewById(R.id.layout_video_selected).isShown(), 2000);
        assertFalse(shownRow(main, "Garden").findViewById(R.id.layout_video_selected).isShown());
        assertEquals(main.getString(R.string.video_browser_title_has_item_selected, 1,
                main.getResources().getQuantityString(R.plurals.file_quantity, 1)),
                ((TextView) main.findViewById(R.id.text_selected_count)).getText().toString());

        // share and delete each show a placeholder of their own, share another while nothing is picked;
        // a tap on a word reaches its button
        int share = colour(main.findViewById(R.id.img_gallery_share));
        assertTrue(share != colour(main.findViewById(R.id.img_gallery_delete)) && share != shareWithNonePicked);
        View bar = main.findViewById(R.id.menu_gallery_bottom);
        ViewCalls.tap(find(bar, "Share"));
        ArrayList<Uri> shared = sharedByChooser();
        assertEquals(1, shared.size());
        assertTrue(shared.get(0).toString(), shared.get(0).getPath().endsWith("/Porch@1.png"));

        ViewCalls.tap(find(bar, "Delete"));
        Dialog confirm = ShadowDialog.getLatestDialog();
        ViewCalls.tap(((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE));
        SignedInMainScreen.waitFor(() -> shownRow(main, "Porch") == null, 2000);
        assertFalse(porch.exists());
        assertEquals(Collections.singletonList("Garden@2.png"), media.pictureNames());
        assertTrue(shownRow(main, "Garden") != null);
    }

    /** The colour of the placeholder an image view shows in its present state. */
    private static int colour(ImageView view) {
        return ((GradientDrawable) view.getDrawable().getCurrent()).getColor().getDefaultColor();
    }

    /** The gallery's row that shows the text, or null. */
    private static View shownRow(MainActivity main, String text) {
        RecyclerView list = main.findViewById(R.id.list_video_items);
        View view = list == null ? null : find(list, text);
        return view == null ? null : list.findContainingItemView(view);
    }

    /** The files handed to the share sheet (the chooser the gallery's share started). */
    public static ArrayList<Uri> sharedByChooser() {
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (!Intent.ACTION_CHOOSER.equals(chooser.getAction())) {
            chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableArrayListExtra(Intent.EXTRA_STREAM);
    }
}
