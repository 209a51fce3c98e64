/*
 * Serializable holder for a single profile name string, set and read through the getter and setter
 * with no checks.
 */
package com.elvavo.management.messages.dto;

import java.io.Serializable;
import proguard.annotation.KeepPublicClassMembers;

/**
 * Profile the server assigns to the device in the provisional information.
 */
@KeepPublicClassMembers
public class MUMSDeviceProfile implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Null until set; toString prints it without quotes, so null shows as the word null.
     */
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "MUMSDeviceProfile{" +
                "name=" + name +
                '}';
    }
}
