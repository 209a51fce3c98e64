package com.tuya.smart.android.demo.base.utils;

import android.os.Message;

/**
 * Builds handler messages. arg1 carries the result: 0 success, otherwise failure (or a count).
 */
public class MessageUtil {

    public static Message getMessage(int what, int arg1) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.arg1 = arg1;
        return msg;
    }

    public static Message getMessage(int what, int arg1, Object obj) {
        Message msg = getMessage(what, arg1);
        msg.obj = obj;
        return msg;
    }
}
