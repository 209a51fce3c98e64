package com.galtaza.demo2.fragments.setting;

import android.view.View;
import android.widget.TextView;

import com.galtaza.demo2.R;
import com.galtaza.demo2.activities.main.MainActivity;
import com.galtaza.demo2.host.HostTestRunner;
import com.galtaza.demo2.host.LocalApiServer;
import com.galtaza.demo2.host.SignedInMainScreen;
import com.galtaza.demo2.host.ViewCalls;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The app settings screen, opened from the drawer's menu of a signed-in user.
 */
@RunWith(HostTestRunner.class)
public class AppSettingsJobTest {

    @Rule
    public LocalApiServer api = new LocalApiServer();

    /** The project's version in pom.xml, the build's version. */
    private static String projectVersion() throws Exception {
        Element project = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File("pom.xml")).getDocumentElement();
        for (Node node = project.getFirstChild(); ; node = node.getNextSibling()) {
            if (node.getNodeName().equals("version")) {
                return node.getTextContent();
            }
        }
    }

    /**
     * The drawer's Settings opens the app settings, which name the app and the build's version; the debug
     * section shows only once debug is on (the version tapped seven times), its header then opening
     * its rows.
     */
    @Test
    @Config(qualifiers = "w412dp-h915dp")
    public void menuOpensAppSettingsWithTheVersionAndDebugRowsOnlyOnceDebugIsOn() throws Exception {
        MainActivity main = new SignedInMainScreen(api).start();
        DrawerDeviceJobsTest.tap(DrawerDeviceJobsTest.openMenu(main), "Settings");
        DrawerDeviceJobsTest.slideShut(main);
        SignedInMainScreen.idle(300);
        View settings = main.getSupportFragmentManager().findFragmentByTag(SettingFragment.class.getName()).getView();
        TextView version = settings.findViewById(R.id.textview_app_version_setting);
        assertTrue(version.isShown());
        assertEquals("App version: " + main.getString(R.string.app_name) + " " + projectVersion(), version.getText().toString());
        assertNull(DrawerDeviceJobsTest.find(settings, "Debug"));
        assertNull(DrawerDeviceJobsTest.find(settings, "Show debug info"));

        for (int i = 0; i < 7; i++) {
            ViewCalls.tap(version);
        }
        DrawerDeviceJobsTest.tap(settings, "Debug");

        assertNotNull(DrawerDeviceJobsTest.find(settings, "Show debug info"));
    }
}

