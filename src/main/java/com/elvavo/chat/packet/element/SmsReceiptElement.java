/*
 * Reads an SMS delivery receipt from child tags named status, segment-count, failed-segment-count,
 * code and cost, matched after lowercasing, and exposes each through a getter. Any other tag is
 * ignored, and toXML produces no output.
 */
package com.elvavo.chat.packet.element;

import com.elvavo.Log;
import com.elvavo.channel.packet.extension.BaseElvavoExtension;
import com.elvavo.chat.packet.MessageElementType;

import java.io.IOException;

import javax.annotation.Nullable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SmsReceiptElement extends BaseElvavoExtension {
    private static final String logTag = "x";
    private String status;
    /**
     * The counts and the cost start at zero. They keep their current value when their tag is
     * missing or cannot be parsed.
     */
    private int segmentCount;
    private int failedSegmentCount;
    private int code;
    private double cost;

    public SmsReceiptElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        super(parser);
    }

    @Nullable
    public String getStatus() {
        return status;
    }

    public int getSegmentCount() {
        return segmentCount;
    }

    public int getFailedSegmentCount() {
        return failedSegmentCount;
    }

    public int getCode() {
        return code;
    }

    public double getCost() {
        return cost;
    }

    @Override
    public String getElementName() {
        return MessageElementType.SMS_RECEIPT.getName();
    }

    @Override
    public String getNamespace() {
        return MessageElementType.SMS_RECEIPT.getNamespace();
    }

    @Override
    protected void parseElement(String elementName, XmlPullParser parser) throws XmlPullParserException, IOException {
        switch (elementName.toLowerCase()) {
            case "status":
                // status stays null when no status tag arrives.
                status = parser.nextText();
                break;
            case "segment-count":
                try {
                    // Integer.valueOf("3") stores 3. Text such as "3.5", or an empty body, throws
                    // NumberFormatException, which is logged and leaves segmentCount unchanged.
                    segmentCount = Integer.valueOf(parser.nextText());
                } catch (Exception e) {
                    Log.e(logTag, "Failed to parse segmentCount", e);
                }
                break;
            case "failed-segment-count":
                try {
                    failedSegmentCount = Integer.valueOf(parser.nextText());
                } catch (Exception e) {
                    Log.e(logTag, "Failed to parse failedSegmentCount", e);
                }
                break;
            case "code":
                try {
                    code = Integer.valueOf(parser.nextText());
                } catch (Exception e) {
                    Log.e(logTag, "Failed to parse code", e);
                    // Unlike the other numbers, a code that fails to parse is set to -1, so it can
                    // be told apart from an absent code, which stays 0.
                    code = -1;
                }
                break;
            case "cost":
                try {
                    // Double.valueOf accepts forms such as "0.05" or "1e-2". A failure is logged
                    // and leaves cost unchanged.
                    cost = Double.valueOf(parser.nextText());
                } catch (Exception e) {
                    Log.e(logTag, "Failed to parse cost", e);
                }
                break;
        }
    }

    public void setCode(int errorCode) {
        this.code = errorCode;
    }

    @Override
    public CharSequence toXML() {
        return null;
    }
}
