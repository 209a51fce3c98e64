/*
 * Call-wait feature config that holds only the inherited minimum-version string.
 */
package com.galtaza.demo2.database.configure;

public class CallWaitConfig extends BaseConfig {

    public CallWaitConfig() {
    }

    public CallWaitConfig(String min_ver) {
        super(min_ver);
    }

}
