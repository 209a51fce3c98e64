/*
 * Receives the file paths gathered once app log collection finishes.
 */
package com.galtaza.demo2.fragments.feedback;

import java.util.List;

public interface CollectAppLogListener {
    void onCollectAppLogDone(List<String> appLogPaths);
}
