// Stand-in for the device vendor's cloud SDK, which is not served: the description of one data point.
package com.tuya.smart.android.device.bean;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SchemaBean implements Serializable {
    public String id;
    public String code;
    public String name;
    /** rw, ro or wr (see ModeEnum). */
    public String mode;
    /** bool, value, enum, string, raw or bitmap. */
    public String type;
    /** JSON text of the value's bounds (see ValueSchemaBean). */
    public String property;
}
