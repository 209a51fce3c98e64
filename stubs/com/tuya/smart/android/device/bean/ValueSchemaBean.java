// Stand-in for the device vendor's cloud SDK, which is not served: the bounds of a numeric data point.
package com.tuya.smart.android.device.bean;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ValueSchemaBean implements Serializable {
    public String type;
    public String unit;
    public int min;
    public int max;
    public int step;
    public int scale;
}
