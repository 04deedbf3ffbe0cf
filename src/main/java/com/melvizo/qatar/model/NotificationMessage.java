/*
 * Mutable holder for one notification text in Arab and Eng variants, keyed by an int id; the
 * fields are set and read only through their getter and setter, with no validation.
 */
package com.melvizo.qatar.model;

public class NotificationMessage {
    private String messageArab;
    private String messageEng;
    private int notificationMessageId;

    public String getMessageArab() {
        return messageArab;
    }

    public String getMessageEng() {
        return messageEng;
    }

    public int getNotificationMessageId() {
        return notificationMessageId;
    }

    public void setMessageArab(String messageArab) {
        this.messageArab = messageArab;
    }

    public void setMessageEng(String messageEng) {
        this.messageEng = messageEng;
    }

    public void setNotificationMessageId(int notificationMessageId) {
        this.notificationMessageId = notificationMessageId;
    }
}
