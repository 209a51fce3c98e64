/*
 * Reads the participant limit from the setting store under a fixed key, with no copy kept in this
 * class.
 */
package com.m800.sdk.conference.internal.media;

import com.m800.sdk.conference.internal.executor.Logger2;
import com.m800.sdk.conference.internal.factory.SettingStoreFactory;
import com.elvavo.database.ElvavoSettingStore;

public class SettingsMaxParticipantsProvider implements MaxParticipantsProvider {
    private ElvavoSettingStore maxParticipantsSetting;
    private Logger2 logger;

    public SettingsMaxParticipantsProvider(SettingStoreFactory settingStoreFactory, Logger2 logger2) {
        this.maxParticipantsSetting = settingStoreFactory.createSettingStore("com.elvavo.conference.participant.max");
        this.logger = logger2;
    }

    @Override
    public int getMaxParticipants() {
        // Read on every call; the cast truncates toward zero, so a stored 8.9 gives 8.
        return (int) maxParticipantsSetting.doubleValue();
    }

}
