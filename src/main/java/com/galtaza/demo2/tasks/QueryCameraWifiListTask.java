/*
 * Fetches the camera's Wi-Fi list over HTTP on a background thread and parses the XML reply.
 * doInBackground waits up to about ten seconds for a Wi-Fi network. It then sends
 * "/?req=get_rt_list" with Basic authentication to port 80 of the broadcast IP stored in
 * SetupCameraPreferences. A 200 reply is parsed with SAX and XmlWifiListContentHandler into
 * parsedWifiList. onPostExecute(Boolean) hands that list to the listener whether or not the query
 * succeeded.
 */
package com.galtaza.demo2.tasks;

import android.content.Context;
import android.net.Network;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;

import com.galtaza.demo2.models.CameraWifiEntry;
import com.galtaza.demo2.parser.XmlWifiListContentHandler;
import com.galtaza.demo2.persistances.SetupCameraPreferences;
import com.galtaza.demo2.utils.NetworkUtils;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class QueryCameraWifiListTask extends AsyncTask<String, String, Boolean> {
    public static final int MAX_RETRY_TIME = 0;
    public static final int NO_UPDATE = 2;
    public static final int NEW_APP_AVAILABLE = 1;

    private QueryWifiListListener listener;
    private String queryUrl = null;
    private Handler handler;
    private List parsedWifiList;
    private Context context;

    private SetupCameraPreferences preferences;

    public QueryCameraWifiListTask(Context c) {
        context = c;
        handler = null;
        preferences = new SetupCameraPreferences();
    }

    @Override
    protected void onPreExecute() {
    }

    protected void onPostExecute(List<CameraWifiEntry> wifiEntries) {
    }

    public void setQueryWifiListListener(QueryWifiListListener listener) {
        this.listener = listener;
    }

    protected Boolean doInBackground(String... params) {
        boolean retVal = false;
        // maxRetries-- > 0 passes 10 times, so with 1 s sleeps the wait lasts at most about 10 s.
        // The query runs afterwards whether or not Wi-Fi appeared.
        int maxRetries = 10;
        while (maxRetries-- > 0 && !isCancelled()) {
            if(NetworkUtils.getWifiNetwork() != null) {
                Log.d("Setup", "Query Wi-Fi list, Wi-Fi network is already available, start query Wi-Fi list");
                break;
            } else {
                Log.d("Setup", "Query Wi-Fi list, Wi-Fi network is still not available, waiting...");
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    //will process query Wi-Fi list even if Wi-Fi network is not available
                }
            }
        }
        String command = "get_rt_list";
        String urlStr = String.format("%1$s%2$s%3$s", "http://",
                preferences.getBroadcastIp() + ":80",
                "/?req=" + command);


        Network wifiNetwork = null;
        HttpURLConnection urlConnection = null;
        InputStream inputStream = null;
        boolean isVpnOn = NetworkUtils.isVpnActive();

        try {
            URL url = new URL(urlStr);

            wifiNetwork = NetworkUtils.getWifiNetwork();
            // Opening through the Wi-Fi Network routes the request over Wi-Fi even when another
            // network is the default. With a VPN active, or with no Wi-Fi network, default routing
            // is used.
            if(wifiNetwork != null && !isVpnOn){
                Log.d("Setup", "Force query Wi-Fi list command via Wi-Fi: " + urlStr);
                urlConnection = (HttpURLConnection) wifiNetwork.openConnection(url);
            } else {
                Log.d("Setup", "Send query Wi-Fi list command: " + urlStr);
                urlConnection = (HttpURLConnection) url.openConnection();
            }

            String userCredentials = "camera:000000";
            // NO_WRAP keeps the Base64 text on one line with no trailing newline, which a header
            // value cannot contain.
            String auth = "Basic " + Base64.encodeToString(userCredentials.getBytes("UTF-8"),
                    Base64.NO_WRAP);

            urlConnection.addRequestProperty("Authorization", auth);
            urlConnection.setConnectTimeout(20 * 1000);
            urlConnection.setReadTimeout(30 * 1000);

            // getResponseCode sends the request. Any other code leaves inputStream null and takes
            // the failure branch below.
            if (urlConnection.getResponseCode() == 200) {

                inputStream = new DataInputStream(
                        new BufferedInputStream(urlConnection.getInputStream(), 4096));

            }

            if (inputStream != null){
                SAXParserFactory spf = SAXParserFactory.newInstance();
                SAXParser sp = spf.newSAXParser();
                XMLReader xr = sp.getXMLReader();

                // never resolve external entities from the response
                xr.setEntityResolver(new EntityResolver() {
                    @Override
                    public InputSource resolveEntity(String publicId, String systemId) {
                        // Returning an empty source rather than null stops SAX from falling back
                        // to opening the entity's system identifier.
                        return new InputSource(new StringReader(""));
                    }
                });

                XmlWifiListContentHandler xmlContentHandler = new XmlWifiListContentHandler(true);

                xr.setContentHandler(xmlContentHandler);

                InputSource inputSource = new InputSource(inputStream);

                xr.parse(inputSource);

                // parsedWifiList is only set after a full parse; on any failure it keeps its
                // earlier value, which for a new task is null.
                parsedWifiList = xmlContentHandler.getParsedData();


                retVal = true;
            } else {
                retVal = false;
                Log.d("Setup", "Query Wi-Fi list failed, no input stream");
            }
        } catch (Exception e) {
            // Any exception, including a parse error, leaves retVal false.
            e.printStackTrace();
        } finally {
            if(inputStream != null){
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }


        return retVal;
    }

    /**
     * The Boolean result is ignored, so after a failure the listener receives whatever
     * parsedWifiList holds, normally null.
     */
    protected void onPostExecute(Boolean result) {
        if(listener != null){
            listener.onQueryWifiListCompleted(parsedWifiList);
        }
    }

    public interface QueryWifiListListener {
        void onQueryWifiListCompleted(List<CameraWifiEntry> parsedWifiList);
    }
}
