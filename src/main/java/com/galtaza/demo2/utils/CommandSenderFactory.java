/*
 * Maps a sender type constant to a shared CommandSender instance; any unrecognized type falls back
 * to the camera helper.
 */
package com.galtaza.demo2.utils;

public class CommandSenderFactory {
    public static final int COMMAND_SENDER_CAMERA = 1;
    public static final int COMMAND_SENDER_REPEATER = 2;

    public static CommandSender createCommandSender(int commandSenderType) {
        switch (commandSenderType) {
            case COMMAND_SENDER_CAMERA:
                // Returns the singleton, so every caller asking for the same type gets the same
                // object.
                return CommandHelper.getInstance();
            case COMMAND_SENDER_REPEATER:
                return RepeaterCommandHelper.getInstance();
            default:
                return CommandHelper.getInstance();
        }
    }
}
