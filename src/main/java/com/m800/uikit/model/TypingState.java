/*
 * Tracks which participants, by jid, are typing in a chat, without duplicates and in the order
 * they started. It turns them into display names through the user profile manager.
 */
package com.m800.uikit.model;

import com.m800.uikit.util.core.M800UserProfileManager;

import java.util.ArrayList;
import java.util.List;

public class TypingState {

    private List<String> typingParticipants;

    public TypingState() {
        typingParticipants = new ArrayList<>();
    }

    public void addTypingParticipant(String participant) {
        // The contains check keeps each jid only once, so a single call to removeTypingParticipant
        // clears that participant.
        if (!typingParticipants.contains(participant)) {
            typingParticipants.add(participant);
        }
    }

    public List<String> getTypingParticipantNames(M800UserProfileManager userProfileManager) {
        List<String> typingParticipantNames = new ArrayList<>();
        for (String jid : typingParticipants) {
            // Requests the profile before reading it; the name added is whatever the manager holds
            // at that moment.
            userProfileManager.requestUserProfile(jid);
            String name = userProfileManager.getUserProfile(jid).getName();
            typingParticipantNames.add(name);
        }
        return typingParticipantNames;
    }

    public int getTypingParticipantsCount() {
        return typingParticipants.size();
    }

    public boolean isTyping() {
        return (typingParticipants.size() > 0);
    }

    public void removeTypingParticipant(String participant) {
        typingParticipants.remove(participant);
    }
}
