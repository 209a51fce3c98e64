/*
 * Holds one name and value pair for a Firebase event. FbUtils copies it into a Bundle only when
 * the name is non-empty and the value is a Boolean, Integer, Long, String, Float or Double.
 */
package com.p2p.analytic.firebase;

import java.util.Locale;

public class FbParam{
    private String name;
    private Object value;

    public FbParam(String name, Object value){
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    @Override
    public String toString(){
        return String.format(Locale.US, "%s - %s", name, value);
    }
}
