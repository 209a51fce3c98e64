/*
 * Connects the settings view to event-bus requests and to a hand-written iperf3 client. The speed
 * test runs on its own thread, which speaks the control protocol over one socket and sends data
 * over a second one. Because results, progress and failures come from that worker thread, each one
 * is posted to the main looper and only reaches the view if one is still attached when it runs. At
 * most one test is tracked in iperfThread; each start or stop cancels the previous test and waits
 * for its thread to end.
 */
package com.galtaza.demo2.fragments.setting;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.events.GetInfoIperfEvent;
import com.galtaza.demo2.events.InfoCheckIperfEvent;
import com.galtaza.demo2.events.InfoIperfReturnEvent;
import com.galtaza.demo2.events.show.ShowBackgroundMonitoringEvent;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.models.responses.InfoIperf;
import com.galtaza.demo2.utils.CacheManager;
import com.utils.DeviceCap;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.List;
import java.util.Locale;

/**
 * Presenter of the app settings screen: the network speed test (an iperf3 TCP upload to the server
 * the cloud names), the background monitoring link, the pan-tilt check over the cached cameras and
 * logout.
 */
public class SettingPresenter extends EventListeningPresenter<SettingView> {
    private static final String TAG = "SettingPresenter";

    /**
     * Every callback from the test thread goes through this main-looper handler, so the view is
     * only ever called on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The one test this presenter tracks; stopIperf clears it before cancelling, so a following
     * testIperf can store its new thread right away.
     */
    private IperfTestThread iperfThread;

    public void loadInfoIperf() {
        post(new GetInfoIperfEvent());
    }

    /**
     * A failed lookup leaves the speed test row hidden.
     */
    @Subscribe
    public void onEvent(InfoIperfReturnEvent event) {
        InfoIperf infoIperf = event.getInfoIperf();
        if (infoIperf == null || view == null) {
            return;
        }

        view.showIpfer(infoIperf.getUrl(), infoIperf.getPort());
    }

    public boolean anyCameraSupportPantil() {
        // A null cached list, or one with no camera that passes DeviceCap.isSupportPantil, gives
        // false; the first match returns true.
        List<Device> devices = CacheManager.loadKodakDevices();
        if (devices != null) {
            for (Device device : devices) {
                if (DeviceCap.isSupportPantil(device.getDeviceId())) {
                    return true;
                }
            }
        }

        return false;
    }

    public void showBackgroundMonitoringSetting() {
        post(new ShowBackgroundMonitoringEvent());
    }

    public void doLogout() {
        // Logout is handled by a fresh MainSettingPresenter, which this presenter does not start
        // or keep.
        new MainSettingPresenter().doLogout();
    }

    /**
     * Starts a test in the background, stopping a running one first. Progress goes to
     * showSecondNumber once a second; the summary goes to showResultIperf and is reported to the
     * cloud; any failure to talk to the server ends in connectIperfFail.
     */
    public void testIperf(Context context, String host, String port) {
        try {
            // A running test is cancelled first, so two tests never send data at the same time; if
            // this wait is interrupted, the interrupt flag is set again and the new test still
            // starts.
            stopIperf(context);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }

        int portNumber;
        try {
            // A null port fails at trim and a non-numeric one fails at parseInt; both are caught
            // here and reported as a connection failure without starting a thread.
            portNumber = Integer.parseInt(port.trim());
        } catch (Exception e) {
            Log.w(TAG, "Invalid iperf port: " + port);
            deliverFailure();
            return;
        }

        iperfThread = new IperfTestThread(host, portNumber);
        iperfThread.start();
    }

    /**
     * Stops the running test, if any, and waits for its thread to end.
     */
    public void stopIperf(Context context) throws InterruptedException {
        IperfTestThread thread = iperfThread;
        iperfThread = null;
        // cancel closes both sockets, so a blocked read or write in the thread fails at once, and
        // join then waits at most 5 seconds for the thread to end.
        if (thread != null) {
            thread.cancel();
            thread.join(5000);
        }
    }

    private void deliverProgress(final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.showSecondNumber(message);
                }
            }
        });
    }

    private void deliverResult(final String ip, final String result, final String host) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The cloud report is posted before the view is checked, so the result is reported
                // even when no view is attached.
                post(new InfoCheckIperfEvent(ip, result, host));
                if (view != null) {
                    view.showResultIperf(result);
                }
            }
        });
    }

    private void deliverFailure() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.connectIperfFail();
                }
            }
        });
    }

    /**
     * One iperf3 client run: a single TCP stream sending from this phone for TEST_SECONDS.
     */
    private class IperfTestThread extends Thread {
        // iperf3 control states, sent as one signed byte
        private static final int TEST_START = 1;
        /**
         * Any state byte not listed here falls to the default branch of runTest and ends the test
         * as a failure.
         */
        private static final int TEST_RUNNING = 2;
        private static final int TEST_END = 4;
        private static final int PARAM_EXCHANGE = 9;
        private static final int CREATE_STREAMS = 10;
        private static final int EXCHANGE_RESULTS = 13;
        private static final int DISPLAY_RESULTS = 14;
        private static final int IPERF_DONE = 16;

        /**
         * 36 random characters followed by one zero byte; the same cookie is sent on both sockets,
         * which ties the data stream to this control session.
         */
        private static final int COOKIE_SIZE = 37;
        private static final int TEST_SECONDS = 10;
        /**
         * 128 KiB per write; this is also the block length sent to the server as "len".
         */
        private static final int BLOCK_SIZE = 128 * 1024;
        private static final int CONNECT_TIMEOUT_MS = 10000;
        /**
         * A control read that blocks longer than 20 seconds throws, so a server that goes silent
         * ends in a failure instead of hanging the thread.
         */
        private static final int READ_TIMEOUT_MS = 20000;

        private final String host;
        private final int port;
        /**
         * volatile because cancel runs on the caller's thread while run reads the flag and the
         * sockets on this thread.
         */
        private volatile boolean cancelled;
        private volatile Socket controlSocket;
        private volatile Socket dataSocket;

        IperfTestThread(String host, int port) {
            super("iperf-test");
            this.host = host;
            this.port = port;
        }

        void cancel() {
            cancelled = true;
            closeQuietly(dataSocket);
            closeQuietly(controlSocket);
            // Closing the sockets, rather than the interrupt alone, is what unblocks socket reads
            // and writes.
            interrupt();
        }

        @Override
        public void run() {
            try {
                String result = runTest();
                // After a cancel, both the result and the failure are dropped, so a test that was
                // stopped reports nothing to the view.
                if (!cancelled) {
                    deliverResult(controlSocket.getLocalAddress().getHostAddress(), result, host);
                }
            } catch (IOException | JSONException e) {
                Log.w(TAG, "iperf test failed: " + e);
                if (!cancelled) {
                    deliverFailure();
                }
            } finally {
                closeQuietly(dataSocket);
                closeQuietly(controlSocket);
            }
        }

        private String runTest() throws IOException, JSONException {
            byte[] cookie = makeCookie();

            controlSocket = new Socket();
            // Checked after the socket is assigned: if cancel ran just before this assignment, it
            // found no socket to close, and this check catches that case.
            if (cancelled) {
                throw new IOException("iperf test cancelled");
            }
            controlSocket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
            controlSocket.setSoTimeout(READ_TIMEOUT_MS);
            controlSocket.setTcpNoDelay(true);
            DataInputStream controlIn = new DataInputStream(controlSocket.getInputStream());
            OutputStream controlOut = controlSocket.getOutputStream();
            controlOut.write(cookie);
            controlOut.flush();

            long sentBytes = 0;
            double sendSeconds = 0;
            JSONObject serverResults = null;

            while (true) {
                // The server leads the session, and each state byte it sends selects one step
                // below; the loop only ends when DISPLAY_RESULTS returns or when an exception is
                // thrown.
                int state = controlIn.readByte();
                switch (state) {
                    case PARAM_EXCHANGE:
                        JSONObject params = new JSONObject();
                        params.put("tcp", true);
                        params.put("omit", 0);
                        params.put("time", TEST_SECONDS);
                        params.put("parallel", 1);
                        params.put("len", BLOCK_SIZE);
                        params.put("client_version", "3.1");
                        writeJson(controlOut, params);
                        break;
                    case CREATE_STREAMS:
                        dataSocket = new Socket();
                        if (cancelled) {
                            throw new IOException("iperf test cancelled");
                        }
                        dataSocket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
                        dataSocket.getOutputStream().write(cookie);
                        dataSocket.getOutputStream().flush();
                        break;
                    case TEST_START:
                        break;
                    case TEST_RUNNING:
                        long start = System.nanoTime();
                        // Sending runs on this thread while the control socket waits; afterwards,
                        // TEST_END tells the server the client has finished.
                        sentBytes = sendData(dataSocket.getOutputStream(), start);
                        sendSeconds = (System.nanoTime() - start) / 1e9;
                        controlOut.write(TEST_END);
                        controlOut.flush();
                        break;
                    case EXCHANGE_RESULTS:
                        writeJson(controlOut, clientResults(sentBytes, sendSeconds));
                        // The client's results must be written before the server's are read, since
                        // both sides follow this order.
                        serverResults = readJson(controlIn);
                        break;
                    case DISPLAY_RESULTS:
                        controlOut.write(IPERF_DONE);
                        controlOut.flush();
                        // The server's results may still be null here if it never sent
                        // EXCHANGE_RESULTS; summary then falls back to the local count alone.
                        return summary(sentBytes, sendSeconds, serverResults);
                    default:
                        // ACCESS_DENIED, SERVER_ERROR, SERVER_TERMINATE or a state this client
                        // does not handle
                        throw new IOException("iperf server state " + state);
                }
            }
        }

        private long sendData(OutputStream out, long startNanos) throws IOException {
            byte[] block = new byte[BLOCK_SIZE];
            // The block is filled once and the same bytes are sent on every write.
            new SecureRandom().nextBytes(block);

            long total = 0;
            long intervalBytes = 0;
            int second = 1;
            long endNanos = startNanos + TEST_SECONDS * 1000000000L;
            long nextReport = startNanos + 1000000000L;
            while (!cancelled) {
                long now = System.nanoTime();
                if (now >= endNanos) {
                    break;
                }
                out.write(block);
                total += block.length;
                intervalBytes += block.length;
                now = System.nanoTime();
                // Progress is checked after each write, so one slow write can push a report past
                // its second. For example, 100 blocks in the first second give 13,107,200 bytes,
                // reported as "1 s: 104.86 Mbits/sec".
                if (now >= nextReport) {
                    deliverProgress(String.format(Locale.US, "%d s: %.2f Mbits/sec", second,
                            intervalBytes * 8 / 1e6));
                    intervalBytes = 0;
                    second++;
                    // The next report time moves forward a whole second from its schedule rather
                    // than from now, so the reports do not drift later over the run.
                    nextReport += 1000000000L;
                }
            }
            out.flush();
            return total;
        }

        private JSONObject clientResults(long bytes, double seconds) throws JSONException {
            JSONObject stream = new JSONObject();
            stream.put("id", 1);
            stream.put("bytes", bytes);
            // Like cpu_util and jitter below, this is a fixed value because the client does not
            // measure it; only bytes and end_time carry measured numbers.
            stream.put("retransmits", -1);
            stream.put("jitter", 0);
            stream.put("errors", 0);
            stream.put("packets", 0);
            stream.put("start_time", 0);
            stream.put("end_time", seconds);

            JSONObject results = new JSONObject();
            results.put("cpu_util_total", 0);
            results.put("cpu_util_user", 0);
            results.put("cpu_util_system", 0);
            results.put("sender_has_retransmits", 0);
            results.put("streams", new JSONArray().put(stream));
            return results;
        }

        /**
         * The server's count of received bytes is preferred; the local count stands in when the
         * server sent none.
         */
        private String summary(long sentBytes, double sendSeconds, JSONObject serverResults) {
            long receivedBytes = -1;
            double receivedSeconds = 0;
            if (serverResults != null) {
                JSONArray streams = serverResults.optJSONArray("streams");
                JSONObject stream = streams != null ? streams.optJSONObject(0) : null;
                if (stream != null) {
                    // A missing bytes field gives -1, which leaves the Receiver line out of the
                    // summary.
                    receivedBytes = stream.optLong("bytes", -1);
                    receivedSeconds = stream.optDouble("end_time", 0) - stream.optDouble("start_time", 0);
                }
            }

            StringBuilder sb = new StringBuilder();
            sb.append(String.format(Locale.US, "Sender: %.2f MBytes, %.2f Mbits/sec",
                    sentBytes / 1048576.0, rate(sentBytes, sendSeconds)));
            if (receivedBytes >= 0) {
                sb.append(String.format(Locale.US, "\nReceiver: %.2f MBytes, %.2f Mbits/sec",
                        receivedBytes / 1048576.0, rate(receivedBytes, receivedSeconds)));
            }
            return sb.toString();
        }

        private double rate(long bytes, double seconds) {
            // A duration of zero or less gives 0 instead of dividing by it.
            return seconds > 0 ? bytes * 8 / seconds / 1e6 : 0;
        }

        private byte[] makeCookie() {
            final String chars = "abcdefghijklmnopqrstuvwxyz234567";
            SecureRandom random = new SecureRandom();
            byte[] cookie = new byte[COOKIE_SIZE];
            for (int i = 0; i < COOKIE_SIZE - 1; i++) {
                cookie[i] = (byte) chars.charAt(random.nextInt(chars.length()));
            }
            // The final byte stays zero, so the cookie's text is terminated by a zero byte.
            cookie[COOKIE_SIZE - 1] = 0;
            return cookie;
        }

        private void writeJson(OutputStream out, JSONObject json) throws IOException {
            byte[] data = json.toString().getBytes(StandardCharsets.UTF_8);
            // A four-byte big-endian length prefix: 300 bytes of JSON, for example, is sent as 0,
            // 0, 1, 44 before the text.
            byte[] length = {
                    (byte) (data.length >>> 24), (byte) (data.length >>> 16),
                    (byte) (data.length >>> 8), (byte) data.length};
            out.write(length);
            out.write(data);
            out.flush();
        }

        private JSONObject readJson(DataInputStream in) throws IOException, JSONException {
            int length = in.readInt();
            // A negative length, or one over 1 MiB (1,048,576 bytes), is rejected before anything
            // is allocated for it.
            if (length < 0 || length > 1 << 20) {
                throw new IOException("iperf results of " + length + " bytes");
            }
            byte[] data = new byte[length];
            in.readFully(data);
            return new JSONObject(new String(data, StandardCharsets.UTF_8));
        }

        private void closeQuietly(Socket socket) {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException ignore) {
                    // already closed
                }
            }
        }
    }
}
