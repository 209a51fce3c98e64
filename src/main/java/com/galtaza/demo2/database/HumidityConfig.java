package com.galtaza.demo2.database;

/**
 * Adds no fields. Only min_ver from BaseConfig is mapped.
 */
public class HumidityConfig extends BaseConfig {
    /**
     * The Firebase mapper needs this public no-argument constructor.
     */
    public HumidityConfig() {
        super();
    }

    public HumidityConfig(String min_ver) {
        super(min_ver);
    }
}
