package com.weldaza.fma.model;

import java.util.List;

/**
 * A page of the push messages sent to this device, with the total count of messages.
 */
public class GetAndroidMessagesResponse {
    private int total;
    private List<GCMMessage> messages;

    public List<GCMMessage> getMessages() {
        return messages;
    }

    public int getTotal() {
        return total;
    }

    public void setMessages(List<GCMMessage> messages) {
        this.messages = messages;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
