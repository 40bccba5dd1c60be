/*
 * Turns network events, received through GameListener callbacks, into screen changes and replies
 * to the server. A connect failure or a lost connection sends the user back to the login screen
 * with a message dialog. A successful login sends three setup packets and replaces the login
 * dialog with the farm dialog. Chat text goes to an open chat with its sender, or else into a
 * capped inbox. Shared static state includes ServerClient.callback and the LoginScreen dialogs,
 * state and flags.
 */
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;

public final class ClientController implements GameListener {

    public ClientController() {
    }

    public final void onConnected() {
        // A pending callback runs once and is cleared before the login goes out, so a later
        // connect does not run it again.
        if (ServerClient.callback != null) {
            ServerClient.callback.onComplete();
            ServerClient.callback = null;
        }

        // The login is sent as soon as the connection is up, with the same version string as both
        // arguments.
        ServerClient.getInstance().sendLogin(
                "2.1.4",
                "2.1.4"
        );
    }

    /**
     * Returns to the login screen first, then swaps the connecting dialog for a failure message so
     * that message ends on top.
     */
    public final void onConnectFailed() {
        // back to login screen...
        UiManager.getInstance().setScreen(LoginScreen.getInstance());
        LoginScreen.getInstance().enter(false);
        Dialog messageBox = new Dialog(Resources.font, 0, "Kết nối thất bại. Xin kiểm tra cấu hình WiFi/GPRS", false);
        // The connecting dialog is removed by its static reference, so only that dialog goes and
        // any others stay.
        UiManager.getInstance().removeDialog(LoginScreen.connectingDialog);
        UiManager.getInstance().pushDialog(messageBox);

    }

    /**
     * Unlike onConnectFailed, every dialog is cleared before the return to login, not just the
     * connecting one.
     */
    public final void onConnectionLost() {
        // clear dialogs...
        UiManager.getInstance().clearDialogs();

        // back to login screen...
        UiManager.getInstance().setScreen(LoginScreen.getInstance());
        LoginScreen.getInstance().enter(false);

        Dialog messageBox = new Dialog(Resources.font, 0, "Mất kết nối", false);
        UiManager.getInstance().pushDialog(messageBox);
    }

    /**
     * A server message replaces the login dialog, which is removed before the new dialog is
     * pushed.
     */
    public final void onMessage(String message) {
        Dialog dialog = new Dialog(Resources.font, 0, message, false);
        UiManager.getInstance().removeDialog(LoginScreen.loginDialog);
        UiManager.getInstance().pushDialog(dialog);
    }

    public final void onPing() {
        // Answered with the same argument 10 on every ping.
        ServerClient.getInstance().sendPing(10);
    }

    /**
     * Sends three packets of type 99 through NetworkSender's connection, in order: payload byte 0,
     * then bytes 1 and 90, then bytes 1 and 85. Each packet is closed after it is sent.
     */
    public final void onLoggedIn() {
        NetworkSender sender = NetworkSender.getInstance();
        DataPacket packet = new DataPacket(99);
        // If a write throws, the exception is caught and the packet is still sent with whatever
        // was written.
        try {
            packet.getOutputStream().writeByte(0);
        } catch (Exception e) {
        }
        sender.connection.send(packet);
        packet.close();

        DataPacket packet1 = new DataPacket(99);
        try {
            packet1.getOutputStream().writeByte(1);
            packet1.getOutputStream().writeByte(90);
        } catch (Exception e) {
        }
        sender.connection.send(packet1);
        packet1.close();

        DataPacket packet2 = new DataPacket(99);
        try {
            packet2.getOutputStream().writeByte(1);
            packet2.getOutputStream().writeByte(85);
        } catch (Exception e) {
        }
        sender.connection.send(packet2);
        packet2.close();

        // The farm dialog is pushed only after the login dialog is removed.
        UiManager.getInstance().removeDialog(LoginScreen.loginDialog);
        UiManager.getInstance().pushDialog(LoginScreen.farmDialog);
        // Resetting this flag marks the player as not yet loaded for the farm scene.
        FarmScene.getInstance().playerLoaded = false;
    }

    /**
     * On failure a message is shown and nothing else happens. On success the registration SMS is sent at once
     * only when login.state is 2. Otherwise it waits behind a confirm dialog and runs only on Ok.
     */
    public final void onRegistered(String suffix, boolean isSuccessful, String number, String prefix) {
        UiManager.getInstance().removeDialog(LoginScreen.loginDialog);

        LoginScreen login = LoginScreen.getInstance();
        if (!isSuccessful) {
            UiManager.getInstance().showMessage("Tên này đã được sử dụng. Xin chọn tên khác.");
            return;
        }
        System.out.println("Gui tin nhan toi :" + number + ":" + prefix);
        // The action is built before the branch, so the immediate path and the confirm path run
        // the same SMS action.
        Action action = new SendRegistrationSmsAction(this, number, prefix, suffix, login);
        // an account that is not activated must be activated first
        if (login.state != 2) {
            Dialog dialog = new Dialog(Resources.smallFont, 0,
                    "Tài khoản của bạn chưa được kích hoạt. Bạn có muốn kích hoạt bây giờ không?", false);
            dialog.centerCommand = new ConfirmAction(this, "Ok", dialog, action);
            UiManager.getInstance().pushDialog(dialog);
        } else {
            action.run();
        }
    }

    public final void onChatMessage(MessageData msg) {
        MessageEntry pi = new MessageEntry();
        pi.text = msg.text;
        pi.senderId = msg.fromId;
        pi.senderName = msg.fromName;

        //Neu la trong mang chat thi them vao chat
        boolean isChat = false;
        GameScreen screen = UiManager.getInstance().getCurrentScreen();
        // Text counts as chat only when a ChatScreen is current and its contact id equals the
        // sender id. Otherwise it goes to the inbox.
        if (screen instanceof ChatScreen) {
            ChatScreen chatScreen = (ChatScreen) screen;
            if (pi.senderId == chatScreen.getContactId()) {
                isChat = true;
                chatScreen.receive(pi.text);
            }
        }

        if (!isChat) {
            MessageScreen item = MessageScreen.getInstance();
            // The inbox holds at most 20 entries. At 20, the oldest entry (index 0) is dropped
            // before the new one is added, so the size stays 20.
            if (item.messages.size() == 20) {
                item.messages.removeElementAt(0);
            }
            item.messages.addElement(pi);
            // If the inbox is showing tab 1, setTab(1) redraws it with the new entry. Otherwise
            // the farm scene shows a message hint.
            if (UiManager.getInstance().isCurrentScreen(MessageScreen.getInstance()) && MessageScreen.getInstance().tabIndex == 1) {
                MessageScreen.getInstance().setTab(1);
            } else {
                FarmScene.getInstance().showMessageHint();
            }
        }
    }

    public final void onFrame(FrameData frame) {
        // Stores the received image in Resources under the frame's own index.
        Resources.setFrame(frame.index, frame.image);
    }

    public final void onTopUpList(Vector data) {
        // The wait dialog is hidden and the items are set before the top-up screen becomes
        // current.
        UiManager.getInstance().hideWaitDialog();
        // show items...
        CoinTopUpScreen.getInstance().setItems(data);
        UiManager.getInstance().setScreen(CoinTopUpScreen.getInstance());
    }

    public final void onNotice(String alert) {
        // remove dialog...
        UiManager.getInstance().removeDialog(CoinTopUpScreen.sendingAlert);

        // show message..
        UiManager.getInstance().showMessage(alert);
    }

    public final void onWarning(String alert) {
        UiManager.getInstance().showMessage(alert);
    }

    public final void onPlatformRequest(byte type, String args) {
        // Only types 2 and 4 are handled; any other type does nothing.
        switch (type) {
            case 2: // tel
                UiManager.getInstance().hideWaitDialog();
                UiManager.callPhone(args);
                break;

            case 4: // sms singular
                try {
                    UiManager.getInstance().hideWaitDialog();
                    // The text is passed in an sms: URI body. If the platform throws
                    // ConnectionNotFoundException, an SmsComposeForm with the same text is shown
                    // instead, and a ShowCanvasAction is given for the way back.
                    GameCanvas.getInstance().midlet.platformRequest("sms:?body=" + args);
                } catch (ConnectionNotFoundException ex) {
                    Action action = new ShowCanvasAction(this);
                    SmsComposeForm form = new SmsComposeForm("Giới thiệu Farmland", args, action, Display.getDisplay(GameCanvas.getInstance().midlet));
                    Display.getDisplay(GameCanvas.getInstance().midlet).setCurrent(form);
                    break;
                }
        }
    }

    public final void onShopReset() {
        // The shop's cached groups are dropped; they are asked for again when next shown.
        SlotRegistry.reset(true);
    }

    /**
     * As in onConnected, a pending callback runs once. A login cut off in state 1 is resubmitted, and a
     * connect in state 2 is redone. Each flag is cleared after its call.
     */
    public final void onResume() {
        if (ServerClient.callback != null) {
            ServerClient.callback.onComplete();
            ServerClient.callback = null;
        }

        LoginScreen login = LoginScreen.getInstance();
        // A flag is acted on only when the login state matches: loggingIn needs state 1 and
        // connecting needs state 2. The connecting dialog is removed before the retry.
        if (login.loggingIn && login.state == 1) {
            UiManager.getInstance().removeDialog(LoginScreen.connectingDialog);
            login.submitLogin();
            login.loggingIn = false;
        }

        if (login.connecting && login.state == 2) {

            UiManager.getInstance().removeDialog(LoginScreen.connectingDialog);

            login.connectAndLogin();
            login.connecting = false;

        }
    }
}
