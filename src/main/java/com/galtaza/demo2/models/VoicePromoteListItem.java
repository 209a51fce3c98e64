/*
 * List row for a voice prompt: item id, display text and a code. Only text and code have setters,
 * so the id is fixed at construction.
 */
package com.galtaza.demo2.models;

public class VoicePromoteListItem {
    public VoicePromoteListItem(int voiceItemId, String voiceText, int voiceCode) {
        this.voiceItemId = voiceItemId;
        this.voiceText = voiceText;
        this.voiceCode = voiceCode;
    }

    int voiceItemId;
    String voiceText;
    int voiceCode;

    public int getVoiceCode() {
        return voiceCode;
    }
    public int getVoiceItemId() {
        return voiceItemId;
    }

    public String getVoiceText() {
        return voiceText;
    }

    public void setVoiceCode(int voiceCode) {
        this.voiceCode = voiceCode;
    }
    public void setVoiceText(String voiceText) {
        this.voiceText = voiceText;
    }
}
