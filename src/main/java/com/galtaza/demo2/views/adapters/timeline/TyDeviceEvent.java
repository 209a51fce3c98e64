/*
 * Adapts an SDK MessageBean to the TimelineEvent interface, with each getter and setter reading or
 * writing the wrapped bean. Changes made through setSnapshot or setVideo land on that bean. update
 * swaps in another TyDeviceEvent's bean and ignores other event types.
 */
package com.galtaza.demo2.views.adapters.timeline;

import com.galtaza.demo2.utils.CalendarUtils;
import com.tuya.smart.sdk.bean.message.MessageBean;

import java.util.Calendar;
import java.util.List;

public class TyDeviceEvent implements TimelineEvent {
    private MessageBean messageBean;

    public TyDeviceEvent(MessageBean messageBean) {
        this.messageBean = messageBean;
    }

    @Override
    public String getId() {
        return this.messageBean.getId();
    }

    @Override
    public String getDeviceId() {
        return this.messageBean.getMsgSrcId();
    }

    @Override
    public Calendar getCreatedDate() {
        // The long literal 1000L makes the product long arithmetic, turning a seconds value such
        // as 1700000000 into 1700000000000 milliseconds.
        return CalendarUtils.getDateFromPicker(this.messageBean.getTime() * 1000L);
    }

    @Override
    public String getSnapshot() {
        return this.messageBean.getAttachPics();
    }

    @Override
    public void setSnapshot(String snapshot) {
        this.messageBean.setAttachPics(snapshot);
    }

    @Override
    public List<String> getVideo() {
        return this.messageBean.getAttachVideos();
    }

    @Override
    public void setVideo(List<String> videos) {
        this.messageBean.setAttachVideos(videos);
    }

    @Override
    public void update(TimelineEvent other) {
        // Any other TimelineEvent type leaves this event unchanged.
        if (other instanceof TyDeviceEvent) {
            this.messageBean = ((TyDeviceEvent) other).getMessageBean();
        }
    }

    public MessageBean getMessageBean() {
        return messageBean;
    }
}
