package com.galtaza.demo2.fragments.scheduleap;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.host.HostTestRunner;
import com.galtaza.demo2.host.ViewCalls;
import com.obdavio.command.CommandRequest;
import com.obdavio.command.CommandSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The camera's schedule (ScheduleFragment's presenter): the schedule goes to the camera as a
 * "galtaza_scheduler" command and the camera's answer is shown. The command channel to a camera
 * (MQTT over TLS or the native P2P channel) does not run here: a session that answers as the
 * camera would stands in for it.
 */
@RunWith(HostTestRunner.class)
public class ScheduleJobTest {

    static class Camera extends CommandSession {
        CommandRequest request;
        String answer;

        Camera() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public void sendCommandRequest(CommandRequest request) {
            this.request = request;
            request.getCommandCommunicatorHandler().onCommandResponse(request.getCommand(), answer);
        }
    }

    @Test
    public void scheduleGoesToTheCameraAndItsAnswerShows() throws Exception {
        ViewCalls<ScheduleView> calls = ViewCalls.of(ScheduleView.class);
        SchedulePresenter presenter = new SchedulePresenter();
        presenter.start(calls.view);
        Camera camera = new Camera();
        presenter.setCommandSession(camera);

        camera.answer = "galtaza_scheduler: 0";
        presenter.cleanAllday();
        assertEquals("galtaza_scheduler", camera.request.getCommand());
        String params = camera.request.getCommandParams();
        assertTrue(params, params.matches("&sched_val=A{336}&sched_mod=0&sched_ver=1&tz=0&force=0"));
        assertEquals(336, ((String) calls.await("updateStatusSuccess")[0]).length());

        camera.answer = "galtaza_scheduler: -101";
        presenter.setSchedule("////", 1, 1);
        assertTrue(camera.request.getCommandParams().endsWith("&sched_mod=1&sched_ver=1&tz=0&force=1"));
        calls.await("duplicatedSet");

        camera.answer = "galtaza_scheduler: -1";
        presenter.setSchedule("////", 0, 0);
        assertEquals(AndroidApplication.getStringResource(R.string.schedule_update_fail),
                calls.await("updateStatusFaile")[0]);
        presenter.stop();
    }
}
