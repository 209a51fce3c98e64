package com.elvavo.notification;

import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Body of a json message: a text, an image (by URL or inline data) and a link, written with
 * Jackson.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RichMessageContent {
    private String text;
    private String imageUrl;
    private String imageData;
    private String link;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageData() {
        return imageData;
    }

    public void setImageData(String imageData) {
        this.imageData = imageData;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
