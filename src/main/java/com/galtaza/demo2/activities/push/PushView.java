/*
 * Contract the presenter uses to drive the incoming-call screen: preview loading and display,
 * caller details, voice prompts, moving to the main screen and MQTT session setup.
 */
package com.galtaza.demo2.activities.push;

import com.galtaza.demo2.events.EventDetailDoReturnEvent;
import com.galtaza.demo2.models.PushContent;
import com.galtaza.demo2.models.responses.Device;

import java.io.Serializable;

public interface PushView {

  void showLoadingPreview(boolean isShow);

  void showFullScreen(boolean isfull);

  void showSnackBar(String message);

  void finish();

  void showCallingName(String callName);

  void showCallingTime(String time);

  void playVoicePromote(int code);

  void directToMainActivity(PushContent pushContent, Serializable p2pConfig);

  void enableQuickReply();

  /**
   * Polled by the presenter; initMqttCommandSession is called once this returns true.
   */
  boolean hasDeviceMqttTopic();

  void initMqttCommandSession();

  void updateDeviceInfo(Device device);

  void showPreviewImageFromDeviceEvent(EventDetailDoReturnEvent event);

  void showPreviewImageFromSURL(String sUrl);
}
