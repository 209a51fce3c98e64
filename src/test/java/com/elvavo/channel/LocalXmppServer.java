package com.elvavo.channel;

import android.util.Base64;

import org.junit.rules.ExternalResource;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The chat SDK's XMPP server on this machine for tests (RFC 6120/6121 over plain TCP): stream
 * features, SASL PLAIN against the accounts added, resource binding, session, the roster of each
 * account, messages routed between the signed-in users; every other IQ is answered
 * service-unavailable. Each stanza a client sends is kept for the test to take.
 */
public class LocalXmppServer extends ExternalResource {

    /** An element the client sent, with its attributes, text and children. */
    public static final class Element {
        public final String name;
        public final String namespace;
        public final Map<String, String> attributes = new LinkedHashMap<>();
        public final List<Element> children = new ArrayList<>();
        public String text = "";

        Element(String name, String namespace) {
            this.name = name;
            this.namespace = namespace;
        }

        public String attr(String key) {
            return attributes.get(key);
        }

        /** The first descendant of that name, or null. */
        public Element find(String childName) {
            for (Element child : children) {
                if (child.name.equals(childName)) {
                    return child;
                }
                Element found = child.find(childName);
                if (found != null) {
                    return found;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return "<" + name + " xmlns=" + namespace + " " + attributes + " " + children + " " + text + ">";
        }
    }

    private final String domain;
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, List<String[]>> rosters = new HashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final BlockingQueue<Element> received = new LinkedBlockingQueue<>();
    private ServerSocket serverSocket;

    public LocalXmppServer(String domain) {
        this.domain = domain;
    }

    public synchronized void addUser(String user, String password) {
        passwords.put(user, password);
    }

    /** A roster item (contact's bare JID, name, subscription) of a user. */
    public synchronized void addRosterItem(String user, String jid, String name, String subscription) {
        List<String[]> items = rosters.get(user);
        if (items == null) {
            items = new ArrayList<>();
            rosters.put(user, items);
        }
        items.add(new String[]{jid, name, subscription});
    }

    /** "127.0.0.1:port", the form the SDK's IM host setting takes. */
    public String hostAndPort() {
        return serverSocket.getInetAddress().getHostAddress() + ":" + serverSocket.getLocalPort();
    }

    /** The next stanza of that name a client sent, waiting up to the timeout; null if none. */
    public Element take(String name, long timeoutSeconds) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(timeoutSeconds);
        long left;
        while ((left = end - System.nanoTime()) > 0) {
            Element e = received.poll(left, TimeUnit.NANOSECONDS);
            if (e != null && e.name.equals(name)) {
                return e;
            }
        }
        return null;
    }

    /** Waits until the user has a bound session, then writes the raw stanza to it. */
    public void sendTo(String user, String stanza) throws IOException, InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!sessions.containsKey(user) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        Session session = sessions.get(user);
        if (session == null) {
            throw new IOException("no session of " + user);
        }
        session.write(stanza);
    }

    @Override
    protected void before() throws IOException {
        serverSocket = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Socket socket = serverSocket.accept();
                    Thread t = new Thread(new Session(socket), "xmpp-session");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "xmpp-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    @Override
    protected void after() {
        try {
            serverSocket.close();
            for (Session session : sessions.values()) {
                session.socket.close();
            }
        } catch (IOException ignored) {
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("'", "&apos;").replace("\"", "&quot;");
    }

    private final class Session implements Runnable {
        final Socket socket;
        OutputStream out;
        String user;
        boolean authenticated;

        Session(Socket socket) {
            this.socket = socket;
        }

        synchronized void write(String xml) throws IOException {
            out.write(xml.getBytes(StandardCharsets.UTF_8));
            out.flush();
        }

        @Override
        public void run() {
            try {
                out = socket.getOutputStream();
                XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
                parser.setInput(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                int streamDepth = 0;
                for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event == XmlPullParser.END_TAG && "stream".equals(parser.getName())) {
                        break;
                    }
                    if (event != XmlPullParser.START_TAG) {
                        continue;
                    }
                    if ("stream".equals(parser.getName())) {
                        // A new stream header (also after SASL success, nested in the old one).
                        streamDepth = parser.getDepth();
                        openStream();
                    } else if (parser.getDepth() == streamDepth + 1) {
                        Element stanza = read(parser);
                        received.add(stanza);
                        handle(stanza);
                    }
                }
            } catch (Exception e) {
                // The client closed the socket.
            } finally {
                if (user != null) {
                    sessions.remove(user, this);
                }
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
        }

        private Element read(XmlPullParser parser) throws Exception {
            Element element = new Element(parser.getName(), parser.getNamespace());
            for (int i = 0; i < parser.getAttributeCount(); i++) {
                element.attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
            }
            StringBuilder text = new StringBuilder();
            for (int event = parser.next(); event != XmlPullParser.END_TAG; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    element.children.add(read(parser));
                } else if (event == XmlPullParser.TEXT) {
                    text.append(parser.getText());
                }
            }
            element.text = text.toString();
            return element;
        }

        private void openStream() throws IOException {
            StringBuilder sb = new StringBuilder("<?xml version='1.0'?><stream:stream xmlns='jabber:client'"
                    + " xmlns:stream='http://etherx.jabber.org/streams' id='s" + System.nanoTime()
                    + "' from='" + domain + "' version='1.0'><stream:features>");
            if (!authenticated) {
                sb.append("<mechanisms xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><mechanism>PLAIN</mechanism></mechanisms>");
            } else {
                sb.append("<bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'/>"
                        + "<session xmlns='urn:ietf:params:xml:ns:xmpp-session'/>");
            }
            write(sb.append("</stream:features>").toString());
        }

        private void handle(Element stanza) throws IOException {
            switch (stanza.name) {
                case "auth":
                    authenticate(stanza);
                    break;
                case "iq":
                    answer(stanza);
                    break;
                case "message":
                    route(stanza);
                    break;
                default:
                    break;
            }
        }

        private void authenticate(Element auth) throws IOException {
            String[] parts = new String(Base64.decode(auth.text.trim(), Base64.DEFAULT), StandardCharsets.UTF_8)
                    .split("\u0000", -1);
            String name = parts.length == 3 ? parts[1] : null;
            String password = parts.length == 3 ? parts[2] : null;
            synchronized (LocalXmppServer.this) {
                if (name != null && password != null && password.equals(passwords.get(name))) {
                    user = name;
                    authenticated = true;
                }
            }
            write(authenticated ? "<success xmlns='urn:ietf:params:xml:ns:xmpp-sasl'/>"
                    : "<failure xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><not-authorized/></failure>");
        }

        private String fullJid(Element bind) {
            Element resource = bind.find("resource");
            return user + "@" + domain + "/" + (resource == null ? "r" : resource.text);
        }

        private void answer(Element iq) throws IOException {
            String id = escape(String.valueOf(iq.attr("id")));
            Element child = iq.children.isEmpty() ? null : iq.children.get(0);
            String ns = child == null ? "" : child.namespace;
            if ("result".equals(iq.attr("type")) || "error".equals(iq.attr("type"))) {
                return;
            }
            if (authenticated && "urn:ietf:params:xml:ns:xmpp-bind".equals(ns)) {
                write("<iq type='result' id='" + id + "'><bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'><jid>"
                        + escape(fullJid(child)) + "</jid></bind></iq>");
                sessions.put(user, this);
            } else if ("urn:ietf:params:xml:ns:xmpp-session".equals(ns)) {
                write("<iq type='result' id='" + id + "'/>");
            } else if (authenticated && "jabber:iq:roster".equals(ns) && "get".equals(iq.attr("type"))) {
                StringBuilder sb = new StringBuilder("<iq type='result' id='" + id + "'><query xmlns='jabber:iq:roster' ver='" + System.nanoTime() + "'>");
                synchronized (LocalXmppServer.this) {
                    List<String[]> items = rosters.get(user);
                    if (items != null) {
                        for (String[] item : items) {
                            sb.append("<item jid='").append(escape(item[0])).append("' name='").append(escape(item[1]))
                                    .append("' subscription='").append(escape(item[2])).append("'/>");
                        }
                    }
                }
                write(sb.append("</query></iq>").toString());
            } else {
                write("<iq type='error' id='" + id + "'><error type='cancel'>"
                        + "<service-unavailable xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/></error></iq>");
            }
        }

        private void route(Element message) throws IOException {
            String to = message.attr("to");
            if (to == null || !authenticated) {
                return;
            }
            String local = to.contains("@") ? to.substring(0, to.indexOf('@')) : to;
            Session target = sessions.get(local);
            Element body = message.find("body");
            if (target != null && body != null) {
                target.write("<message type='chat' from='" + escape(user + "@" + domain) + "' to='" + escape(to)
                        + "' id='" + escape(String.valueOf(message.attr("id"))) + "'><body>" + escape(body.text)
                        + "</body></message>");
            }
        }
    }
}
