/*
 * Stand-in for the phone's SMS carrier: the radio and the network are a device that this machine
 * lacks. MicroEmulator opens class org.microemu.cldc.sms.Connection for sms:// URLs; this one comes
 * before microemu-jsr-120's class of the same name on the classpath. send() delivers a text message
 * to a full number (+...): it prints the address and the text, and keeps the message in SENT. An
 * address without '+' is a premium short code, that is billing: it answers unpaid (IOException)
 * until a test's own call to setBillingPaid(true).
 */
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements MessageConnection, ClosedConnection {
    public static final List<TextMessage> SENT = Collections.synchronizedList(new ArrayList<TextMessage>());
    private static boolean billingPaid = false;
    private String address;

    public static void setBillingPaid(boolean paid) {
        billingPaid = paid;
    }

    public javax.microedition.io.Connection open(String name) throws IOException {
        Connection connection = new Connection();
        connection.address = name.substring(name.indexOf("://") + 3);
        return connection;
    }

    public Message newMessage(String type) {
        return newMessage(type, address);
    }

    public Message newMessage(String type, String to) {
        if (!TEXT_MESSAGE.equals(type)) {
            throw new IllegalArgumentException("only text messages: " + type);
        }
        Text message = new Text();
        message.setAddress(to);
        return message;
    }

    public void send(Message message) throws IOException {
        String to = message.getAddress();
        if (!to.startsWith("+") && !billingPaid) {
            throw new IOException("premium short code " + to + ": billing is not paid");
        }
        TextMessage text = (TextMessage) message;
        ((Text) text).timestamp = new Date();
        System.out.println("SMS to " + to + ": " + text.getPayloadText());
        SENT.add(text);
    }

    /**
     * Always one segment, unlike JSR 120, which gives the segments a message needs, or 0 where it
     * cannot be sent.
     */
    public int numberOfSegments(Message message) {
        return 1;
    }

    /**
     * Throws at once, unlike JSR 120, where receive blocks until a message arrives.
     */
    public Message receive() throws IOException {
        throw new IOException("this carrier delivers no incoming messages");
    }

    public void setMessageListener(MessageListener listener) throws IOException {
        throw new IOException("this carrier delivers no incoming messages");
    }

    public void close() {
    }

    private static final class Text implements TextMessage {
        private String address;
        private String payload;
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
            return payload;
        }

        public void setPayloadText(String payload) {
            this.payload = payload;
        }
    }
}
