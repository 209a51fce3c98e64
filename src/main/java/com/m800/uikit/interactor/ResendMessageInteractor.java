/*
 * Asks the SDK chat message manager to resend a message by its ID on the time-consuming executor;
 * the result is always null, so success only signals that resendChatMessage returned without
 * throwing.
 */
package com.m800.uikit.interactor;

import com.m800.sdk.chat.IM800ChatMessageManager;
import com.m800.uikit.module.ModuleManager;

public class ResendMessageInteractor extends M800UIKitInteractor<Void, String, Void, Void> {

  private IM800ChatMessageManager chatMessageManager;

  public ResendMessageInteractor(ModuleManager moduleManager) {
    super(moduleManager, moduleManager.getExecutorModule().getTimeConsumingTaskExecutor());

    chatMessageManager = moduleManager.getM800SdkModule().getChatMessageManager();
  }

  @Override
  protected Void onExecute(String chatMessageId) throws Exception {
    chatMessageManager.resendChatMessage(chatMessageId);

    return null;
  }
}
