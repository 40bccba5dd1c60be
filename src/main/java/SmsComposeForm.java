import javax.microedition.io.Connector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Form for composing and sending an SMS
 */
public final class SmsComposeForm extends Form implements CommandListener {
    private Command sendCommand;
    private Command exitCommand;
    private TextField to, body;
	private Display display;
	private Action listener;

    public SmsComposeForm(String title, String defBody, Action onSend, Display disp) {
        super(title);
		// Constraint 3 is TextField.PHONENUMBER with at most 15 characters; the body uses 0,
		// TextField.ANY, with up to 600 characters.
		to = new TextField("T\u1edbi:", "", 15, 3);
        body = new TextField("L\u1eddi nh\u1eafn:", defBody, 600, 0);
        sendCommand = new Command("G\u1eedi", Command.SCREEN, 0);
        exitCommand = new Command("Tho\u00E1t", Command.EXIT, 1);
		listener = onSend;
        append(to);
        append(body);
        addCommand(sendCommand);
        addCommand(exitCommand);
		display = disp;
        setCommandListener(this);
    }

    public final void commandAction(Command cmd, Displayable displayable) {
        MessageConnection conn = null;
        if (cmd == exitCommand) {
			listener.run();
        }
        if (cmd == sendCommand) {
            String phoneNumber = to.getString();
            String message = body.getString();
            // check Num Phone
            if (phoneNumber.equals("")) {
                Alert alert = new Alert("Chú ý");
                alert.setString("Nhập số điện thoại");
                // The alert closes after 2 seconds, and the display then returns to this form.
                alert.setTimeout(2000);
                display.setCurrent(alert);
                return;
            } try {
                // If opening fails, conn is still null, and the method returns before reaching the
                // try whose finally would close it.
                conn = (MessageConnection) Connector.open("sms://" + phoneNumber);
            } catch (Exception ex) {
                Alert alert = new Alert("Chú ý");
                alert.setString("Không thể kết nối vì lỗi mạng.");
                alert.setTimeout(2000);
                display.setCurrent(alert);
                return;
            } try {
                TextMessage msg = (TextMessage) conn.newMessage(MessageConnection.TEXT_MESSAGE);
                msg.setAddress("sms://" + phoneNumber);
                msg.setPayloadText(message);
                conn.send(msg);
                return;
            } catch (Exception e) {
				Alert errAlert = new Alert("Chú ý", "", null, AlertType.INFO);
				// A send failure stays on screen until the user dismisses it.
				errAlert.setTimeout(Alert.FOREVER);
                errAlert.setString("Không thể gửi.");
				display.setCurrent(errAlert);
                return;
            } finally {
                try {
                    // Runs after both a successful send and a failed one; errors from closing are
                    // ignored.
                    conn.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
