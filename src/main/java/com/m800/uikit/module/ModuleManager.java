/*
 * Contract for reaching each service module: executors, utilities, SDK, chat, contacts and calls.
 */
package com.m800.uikit.module;

public interface ModuleManager {

    ExecutorModule getExecutorModule();

    UtilsModule getUtilsModule();

    M800SDKModule getM800SdkModule();

    ChatModule getChatModule();

    ContactModule getContactModule();

    CallModule getCallModule();
}
