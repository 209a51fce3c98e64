/*
 * A response that carries provisional application information and a success flag, with member
 * names kept by ProGuard for name-based binding. successfulExecution is a primitive, so a response
 * that omits it reads as unsuccessful. toString shows both fields.
 */
package com.elvavo.management.messages;

import com.elvavo.management.messages.dto.MUMSApplicationProvisionalInformation;

import proguard.annotation.KeepClassMemberNames;

@KeepClassMemberNames
public class MUMSProvisionalInformationResponse extends MUMSResponse {
    private static final long serialVersionUID = 6005155207079093042L;

    private MUMSApplicationProvisionalInformation provisionalInformation;
    private boolean successfulExecution;

    public MUMSApplicationProvisionalInformation getProvisionalInformation() {
        return provisionalInformation;
    }

    public boolean isSuccessfulExecution() {
        return successfulExecution;
    }

    public void setProvisionalInformation(MUMSApplicationProvisionalInformation provisionalInformation) {
        this.provisionalInformation = provisionalInformation;
    }

    public void setSuccessfulExecution(boolean successfulExecution) {
        this.successfulExecution = successfulExecution;
    }

    @Override
    public String toString() {
        return "MUMSProvisionalInformationResponse{" +
                "successfulExecution=" + successfulExecution +
                ", provisionalInformation=" + provisionalInformation +
                '}';
    }
}
