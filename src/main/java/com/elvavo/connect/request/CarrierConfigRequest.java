/*
 * Fetches a carrier's configuration with a signed GET, trying each fallback host from the
 * ConnectionConfig in turn through the base class's loop. The constructor snapshots the host list
 * and platform identifier. buildUrl picks a host by index, and createConnection signs each attempt
 * with a fresh date and nonce, using the carrier alias as the signing key and the device ID as the
 * user name.
 */
package com.elvavo.connect.request;

import android.content.Context;

import com.elvavo.connect.HttpClientConnection;
import com.elvavo.connect.HttpRequestBuilder;
import com.elvavo.connect.impl.ConnectionConfig;
import com.elvavo.management.messages.UserLocation;
import com.elvavo.utils.DeviceInfo;
import com.elvavo.utils.TaskExecutor;

import java.io.IOException;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class CarrierConfigRequest extends HttpRequest<String, UserLocation> {
    private String platformId;
    /**
     * Copied once at construction; hostCount and buildUrl index into it, so later changes to the
     * config's hosts are not seen.
     */
    private List hosts = new ArrayList();

    public CarrierConfigRequest(
            Context context,
            TaskExecutor executor,
            RequestSigner signer,
            ConnectionConfig connection) {

        super(context, UserLocation.class, executor, signer, connection);

        hosts.addAll(Arrays.asList(connection.getFallbackHosts()));
        platformId = connection.getDeviceInfo().getPlatformIdentifier();
    }

    private String httpDate() {
        DateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        // Formats an HTTP-style date in GMT and strips any +00:00 text, so a zone printed as
        // GMT+00:00 becomes GMT.
        return dateFormat.format(new Date()).replace("+00:00", "");
    }

    private String buildConfigUrl(String carrierAlias, int index) {
        // With host H, alias A and platform P this gives
        // H/1.0/carriers/aliases/A/platforms/P/config; the leading empty string turns the raw list
        // element into text.
        return "" + hosts.get(index) + "/1.0/carriers/aliases/" + carrierAlias + "/platforms/" + platformId + "/config";
    }

    @Override
    protected String buildUrl(String carrierAlias, int index) {
        return buildConfigUrl(carrierAlias, index);
    }

    @Override
    protected HttpClientConnection createConnection(URL url, String carrierAlias) throws IOException {
        DeviceInfo deviceInfo = new DeviceInfo(this.context);
        String deviceUniqueId = deviceInfo.getDeviceId();
        String sendTime = httpDate();
        String mNonce = String.valueOf(System.currentTimeMillis());

        // Token based authentication
        String authToken = signer.sign(carrierAlias, deviceUniqueId, sendTime, mNonce);

        return new HttpRequestBuilder(url, "GET")
                .setConnectTimeout(connection.getSocketTimeoutMs())
                .setReadTimeout(connection.getReadTimeoutMs())
                .addHeader("Authorization", authToken)
                .addHeader("DEVICE_UNIQUE_ID", deviceUniqueId)
                .addHeader("X-M-Date", sendTime)
                .addHeader("X-M-Nonce", mNonce)
                .open();
    }

    @Override
    protected int hostCount() {
        return hosts.size();
    }
}
