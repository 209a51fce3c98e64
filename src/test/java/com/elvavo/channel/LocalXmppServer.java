package com.elvavo.channel;

import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import okio.ByteString;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The chat SDK's XMPP server on this machine for tests (RFC 6120/6121 over plain TCP): stream
 * features, SASL PLAIN against the accounts added, resource binding, session; each account's
 * roster, contact requests (presence subscriptions) and their roster pushes; messages routed to
 * users (kept in each user's inbox, signed in or not; what reaches a user signed out is handed over
 * at the user's next initial presence) with the server's receipt; group rooms
 * (urn:elvavo:group create, invite and kick, messages handed to each member; the paged membership
 * query, jabber:iq:search); the management
 * service (login, profiles, preferences) and the user search and rate services (urn:elvavo:rpc), on the SDK's
 * JSON requests; the file-sharing service (urn:elvavo:filesharing) allocates an upload on its
 * HTTP file server (mfs), which takes the file with the allocation's token, answers its id and
 * serves it at that address; the conference service (urn:elvavo:conference) answers a join with the
 * room's session and an SBC at this server's address; each user's block list (urn:xmpp:blocking, XEP-0191:
 * block, unblock and the list, each change pushed to the user's session), what a blocked contact sends
 * not routed to the user; user reports (urn:elvavo:rpc ReportUserRequest), kept.
 * Every other IQ is answered service-unavailable. Each stanza a client sends is
 * kept for the test to take.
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

        /** This element as XML, its namespace declared where it differs from the parent's one. */
        String toXml(String parentNamespace) {
            StringBuilder sb = new StringBuilder("<").append(name);
            if (!namespace.isEmpty() && !namespace.equals(parentNamespace)) {
                sb.append(" xmlns='").append(escape(namespace)).append('\'');
            }
            for (Map.Entry<String, String> a : attributes.entrySet()) {
                sb.append(' ').append(a.getKey()).append("='").append(escape(a.getValue())).append('\'');
            }
            sb.append('>').append(escape(text));
            for (Element child : children) {
                sb.append(child.toXml(namespace));
            }
            return sb.append("</").append(name).append('>').toString();
        }

        /** A copy of this stanza with other attributes (null removes one) and the children of that name dropped. */
        Element with(Map<String, String> changes, String dropChild) {
            Element copy = new Element(name, namespace);
            copy.attributes.putAll(attributes);
            for (Map.Entry<String, String> change : changes.entrySet()) {
                if (change.getValue() == null) {
                    copy.attributes.remove(change.getKey());
                } else {
                    copy.attributes.put(change.getKey(), change.getValue());
                }
            }
            for (Element child : children) {
                if (!child.name.equals(dropChild)) {
                    copy.children.add(child);
                }
            }
            copy.text = text;
            return copy;
        }
    }

    private final String domain;
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, List<String[]>> rosters = new HashMap<>();
    /** Each user's profile attributes and preferences, kept from the management requests. */
    private final Map<String, Map<String, String>> profiles = new HashMap<>();
    private final Map<String, Map<String, String>> preferences = new HashMap<>();
    private final Map<String, String> phoneNumbers = new HashMap<>();
    /** Group rooms by JID: subject, then the members' local names (the creator first, admin). */
    private final Map<String, List<String>> groups = new LinkedHashMap<>();
    /** The messages routed to each user, signed in or not. */
    private final Map<String, BlockingQueue<Element>> inboxes = new ConcurrentHashMap<>();
    /** What was routed to each user while not signed in, handed over at the user's next initial presence. */
    private final Map<String, List<Element>> offline = new HashMap<>();
    /** The carrier's charging rates by type (OFFNET_CALL, SMS), each a list of rate infos. */
    private final Map<String, JSONArray> rates = new LinkedHashMap<>();
    /** The bare JIDs each user blocked. */
    private final Map<String, Set<String>> blockLists = new HashMap<>();
    /** The user reports taken: reporter, target's user name, reason. */
    private final List<String[]> reports = new ArrayList<>();
    /** "from>to" of each contact request not yet answered. */
    private final Set<String> pendingRequests = new HashSet<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final BlockingQueue<Element> received = new LinkedBlockingQueue<>();
    /** The file-sharing service's HTTP file server: it takes a file posted with a token it allocated (t-user). */
    private final MockWebServer files = new MockWebServer();
    /** The address of each file uploaded, as the file server answers it. */
    private final BlockingQueue<String> uploads = new LinkedBlockingQueue<>();
    /** The files the file server keeps, by the path it serves each at (/files/ID/): content type and bytes. */
    private final Map<String, Object[]> kept = new ConcurrentHashMap<>();
    private final int port;
    private ServerSocket serverSocket;

    public LocalXmppServer(String domain) {
        this(domain, 0);
    }

    /** On that port of this machine (0: any free one). */
    public LocalXmppServer(String domain, int port) {
        this.domain = domain;
        this.port = port;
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

    public String domain() {
        return domain;
    }

    /** The user's E.164 phone number, by which others find the user. */
    public synchronized void setPhoneNumber(String user, String number) {
        phoneNumbers.put(user, number);
    }

    /**
     * A charging rate of the carrier (type OFFNET_CALL or SMS): to numbers of that country and
     * calling-code prefix, a rate per minute (call) or message (SMS) and a connection fee.
     */
    public synchronized void addRate(String type, String countryCode, String prefix, String rate, String connectionFee)
            throws JSONException {
        JSONArray infos = rates.get(type);
        if (infos == null) {
            infos = new JSONArray();
            rates.put(type, infos);
        }
        infos.put(new JSONObject().put("destinationCountryCode", countryCode).put("name", countryCode)
                .put("destinationPrefixes", new JSONArray().put(prefix)).put("rate", rate)
                .put("connectionFee", connectionFee).put("rateUnit", "min"));
    }

    /** Sets a user's profile attribute (e.g. com.elvavo.user.profile.name). */
    public synchronized void setProfileAttribute(String user, String name, String value) {
        profile(user).put(name, value);
    }

    /** A user's profile attribute (e.g. com.elvavo.user.profile.name), as the user last set it. */
    public synchronized String profileAttribute(String user, String name) {
        return profile(user).get(name);
    }

    /** A user's preference, as the user last set it. */
    public synchronized String preference(String user, String name) {
        return preferences(user).get(name);
    }

    private Map<String, String> profile(String user) {
        return profiles.computeIfAbsent(user, u -> new HashMap<>());
    }

    private Map<String, String> preferences(String user) {
        return preferences.computeIfAbsent(user, u -> new HashMap<>());
    }

    /** The bare JIDs a user blocked. */
    public synchronized Set<String> blockList(String user) {
        return new HashSet<>(blocked(user));
    }

    private Set<String> blocked(String user) {
        return blockLists.computeIfAbsent(user, u -> new LinkedHashSet<>());
    }

    /** The user reports taken, each its reporter, target's user name and reason. */
    public synchronized List<String[]> reports() {
        return new ArrayList<>(reports);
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

    /** A contact request (presence subscribe, with a note) from one user to another, as if sent by the first. */
    public void requestContact(String from, String to, String note) throws IOException, InterruptedException {
        session(to);
        subscription(from, to + "@" + domain, "subscribe", note);
    }

    /** Whether a contact request from one user to another waits for an answer. */
    public synchronized boolean contactRequested(String from, String to) {
        return pendingRequests.contains(from + ">" + to);
    }

    /**
     * A presence subscription stanza of one user to another: a request is kept until answered; an
     * accepted one makes both roster items "both", pushed to both users. The stanza is routed to
     * the other user when signed in.
     */
    private void subscription(String from, String toJid, String type, String note) throws IOException {
        String to = toJid.contains("@") ? toJid.substring(0, toJid.indexOf('@')) : toJid;
        synchronized (this) {
            if ("subscribe".equals(type)) {
                pendingRequests.add(from + ">" + to);
            } else if ("subscribed".equals(type) && pendingRequests.remove(to + ">" + from)) {
                befriend(from, to);
                befriend(to, from);
            } else if ("unsubscribed".equals(type)) {
                pendingRequests.remove(to + ">" + from);
            }
        }
        Session target = sessions.get(to);
        if (target != null) {
            target.write("<presence type='" + escape(type) + "' from='" + escape(from + "@" + domain) + "' to='"
                    + escape(toJid) + "'>" + (note == null ? "" : "<note xmlns='urn:elvavo:xmpp:presence:note'>"
                    + escape(note) + "</note>") + "</presence>");
        }
    }

    /** The contact becomes a "both" roster item of the user, pushed to the user's session. */
    private void befriend(String user, String contact) throws IOException {
        String jid = contact + "@" + domain;
        List<String[]> items = rosters.get(user);
        if (items != null) {
            items.removeIf(item -> item[0].equals(jid));
        }
        String name = profile(contact).get("com.elvavo.user.profile.name");
        addRosterItem(user, jid, name == null ? contact : name, "both");
        Session session = sessions.get(user);
        if (session != null) {
            session.write("<iq type='set' id='push" + System.nanoTime() + "'><query xmlns='jabber:iq:roster'><item jid='"
                    + escape(jid) + "' name='" + escape(name == null ? contact : name) + "' subscription='both'/></query></iq>");
        }
    }

    private Session session(String user) throws IOException, InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!sessions.containsKey(user) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        Session session = sessions.get(user);
        if (session == null) {
            throw new IOException("no session of " + user);
        }
        return session;
    }

    /** Whether the user has a bound session (is connected). */
    public boolean signedIn(String user) {
        return sessions.containsKey(user);
    }

    /**
     * The next message with a body or a shared file's address routed to that user (signed in or not), waiting up
     * to the timeout; null if none.
     */
    public Element takeFor(String user, long timeoutSeconds) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(timeoutSeconds);
        long left;
        while ((left = end - System.nanoTime()) > 0) {
            Element e = inbox(user).poll(left, TimeUnit.NANOSECONDS);
            if (e != null && (e.find("body") != null || e.find("url") != null)) {
                return e;
            }
        }
        return null;
    }

    /** The address of the next file uploaded to the file server, waiting up to the timeout; null if none. */
    public String takeUpload(long timeoutSeconds) throws InterruptedException {
        return uploads.poll(timeoutSeconds, TimeUnit.SECONDS);
    }

    /** A file another user uploads to the file-sharing service (its content type and bytes): the address it is served at. */
    public synchronized String upload(String type, byte[] data) {
        String path = "/files/f" + (kept.size() + 1) + "/";
        kept.put(path, new Object[]{type, data});
        return files.url(path).toString();
    }

    /** A group room another user (its admin) creates with these members (local names): its JID. */
    public String createGroup(String creator, String subject, String... members) throws IOException {
        String groupJid = newGroup(creator, subject, Arrays.asList(members));
        announceGroup(groupJid);
        return groupJid;
    }

    /** A group room kept on the server alone, no member told of it (as one joined on another phone): its JID. */
    public synchronized String newGroup(String creator, String subject, List<String> members) {
        List<String> room = new ArrayList<>();
        room.add(subject);
        room.add(creator);
        room.addAll(members);
        String groupJid = "g" + (groups.size() + 1) + "@groups." + domain;
        groups.put(groupJid, room);
        return groupJid;
    }

    /** Tells each member of a new group room that the members joined, with the room's subject and owner. */
    private void announceGroup(String groupJid) throws IOException {
        List<String> room;
        synchronized (this) {
            room = new ArrayList<>(groups.get(groupJid));
        }
        StringBuilder members = new StringBuilder();
        for (int i = 1; i < room.size(); i++) {
            members.append("<member jid='").append(escape(room.get(i) + "@" + domain)).append("' role='")
                    .append(i == 1 ? "1" : "0").append("'/>");
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        for (int i = 1; i < room.size(); i++) {
            deliver(room.get(i), parse("<message type='groupchat' from='" + escape(groupJid) + "' to='"
                    + escape(room.get(i) + "@" + domain) + "' id='j" + System.nanoTime() + "'><thread>" + escape(groupJid)
                    + "</thread><subject>" + escape(room.get(0)) + "</subject><joined xmlns='urn:elvavo:group'>" + members
                    + "<group id='" + escape(groupJid) + "' version='1' createdOn='" + format.format(new Date())
                    + "'><owner jid='" + escape(room.get(1) + "@" + domain) + "'/>" + members + "</group></joined></message>"));
        }
    }

    /**
     * A notification to a user from the servers (a call's or conference's push, a call record),
     * as the SDK reads them: a message tagged system whose body is the JSON of its type and attributes.
     */
    public void notify(String user, String type, Map<String, String> attributes) throws IOException, JSONException {
        JSONArray list = new JSONArray();
        for (Map.Entry<String, String> attribute : attributes.entrySet()) {
            list.put(new JSONObject().put("name", attribute.getKey()).put("value", attribute.getValue()));
        }
        deliver(user, parse("<message from='" + escape(domain) + "' to='" + escape(user + "@" + domain) + "' id='n"
                + System.nanoTime() + "'><body>" + escape(new JSONObject().put("type", type).put("attributes", list).toString())
                + "</body><tags xmlns='urn:elvavo'>system</tags></message>"));
    }

    /** The members (local names) of a group room, the creator first; null if no such room. */
    public synchronized List<String> groupMembers(String groupJid) {
        List<String> room = groups.get(groupJid);
        return room == null ? null : new ArrayList<>(room.subList(1, room.size()));
    }

    private BlockingQueue<Element> inbox(String user) {
        return inboxes.computeIfAbsent(user, u -> new LinkedBlockingQueue<>());
    }

    /** A chat message one user sends another, routed as the users' own messages are (by deliver). */
    public void message(String from, String to, String body) throws IOException {
        deliver(to, parse("<message type='chat' from='" + escape(from + "@" + domain + "/phone") + "' to='"
                + escape(to + "@" + domain) + "' id='m" + System.nanoTime() + "'><body>" + escape(body) + "</body></message>"));
    }

    /**
     * Routes a stanza to a user: kept in the user's inbox, written to the session if signed in, else kept
     * for the next initial presence; one from
     * a contact the user blocked is dropped.
     */
    private void deliver(String user, Element stanza) throws IOException {
        String from = String.valueOf(stanza.attr("from")).replaceAll("/.*", "");
        synchronized (this) {
            if (blocked(user).contains(from)) {
                return;
            }
        }
        inbox(user).add(stanza);
        Session target;
        synchronized (offline) {
            target = sessions.get(user);
            if (target == null) {
                offline.computeIfAbsent(user, u -> new ArrayList<>()).add(stanza);
            }
        }
        if (target != null) {
            target.write(stanza.toXml("jabber:client"));
        }
    }

    /** Waits until the user has a bound session, then writes the raw stanza to it. */
    public void sendTo(String user, String stanza) throws IOException, InterruptedException {
        session(user).write(stanza);
    }

    @Override
    protected void before() throws IOException {
        files.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                Object[] file = kept.get(request.getPath());
                if ("GET".equals(request.getMethod()) && file != null) {
                    return new MockResponse().setHeader("Content-Type", file[0]).setBody(new Buffer().write((byte[]) file[1]));
                }
                String auth = String.valueOf(request.getHeader("Authorization"));
                if (!"POST".equals(request.getMethod()) || !auth.matches("ELVAVO-SSO token=\"t-[^\"]+\".*")) {
                    return new MockResponse().setResponseCode(401);
                }
                // The body's one file part (multipart/form-data): its headers, a blank line, the bytes, the closing boundary.
                ByteString body = request.getBody().readByteString();
                int start = body.indexOf(ByteString.encodeUtf8("\r\n\r\n")) + 4;
                int end = body.indexOf(ByteString.encodeUtf8("\r\n--" + request.getHeader("Content-Type").replaceAll(".*boundary=", "")), start);
                String url = upload(body.substring(0, start).utf8().replaceAll("(?s).*Content-Type: ([^\r\n]+).*", "$1"),
                        body.substring(start, end).toByteArray());
                uploads.add(url);
                return new MockResponse().setBody("{\"fileId\":\"" + url.replaceAll(".*/files/(.+)/", "$1") + "\"}");
            }
        });
        files.start(InetAddress.getByName("127.0.0.1"), 0);
        serverSocket = new ServerSocket(port, 10, InetAddress.getByName("127.0.0.1"));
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
            files.shutdown();
        } catch (IOException ignored) {
        }
    }

    /** The element the parser is on, read to its end. */
    private static Element read(XmlPullParser parser) throws XmlPullParserException, IOException {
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

    /** A stanza written by the server, as an element (default namespace jabber:client). */
    private static Element parse(String xml) throws IOException {
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.setInput(new StringReader("<s xmlns='jabber:client'>" + xml + "</s>"));
            parser.nextTag();
            parser.nextTag();
            return read(parser);
        } catch (XmlPullParserException e) {
            throw new IOException(e);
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

        private void handle(Element stanza) throws IOException, JSONException {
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
                case "presence":
                    if (authenticated && stanza.attr("to") != null && stanza.attr("type") != null) {
                        Element note = stanza.find("note");
                        subscription(user, stanza.attr("to"), stanza.attr("type"), note == null ? null : note.text);
                    } else if (authenticated && stanza.attr("to") == null && stanza.attr("type") == null) {
                        // The initial presence: what came while the user was signed out (RFC 6121, 8.5.2.1.1).
                        List<Element> stored;
                        synchronized (offline) {
                            stored = offline.remove(user);
                        }
                        for (Element message : stored == null ? new ArrayList<Element>() : stored) {
                            write(message.toXml("jabber:client"));
                        }
                    }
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

        private void answer(Element iq) throws IOException, JSONException {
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
            } else if (authenticated && "jabber:iq:elvavo:management".equals(ns)) {
                String response = manage(new JSONObject(child.text.trim()));
                write(response == null ? error(id) : "<iq type='result' id='" + id + "'><elvavo-response"
                        + " xmlns='jabber:iq:elvavo:management' code='0'><![CDATA[" + response + "]]></elvavo-response></iq>");
            } else if (authenticated && "urn:elvavo:group".equals(ns) && "create".equals(child.name)) {
                createGroup(id, child);
            } else if (authenticated && "urn:elvavo:group".equals(ns) && child.name.matches("invite|kick")) {
                changeMembers(id, child);
            } else if (authenticated && "jabber:iq:search".equals(ns)) {
                write("<iq type='result' id='" + id + "'>" + memberships() + "</iq>");
            } else if (authenticated && "urn:elvavo:filesharing".equals(ns)) {
                write("<iq type='result' id='" + id + "'><allocate xmlns='urn:elvavo:filesharing' type='mfs'><url>"
                        + escape(files.url("/").toString()) + "</url><token>t-" + escape(user) + "</token></allocate></iq>");
            } else if (authenticated && "urn:elvavo:conference".equals(ns) && "query".equals(child.name)) {
                String response = conference(new JSONObject(child.text.trim()));
                write(response == null ? error(id) : "<iq type='result' id='" + id + "'><query xmlns='urn:elvavo:conference'><![CDATA["
                        + response + "]]></query></iq>");
            } else if (authenticated && "urn:xmpp:blocking".equals(ns)) {
                block(id, child);
            } else if (authenticated && "urn:elvavo:rpc".equals(ns)) {
                String response = rpc(new JSONObject(child.text.trim()));
                write(response == null ? error(id) : "<iq type='result' id='" + id + "'><query xmlns='urn:elvavo:rpc'><![CDATA["
                        + response + "]]></query></iq>");
            } else {
                write(error(id));
            }
        }

        /**
         * The block list (XEP-0191): a blocklist query answers the user's list; a block or unblock (of
         * the items, an unblock of none: all) changes it, answers an empty result and is pushed to the
         * user's session.
         */
        private void block(String id, Element request) throws IOException {
            StringBuilder items = new StringBuilder();
            synchronized (LocalXmppServer.this) {
                Set<String> list = blocked(user);
                if ("unblock".equals(request.name) && request.children.isEmpty()) {
                    list.clear();
                }
                for (Element item : request.children) {
                    if ("block".equals(request.name)) {
                        list.add(item.attr("jid"));
                    } else {
                        list.remove(item.attr("jid"));
                    }
                }
                for (String jid : list) {
                    items.append("<item jid='").append(escape(jid)).append("'/>");
                }
            }
            if ("blocklist".equals(request.name)) {
                write("<iq type='result' id='" + id + "'><blocklist xmlns='urn:xmpp:blocking'>" + items + "</blocklist></iq>");
            } else {
                write("<iq type='result' id='" + id + "'/>");
                write("<iq type='set' id='push" + System.nanoTime() + "' to='" + escape(user + "@" + domain) + "'>"
                        + request.toXml("jabber:client") + "</iq>");
            }
        }

        /** The user search and rate services (urn:elvavo:rpc); null: nothing found or not served. */
        private String rpc(JSONObject request) throws JSONException {
            synchronized (LocalXmppServer.this) {
                if ("ReportUserRequest".equals(request.getString("@type"))) {
                    reports.add(new String[]{user, request.getString("targetUsername"), request.optString("reason", null)});
                    return new JSONObject().put("@type", "GenericOperationResponse").toString();
                }
                if ("GetRatesRequest".equals(request.getString("@type"))) {
                    return rateTable().put("@type", "GetRatesResponse").toString();
                }
                if ("FindSingleUserRequest".equals(request.getString("@type"))
                        && "PHONE_NUMBER".equals(request.getString("attributeType"))) {
                    for (Map.Entry<String, String> e : phoneNumbers.entrySet()) {
                        if (e.getValue().equals(request.getString("attributeValue"))) {
                            return new JSONObject().put("@type", "FindSingleUserResponse")
                                    .put("result", profileOf(e.getKey())).toString();
                        }
                    }
                }
                return null;
            }
        }

        /**
         * The conference service's join of a group room's conference: its session and SBC (region, then the
         * connection: this server's own address); null: not served or no such room.
         */
        private String conference(JSONObject request) throws JSONException {
            String group = request.getString("groupId");
            synchronized (LocalXmppServer.this) {
                if (!"ConferenceJoinRequest".equals(request.getString("@type")) || !groups.containsKey(group)) {
                    return null;
                }
            }
            JSONObject sbc = new JSONObject().put("address", serverSocket.getInetAddress().getHostAddress())
                    .put("port", 5060).put("protocol", "UDP");
            return new JSONObject().put("@type", "ConferenceJoinResponse").put("groupId", group)
                    .put("sessionId", "conference-" + group.substring(0, group.indexOf('@'))).put("region", domain)
                    .put("connection", new JSONArray().put(sbc)).toString();
        }

        /** The carrier's rate table, its version (etag) made from its content. */
        private JSONObject rateTable() throws JSONException {
            JSONArray chargingRates = new JSONArray();
            for (Map.Entry<String, JSONArray> e : rates.entrySet()) {
                chargingRates.put(new JSONObject().put("id", e.getKey()).put("type", e.getKey())
                        .put("carrier", domain).put("currency", 0).put("rates", e.getValue()));
            }
            return new JSONObject().put("chargingRateEtag", String.valueOf(chargingRates.toString().hashCode()))
                    .put("chargingRates", chargingRates).put("exchangeRateEtag", "").put("exchangeRates", new JSONArray());
        }

        /** The profile of a user as the management and search services answer it. */
        private JSONObject profileOf(String name) throws JSONException {
            JSONArray attributes = new JSONArray();
            for (Map.Entry<String, String> e : profile(name).entrySet()) {
                attributes.put(new JSONObject().put("name", e.getKey()).put("value", e.getValue()));
            }
            return new JSONObject().put("username", name).put("carrierName", domain)
                    .put("verified", passwords.containsKey(name)).put("attributes", attributes);
        }

        private String error(String id) {
            return "<iq type='error' id='" + id + "'><error type='cancel'>"
                    + "<service-unavailable xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/></error></iq>";
        }

        /** The management service (requests and responses as JSON typed by "@type"); null: not served. */
        private String manage(JSONObject request) throws JSONException {
            String type = request.getString("@type");
            synchronized (LocalXmppServer.this) {
                switch (type) {
                    case "UserLoginRequest":
                        JSONObject table = rateTable();
                        return new JSONObject().put("@type", "UserLoginResponse")
                                .put("chargingRateEtag", table.getString("chargingRateEtag"))
                                .put("exchangeRateEtag", table.getString("exchangeRateEtag")).toString();
                    case "UpdateUserProfileRequest":
                        JSONArray changed = request.getJSONArray("userProfile");
                        for (int i = 0; i < changed.length(); i++) {
                            JSONObject attribute = changed.getJSONObject(i);
                            if (attribute.has("value")) {
                                profile(user).put(attribute.getString("name"), attribute.getString("value"));
                            }
                        }
                        return new JSONObject().put("@type", "GenericOperationResponse").toString();
                    case "GetUserProfileRequest":
                        JSONArray answers = new JSONArray();
                        JSONArray queries = request.getJSONArray("targetProfileQuery");
                        for (int i = 0; i < queries.length(); i++) {
                            String name = queries.getJSONObject(i).optString("username");
                            if (!name.isEmpty()) {
                                answers.put(profileOf(name));
                            }
                        }
                        return new JSONObject().put("@type", "GetUserProfileResponse").put("queryResponses", answers).toString();
                    case "UserPreferencesRequest":
                        JSONArray set = request.getJSONArray("attributes");
                        for (int i = 0; i < set.length(); i++) {
                            JSONObject attribute = set.getJSONObject(i);
                            preferences(user).put(attribute.getString("name"), attribute.optString("value"));
                        }
                        return new JSONObject().put("@type", "GenericOperationResponse").toString();
                    case "GetUserPreferencesRequest":
                        return new JSONObject().put("@type", "GetUserPreferencesResponse")
                                .put("preferences", new JSONObject(preferences(user))).toString();
                    default:
                        return null;
                }
            }
        }

        /**
         * A message to a user is routed to that user, one to a group room to each other member
         * (as groupchat, the room as thread); each one asking for the server's receipt gets it.
         */
        private void route(Element message) throws IOException {
            String to = message.attr("to");
            if (to == null || !authenticated) {
                return;
            }
            String from = user + "@" + domain;
            Map<String, String> changes = new HashMap<>();
            changes.put("from", from);
            List<String> members;
            synchronized (LocalXmppServer.this) {
                List<String> room = groups.get(to);
                members = room == null ? null : new ArrayList<>(room.subList(1, room.size()));
            }
            if (members != null) {
                changes.put("type", "groupchat");
                for (String member : members) {
                    if (!member.equals(user)) {
                        changes.put("to", member + "@" + domain);
                        Element copy = message.with(changes, "thread");
                        Element thread = new Element("thread", "jabber:client");
                        thread.text = to;
                        copy.children.add(thread);
                        deliver(member, copy);
                    }
                }
            } else {
                deliver(to.contains("@") ? to.substring(0, to.indexOf('@')) : to, message.with(changes, null));
            }
            if (hasChild(message, "request", "urn:elvavo:receipts:server")) {
                write("<message from='" + escape(domain) + "' to='" + escape(from) + "' id='r" + System.nanoTime()
                        + "'><received xmlns='urn:elvavo:receipts:server' id='" + escape(String.valueOf(message.attr("id")))
                        + "'/></message>");
            }
        }

        private boolean hasChild(Element element, String name, String namespace) {
            for (Element child : element.children) {
                if (child.name.equals(name) && child.namespace.equals(namespace)) {
                    return true;
                }
            }
            return false;
        }

        /** Adds an invite's members to the group room its id names, or takes a kick's out; answers an empty result. */
        private void changeMembers(String id, Element change) throws IOException {
            synchronized (LocalXmppServer.this) {
                List<String> room = groups.get(change.attr("id"));
                for (Element member : change.children) {
                    String name = member.attr("jid").substring(0, member.attr("jid").indexOf('@'));
                    if ("invite".equals(change.name)) {
                        room.add(name);
                    } else {
                        room.remove(name);
                    }
                }
            }
            write("<iq type='result' id='" + id + "'/>");
        }

        /** The user's group rooms, all on one page, as the paged membership query is answered: the last one's JID ends it. */
        private String memberships() {
            StringBuilder sb = new StringBuilder("<query xmlns='jabber:iq:search'>");
            String last = "";
            synchronized (LocalXmppServer.this) {
                for (Map.Entry<String, List<String>> group : groups.entrySet()) {
                    List<String> members = group.getValue().subList(1, group.getValue().size());
                    if (members.contains(user)) {
                        last = group.getKey();
                        sb.append("<group id='").append(escape(last)).append("' version='1'><subject>")
                                .append(escape(group.getValue().get(0))).append("</subject>");
                        for (String member : members) {
                            sb.append("<member jid='").append(escape(member + "@" + domain)).append("'/>");
                        }
                        sb.append("</group>");
                    }
                }
            }
            return sb.append("<set xmlns='http://jabber.org/protocol/rsm'><last>").append(escape(last)).append("</last></set></query>").toString();
        }

        /** Creates a group room of this user and the members asked, answers its JID and announces it. */
        private void createGroup(String id, Element create) throws IOException {
            Element group = create.find("group");
            List<String> members = new ArrayList<>();
            for (Element member : group.children) {
                if (member.name.equals("member")) {
                    members.add(member.attr("jid").substring(0, member.attr("jid").indexOf('@')));
                }
            }
            String groupJid = newGroup(user, group.find("subject") == null ? "" : group.find("subject").text, members);
            write("<iq type='result' id='" + id + "'><group xmlns='jabber:client' id='" + escape(groupJid)
                    + "' version='1'/></iq>");
            announceGroup(groupJid);
        }
    }
}
