/*
 * Converts between the native StringList and StringMap containers and Java lists, maps and Android
 * Bundles. The two native-to-Java map converters list the keys through MSMEUtils.keys and toList,
 * then copy each value by its key.
 */
package com.m800.msme.call;

import android.os.Bundle;

import com.m800.msme.jni.MSMEUtils;
import com.m800.msme.jni.StringList;
import com.m800.msme.jni.StringMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

public class ConversionUtils {
    @Nonnull
    public static List<String> toList(StringList list) {
        List<String> result = new ArrayList<>();
        // Null input gives an empty list instead of null, which matches the @Nonnull result that
        // toBundle and toJavaMap iterate over.
        if(list==null){
            return result;
        }
        for(int i=0;i<list.size();i++){
            result.add(list.get(i));
        }
        return result;
    }

    @Nonnull
    public static Bundle toBundle(StringMap map) {
        Bundle bundle = new Bundle();
        // Null and empty maps both return an empty Bundle; the empty check also skips the native
        // key lookup.
        if(map==null){
            return bundle;
        }
        if (map.empty()) {
            return bundle;
        }
        StringList keys = MSMEUtils.keys(map);
        for (String key : toList(keys)) {
            bundle.putString(key, map.get(key));
        }
        return bundle;
    }

    @Nonnull
    public static Map<String, String> toJavaMap(StringMap map) {

        Map<String, String> result = new HashMap<>();
        if(map==null){
            return result;
        }
        if (map.empty()) {
            return result;
        }
        StringList keys = MSMEUtils.keys(map);
        for (String key : toList(keys)) {
            result.put(key, map.get(key));
        }
        return result;
    }

    public static StringMap toStringMap(Bundle bundle){
        StringMap result=new StringMap();
        for(String key:bundle.keySet()) {
            Object obj = bundle.get(key);
            if(obj!=null) {
                if (obj instanceof String) {
                    result.set(key, (String)obj);
                } else {
                    // Non-String values are stored as text, e.g. an Integer 5 becomes "5"; null
                    // values are skipped, so no key maps to null.
                    result.set(key, String.valueOf(obj));
                }
            }
        }
        return result;
    }

    public static StringMap fromJavaMap(Map<String,String> map){
        StringMap result=new StringMap();
        for(String key:map.keySet()){
            String value=map.get(key);
            // Entries with a null value are dropped, so only non-null strings reach the native
            // map.
            if(value!=null){
                result.set(key,value);
            }
        }
        return result;
    }
}
