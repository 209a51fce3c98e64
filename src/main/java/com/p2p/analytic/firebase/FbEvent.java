package com.p2p.analytic.firebase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Parameters are kept in insertion order. Null parameters are ignored by addParam but not by
 * setParams.
 */
public class FbEvent {
    private String name = null;
    private List params = new ArrayList();

    public void addParam(FbParam param ){
        if(param != null){
            params.add(param);
        }
    }

    public String getName() {
        return name;
    }

    public List<FbParam> getParams() {
        return params;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParams(List<FbParam> params) {
        // Clearing also empties any list a caller got earlier from getParams. A null
        // argument throws in the copy.
        List copy = new ArrayList(params);
        this.params.clear();
        this.params = copy;
    }

    @Override
    public String toString(){
        return String.format(Locale.US,"%s, params %s",name, params);
    }
}
