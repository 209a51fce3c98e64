package com.galtaza.demo2.host;

import android.content.res.Resources;

import com.elvavo.channel.LocalXmppServer;
import com.galtaza.demo2.R;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;

/**
 * The chat SDK's servers on this machine for a chat job's test, at the ports of the SDK's host
 * settings (res/values/arrays_m800.xml): the chat server (LocalXmppServer, its domain the SDK's
 * carrier) at the XMPP host's port, the verification and sign-up servers (LocalSignupServer) at the sign-up
 * host's port, where the verification host points too.
 */
public class ChatServers implements TestRule {

    public LocalXmppServer xmpp;
    public LocalSignupServer signup;

    @Override
    public Statement apply(Statement base, Description description) {
        return new Statement() {
            @Override
            public void evaluate() throws Throwable {
                Resources res = RuntimeEnvironment.getApplication().getResources();
                String imHost = res.getStringArray(R.array.M800DefaultIMHosts)[0];
                xmpp = new LocalXmppServer(res.getString(R.string.M800DefaultCarrier), Integer.parseInt(imHost.substring(imHost.lastIndexOf(':') + 1)));
                signup = new LocalSignupServer(xmpp);
                int signupPort = new URL(res.getStringArray(R.array.M800HTTPSignupHosts)[0]).getPort();
                xmpp.apply(new Statement() {
                    @Override
                    public void evaluate() throws Throwable {
                        signup.start(signupPort);
                        try {
                            base.evaluate();
                        } finally {
                            signup.stop();
                        }
                    }
                }, description).evaluate();
            }
        };
    }
}
