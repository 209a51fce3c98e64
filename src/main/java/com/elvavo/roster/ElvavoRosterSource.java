package com.elvavo.roster;

/**
 * Where a roster item comes from: the native address book or a social network. The name, in
 * lower case, is the "source" attribute of the roster XML.
 */
public enum ElvavoRosterSource {
    NATIVE, SOCIAL
}
