/*
 * Reads a stream of JSON status objects from the connected client, parses them with Gson into
 * LocalFirmwareStatus and forwards them to a FirmwareStatusListener. readStatusStream collects
 * characters until a closing brace arrives and hands the complete text to handleStatusMessage.
 * handleStatusMessage parses it through parseStatus and dispatches on the status code. The session
 * ends on end of stream, interruption or an IOException. Errors are only printed; no listener
 * callback is made for them.
 */
package com.galtaza.demo2.tasks;

import android.text.TextUtils;
import android.util.Log;

import com.galtaza.demo2.fragments.fwupgrade.LocalFirmwareStatus;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.InputStreamReader;

public class FirmwareStatusServer extends TcpServer {

    public FirmwareStatusServer(int serverPort) {
        super(serverPort);
    }

    /**
     * Parses only the last object in the text, from the last "{" to just past the last "}". For
     * "{"status":3}{"status":4}" that is "{"status":4}". Returns null for empty text, missing
     * braces, a "}" that precedes the last "{", or invalid JSON.
     */
    private LocalFirmwareStatus parseStatus(String statusMsg) {
        LocalFirmwareStatus localFirmwareStatus = null;
        if (!TextUtils.isEmpty(statusMsg)) {
            int startJsonLastStatusIdx = statusMsg.lastIndexOf("{");
            int stopJsonLastStatusIdx = statusMsg.lastIndexOf("}") + 1;
            // With no "}" the stop index is 0, which fails this check.
            if (startJsonLastStatusIdx >= 0 && startJsonLastStatusIdx < stopJsonLastStatusIdx) {
                try {
                    String jsonStatus = statusMsg.substring(startJsonLastStatusIdx, stopJsonLastStatusIdx);
                    Log.d("FwDebug", "Last fw status: " + jsonStatus);
                    localFirmwareStatus = new Gson().fromJson(jsonStatus, LocalFirmwareStatus.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        }
        return localFirmwareStatus;
    }

    private void readStatusStream() {
        InputStreamReader inputStreamReader = null;
        char[] statusData = new char[500];
        int count;
        // Keeps text after the last "}" across reads, so an object split between two reads is
        // joined before parsing.
        StringBuilder pending = new StringBuilder();
        try {
            // The reader decodes bytes with the platform default charset.
            inputStreamReader = new InputStreamReader(mClientSocket.getInputStream());
            while (!Thread.currentThread().isInterrupted() && (count = inputStreamReader.read(statusData, 0, statusData.length)) != -1) {
                pending.append(statusData, 0, count);
                // Example: a read of "{"status":4}{"sta" handles "{"status":4}" and keeps "{"sta"
                // for the next read. When one chunk holds several complete objects, parseStatus
                // uses only the last.
                int end = pending.lastIndexOf("}");
                if (end >= 0) {
                    String statusMsg = pending.substring(0, end + 1);
                    pending.delete(0, end + 1);
                    handleStatusMessage(statusMsg);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void handleStatusMessage(String statusMsg) {
        Log.d("FwDebug", "Update firmware status message: " + statusMsg);
        if (!TextUtils.isEmpty(statusMsg)) {
            LocalFirmwareStatus localFirmwareStatus = parseStatus(statusMsg);
            if (localFirmwareStatus != null) {
                int error = localFirmwareStatus.getError();
                int status = localFirmwareStatus.getStatus();
                // Status 4 triggers both onFirmwareUpgradeStarted and onFirmwareStatusUpdated.
                // Status 5 triggers exactly one of onFirmwareUpgradeDone or
                // onFirmwareStatusUpdated, depending on the error.
                switch (status) {
                    // upgrade has started on the device
                    case 4:
                        if (mListener != null) {
                            ((FirmwareStatusListener) mListener).onFirmwareUpgradeStarted();
                            ((FirmwareStatusListener) mListener).onFirmwareStatusUpdated(localFirmwareStatus);
                        }
                        break;

                    // upgrade finished, successfully only when no error is reported
                    case 5:
                        if (error == 0) {
                            if (mListener != null) {
                                ((FirmwareStatusListener) mListener).onFirmwareUpgradeDone();
                            }
                        } else {
                            // A status-5 failure arrives only as a status update, so the listener
                            // must check its error value.
                            if (mListener != null) {
                                ((FirmwareStatusListener) mListener).onFirmwareStatusUpdated(localFirmwareStatus);
                            }
                        }
                        break;
                    default:
                        if (mListener != null) {
                            ((FirmwareStatusListener) mListener).onFirmwareStatusUpdated(localFirmwareStatus);
                        }
                        break;
                }
            }
        }
    }

   @Override
    public void handleClientSession() {
        // readStatusStream already catches IOException. This catch covers runtime exceptions such
        // as a failed listener cast.
        try {
            readStatusStream();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setServerListener(FirmwareStatusListener listener) {
        super.setServerListener(listener);
    }

    public interface FirmwareStatusListener extends TcpServerListener {
        void onFirmwareUpgradeStarted();
        void onFirmwareStatusUpdated(LocalFirmwareStatus localFirmwareStatus);
        void onFirmwareUpgradeDone();
        void onFirmwareUpgradeFailed(LocalFirmwareStatus localFirmwareStatus);
    }
}
