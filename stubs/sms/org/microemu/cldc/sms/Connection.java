// A stand-in for the phone's text messaging (the `sms:` connections of MicroEmulator's JSR 120
// package, whose own class answers null): not part of the game. It takes each message, keeps it
// in `sent` and prints it; nothing is sent on and nothing pays. On the class path it must come
// before microemu-jsr-120's jar (the tests put it there).
package org.microemu.cldc.sms;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements MessageConnection, ClosedConnection {
	/** Every message taken, as "address|text", oldest first. */
	public static final List<String> sent = new ArrayList<String>();
	private String address;

	public javax.microedition.io.Connection open(String name) {
		Connection c = new Connection();
		c.address = name;
		return c;
	}

	public Message newMessage(String type) {
		return newMessage(type, address);
	}

	public Message newMessage(String type, String to) {
		if (!TEXT_MESSAGE.equals(type)) {
			throw new IllegalArgumentException("only text messages: " + type);
		}
		Text m = new Text();
		m.setAddress(to);
		return m;
	}

	/**
	 * Always 1; JSR 120 counts the segments a message needs.
	 */
	public int numberOfSegments(Message message) {
		return 1;
	}

	/**
	 * Throws; JSR 120's receive blocks for a message.
	 */
	public Message receive() {
		throw new UnsupportedOperationException("no incoming messages");
	}

	public void send(Message message) {
		String text = ((TextMessage) message).getPayloadText();
		synchronized (sent) {
			sent.add(message.getAddress() + "|" + text);
		}
		System.out.println("SMS stand-in: to " + message.getAddress() + ": " + text + " (not sent, nothing paid)");
	}

	public void setMessageListener(MessageListener listener) {
	}

	public void close() {
	}

	static final class Text implements TextMessage {
		private String address;
		private String text;
		private final Date time = new Date();

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public Date getTimestamp() {
			return time;
		}

		public String getPayloadText() {
			return text;
		}

		public void setPayloadText(String text) {
			this.text = text;
		}
	}
}
