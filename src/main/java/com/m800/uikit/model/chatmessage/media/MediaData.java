package com.m800.uikit.model.chatmessage.media;

// This class is the foundation for holding various type of media related data.
public class MediaData {
}
