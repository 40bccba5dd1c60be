import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

final class SmsSender implements Runnable {
    public final void run()
    {
        try
        {
            conn = (MessageConnection) Connector.open(address);
            TextMessage msg = (TextMessage) conn.newMessage(MessageConnection.TEXT_MESSAGE);
                    msg.setAddress(address);
                    msg.setPayloadText(text);
                    conn.send(msg);
                    
                    onSuccess.run();
        }
        catch (Exception e)
        {
            // on failure call onFailed
            onFailed.run();
        }
        finally{
            // conn is still null when Connector.open itself throws, so there is nothing to close
            // then.
            if(conn != null)
                try {
                conn.close();
            }
            catch (IOException e)
            {
            }
        }
    }
    
    private MessageConnection conn;
    private final String address;
    private final String text;
    private final Action onSuccess;
    private final Action onFailed;

    SmsSender(String address, String text, Action onSuccess, Action onFailed) {
        this.address = address;
        this.text = text;
        this.onSuccess = onSuccess;
        this.onFailed = onFailed;
        conn = null;
    }
}
