// Stand-in for com.xiaomi.mipush.sdk.MiPushMessage of the MiPush SDK (a jar download, not on
// Maven): a message delivered to the app, here only its content.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
