/*
 * Wraps a copy-on-write set of string ids that several threads can use at once; duplicate adds are
 * ignored, and getMembers returns a read-only live view, not a copy.
 */
package com.m800.sdk.conference.internal;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class ConcurrentStringSet {
    final private Set set = new CopyOnWriteArraySet();

    public void addMember(String id) {
        set.add(id);
    }

    public void removeMember(String id) {
        set.remove(id);
    }

    public boolean containsMember(String id) {
        return set.contains(id);
    }

    public Set<String> getMembers() {
        return Collections.unmodifiableSet(set);
    }

    public void clearMembers() {
        set.clear();
    }
}
