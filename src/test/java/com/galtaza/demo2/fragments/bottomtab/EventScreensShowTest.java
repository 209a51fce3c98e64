package com.galtaza.demo2.fragments.bottomtab;

import androidx.fragment.app.Fragment;

import com.android.appkit.AndroidApplication;
import com.android.appkit.event.FragmentDoAttachEvent;
import com.android.appkit.event.OfflineFragmentDoAttachEvent;
import com.galtaza.demo2.fragments.deviceinner.event.DeviceInnerEventPresenter;
import com.galtaza.demo2.fragments.homeevent.EventFragment;
import com.galtaza.demo2.fragments.video.VideoPlayFragment;
import com.galtaza.demo2.fragments.videobrowser.GalleryBrowserFragment;
import com.galtaza.demo2.fragments.videobrowser.GalleryBrowserOfflineFragment;
import com.galtaza.demo2.host.HostTestRunner;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The event and media screens the user opens: each action asks the activity for exactly one
 * screen, the one its show event stands for.
 */
@RunWith(HostTestRunner.class)
public class EventScreensShowTest {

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
}
