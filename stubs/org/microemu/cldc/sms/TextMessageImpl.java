// Stand-in for the phone's SMS: the text message that the stand-in Connection creates and sends.
package org.microemu.cldc.sms;

import java.util.Date;

import javax.wireless.messaging.TextMessage;

public class TextMessageImpl implements TextMessage {

    private String address;
    private String text;
    private Date timestamp;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public String getPayloadText() {
        return text;
    }

    public void setPayloadText(String text) {
        this.text = text;
        timestamp = new Date();
    }
}
