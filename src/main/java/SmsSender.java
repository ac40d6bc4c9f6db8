/*
 * Sends one text message when run as a Runnable. The address string both opens the messaging
 * connection and is set as the message's destination. Success, or any exception, is reported
 * through Display.showMessage.
 */
import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

final class SmsSender implements Runnable
{
	private final String address;
	private final String text;

	SmsSender(String address, String message)
	{
		this.address = address;
		this.text = message;
	}

	public final void run()
	{
		try
		{
			MessageConnection connection = (MessageConnection) Connector.open(address);
			TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
			message.setAddress(address);
			message.setPayloadText(text);
			connection.send(message);
			Display.showMessage(Strings.smsSent);
		}

		catch (Exception e)
		{
			Display.showMessage(Strings.smsFailed);
		}
	}
}
