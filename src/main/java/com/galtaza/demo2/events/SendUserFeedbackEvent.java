/*
 * Hand-written event carrying one FeedbackInfo, set once in the constructor and read through its
 * getter.
 */
package com.galtaza.demo2.events;

import com.galtaza.demo2.fragments.feedback.FeedbackInfo;

import java.io.Serializable;

/**
 * Serializing an instance also serializes feedbackInfo, so FeedbackInfo must itself be
 * serializable or writing throws.
 */
public class SendUserFeedbackEvent implements Serializable {

    FeedbackInfo feedbackInfo;

    public SendUserFeedbackEvent(FeedbackInfo feedbackInfo) {
        this.feedbackInfo = feedbackInfo;
    }

    public FeedbackInfo getFeedbackInfo() {
        return feedbackInfo;
    }
}
