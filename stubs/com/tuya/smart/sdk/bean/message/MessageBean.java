// Stand-in for the device vendor's cloud SDK, which is not served: one message of the account's message centre.
package com.tuya.smart.sdk.bean.message;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class MessageBean {
    private String id;
    /** The device the message is about. */
    private String msgSrcId;
    private String msgContent;
    private String msgTypeContent;
    private int msgType;
    /** Seconds since the epoch. */
    private int time;
    private String icon;
    /** Picture URL(s) attached to the message. */
    private String attachPics;
    private List<String> attachVideos;
}
