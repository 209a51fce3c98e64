/*
 * Adapts a native client resource (host, port, priority, protocol and type) to the public
 * M800ClientResource API. Each getter and setter forwards straight to the one wrapped
 * MSMEClientResource, so the wrapper keeps no copy of any value.
 */
package com.m800.msme.call;

import com.m800.msme.api.M800ClientConfiguration;
import com.m800.msme.jni.MSMEClientResource;
import com.m800.msme.jni.StringMap;

public class ClientResourceWrapper extends M800ClientConfiguration.M800ClientResource {
    /**
     * Final and set once by whichever constructor runs; a setter changes this native object
     * itself, so the change is also seen through getResource().
     */
    private final MSMEClientResource resource;

    protected ClientResourceWrapper(MSMEClientResource resource) {
        this.resource = resource;
    }

    public ClientResourceWrapper() {
        // Starts from an empty StringMap, so every field holds whatever the native side defaults
        // to; M800ClientFactory.getClientResource builds resources through this constructor.
        resource = MSMEClientResource.createResource(new StringMap());
    }

    protected MSMEClientResource getResource() {
        return resource;
    }

    @Override
    public String getHost() {
        return resource.host();
    }

    @Override
    public int getPort() {
        return resource.port();
    }

    @Override
    public String getPriority() {
        return resource.priority();
    }

    @Override
    public String getProtocol() {
        return resource.protocol();
    }

    @Override
    public String getType() {
        return resource.type();
    }

    @Override
    public void setHost(String value) {
        resource.setHost(value);
    }

    @Override
    public void setPort(int value) {
        resource.setPort(value);
    }

    @Override
    public void setPriority(String value) {
        resource.setPriority(value);
    }

    @Override
    public void setProtocol(String value) {
        resource.setProtocol(value);
    }

    @Override
    public void setType(String value) {
        resource.setType(value);
    }
}
