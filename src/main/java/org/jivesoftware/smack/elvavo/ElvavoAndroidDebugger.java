/*
 * Hooks the Android debugger into each new connection writer: the writer is wrapped in an
 * ObservableWriter or, failing that, a SlimWriter, and the debugger's writer listener moves from
 * the old wrapper to the new one.
 */
package org.jivesoftware.smack.elvavo;

import de.measite.smack.AndroidDebugger;

import java.io.Reader;
import java.io.Writer;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.util.ObservableWriter;

public class ElvavoAndroidDebugger extends AndroidDebugger {
    protected SlimMap mSlimMap;

    public ElvavoAndroidDebugger(XMPPConnection connection, Writer writer, Reader reader) {
        super(connection, writer, reader);
    }

    @Override
    public Writer newConnectionWriter(Writer newWriter) {
        // Observe all written packets and print them on the screen
        if (writer instanceof ObservableWriter) {
            ((ObservableWriter) writer).removeWriterListener(writerListener);
        } else if (writer instanceof SlimWriter) {
            ((SlimWriter) writer).removeListener(writerListener);
        }

        // Only an ObservableWriter gets another ObservableWriter; any other writer goes through
        // slim conversion.
        if (newWriter instanceof ObservableWriter) {
            ObservableWriter myWriter = new ObservableWriter(newWriter);
            myWriter.addWriterListener(writerListener);
            writer = myWriter;

            return myWriter;
        }
        else {
            // setSlimMap must have run before this, since SlimWriter calls the map on every write.
            SlimWriter myWriter = new SlimWriter(newWriter, mSlimMap);
            myWriter.addListener(writerListener);
            writer = myWriter;

            return myWriter;
        }
    }

    public void setSlimMap(SlimMap slimMap){
        mSlimMap = slimMap;
    }
}
