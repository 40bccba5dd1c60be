// Stand-in for the phone's SMS: replaces MicroEmulator's do-nothing "sms://" connection (put it
// ahead of the jsr-120 jar on the classpath). A sent message is appended as one line
// "to=<address> text=<payload>" to the file named by the system property "sms.log"
// (default sms-outbox.log in the working directory) and printed on stdout.
package org.microemu.cldc.sms;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements MessageConnection, ClosedConnection {

    /** The address given to Connector.open, e.g. "sms://8085". */
    private String address;

    /** MicroEmulator's Connector creates the class by name, then opens it here. */
    public javax.microedition.io.Connection open(String name) throws IOException {
        address = name;
        return this;
    }

    public Message newMessage(String type) {
        return newMessage(type, address);
    }

    public Message newMessage(String type, String to) {
        if (BINARY_MESSAGE.equals(type)) {
            throw new IllegalArgumentException("binary messages are not supported by the SMS stand-in");
        }
        TextMessageImpl m = new TextMessageImpl();
        m.setAddress(to);
        return m;
    }

    public int numberOfSegments(Message msg) {
        return 1;
    }

    public Message receive() throws IOException {
        throw new IOException("the SMS stand-in receives nothing");
    }

    /** Logs the message; an address without a number after "sms://" fails. */
    public void send(Message msg) throws IOException {
        if (msg instanceof BinaryMessage || !(msg instanceof TextMessage)) {
            throw new IOException("only text messages are supported");
        }
        String to = msg.getAddress() != null ? msg.getAddress() : address;
        String number = to == null ? "" : to.startsWith("sms://") ? to.substring(6) : to;
        int port = number.indexOf(':');
        if (port >= 0) {
            number = number.substring(0, port);
        }
        if (number.trim().length() == 0) {
            System.out.println("[sms] send failed: no number in address " + to);
            throw new IOException("no number in address " + to);
        }
        String line = "to=" + to + " text=" + ((TextMessage) msg).getPayloadText();
        String path = System.getProperty("sms.log", "sms-outbox.log");
        synchronized (Connection.class) {
            Writer w = new OutputStreamWriter(new FileOutputStream(path, true), "UTF-8");
            try {
                w.write(line + "\n");
            } finally {
                w.close();
            }
        }
        System.out.println("[sms] " + line);
    }

    public void setMessageListener(MessageListener l) throws IOException {
        // nothing arrives on the stand-in
    }

    public void close() throws IOException {
    }
}
