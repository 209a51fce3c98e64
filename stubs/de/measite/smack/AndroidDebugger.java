/*
 * Stand-in for aSmack's AndroidDebugger (de.measite.smack, never on Maven): a SmackDebugger that
 * logs the XMPP traffic of a connection through the log switches in b.
 */
package de.measite.smack;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.debugger.SmackDebugger;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.ObservableReader;
import org.jivesoftware.smack.util.ObservableWriter;
import org.jivesoftware.smack.util.ReaderListener;
import org.jivesoftware.smack.util.WriterListener;

import java.io.Reader;
import java.io.Writer;

/**
 * Wraps each reader and writer the connection hands over in observable streams, whose listeners
 * pass every string read or written, each received packet and each connection event to b.log. The
 * connection listener is registered in the constructor. Replacing a stream first detaches the
 * listener from the old observable one, so only the current stream is logged. No packet listener
 * is given for sent packets, so outgoing traffic appears only as raw text.
 */
public class AndroidDebugger implements SmackDebugger {
    private static final String TAG = "SMACK";

    protected XMPPConnection connection;
    protected Writer writer;
    protected Reader reader;
    protected WriterListener writerListener;
    protected ReaderListener readerListener;
    private final PacketListener packetListener;
    private final ConnectionListener connListener;

    public AndroidDebugger(XMPPConnection connection, Writer writer, Reader reader) {
        this.connection = connection;
        this.writer = writer;
        this.reader = reader;
        this.readerListener = new ReaderListener() {
            @Override
            public void read(String str) {
                b.log(TAG, "RCV  (" + hashCode() + "): " + str);
            }
        };
        this.writerListener = new WriterListener() {
            @Override
            public void write(String str) {
                b.log(TAG, "SENT (" + hashCode() + "): " + str);
            }
        };
        this.packetListener = new PacketListener() {
            @Override
            public void processPacket(Packet packet) {
                b.log(TAG, "RCV PKT (" + hashCode() + "): " + packet.toXML());
            }
        };
        this.connListener = new ConnectionListener() {
            @Override
            public void connected(XMPPConnection xmppConnection) {
                b.log(TAG, "Connection connected (" + hashCode() + ")");
            }

            @Override
            public void authenticated(XMPPConnection xmppConnection) {
                b.log(TAG, "Connection authenticated (" + hashCode() + ")");
            }

            @Override
            public void connectionClosed() {
                b.log(TAG, "Connection closed (" + hashCode() + ")");
            }

            @Override
            public void connectionClosedOnError(Exception e) {
                b.log(TAG, "Connection closed due to an exception (" + hashCode() + "): " + e);
            }

            @Override
            public void reconnectingIn(int seconds) {
                b.log(TAG, "Connection (" + hashCode() + ") will reconnect in " + seconds);
            }

            @Override
            public void reconnectionSuccessful() {
                b.log(TAG, "Connection reconnected (" + hashCode() + ")");
            }

            @Override
            public void reconnectionFailed(Exception e) {
                b.log(TAG, "Reconnection failed due to an exception (" + hashCode() + "): " + e);
            }
        };
        connection.addConnectionListener(connListener);
    }

    @Override
    public Reader newConnectionReader(Reader newReader) {
        if (reader instanceof ObservableReader) {
            ((ObservableReader) reader).removeReaderListener(readerListener);
        }
        ObservableReader observableReader = new ObservableReader(newReader);
        observableReader.addReaderListener(readerListener);
        reader = observableReader;
        return reader;
    }

    @Override
    public Writer newConnectionWriter(Writer newWriter) {
        if (writer instanceof ObservableWriter) {
            ((ObservableWriter) writer).removeWriterListener(writerListener);
        }
        ObservableWriter observableWriter = new ObservableWriter(newWriter);
        observableWriter.addWriterListener(writerListener);
        writer = observableWriter;
        return writer;
    }

    @Override
    public void userHasLogged(String user) {
        b.log(TAG, "User logged (" + hashCode() + "): " + user + "@" + connection.getServiceName()
                + ":" + connection.getPort());
    }

    @Override
    public Reader getReader() {
        return reader;
    }

    @Override
    public Writer getWriter() {
        return writer;
    }

    @Override
    public PacketListener getReaderListener() {
        return packetListener;
    }

    @Override
    public PacketListener getWriterListener() {
        return null;
    }
}
