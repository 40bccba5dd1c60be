/**
 * Builds outbound packets in the game protocol format and sends them over the server connection.
 * Singleton — use {@link #getInstance()}.
 */
public final class NetworkSender {

    /** Transport channel for sending game packets. */
    Responder connection;

    private static NetworkSender instance = null;

    private NetworkSender() {
        connection = NetworkClient.getInstance();
    }

    public static NetworkSender getInstance() {
        if (instance == null) {
            instance = new NetworkSender();
        }
        return instance;
    }

    /** Send an integer action packet. */
    public final void sendIntAction(int value, int action) {
        DataPacket packet = new DataPacket(99);

        try {
            packet.getOutputStream().writeByte(2);
            packet.getOutputStream().writeByte(action);
            packet.getOutputStream().writeInt(value);
        } catch (Exception e) {
            // silent fail on write error
        }

        connection.onEvent(packet);
        packet.close();
    }

    /** Send an accept and clear the plot flag at the given index. */
    public final void sendAcceptAndClear(int index, int param, int value) {
        DataPacket packet = new DataPacket(99);

        try {
            packet.getOutputStream().writeByte(2);
            packet.getOutputStream().writeByte(85);
            packet.getOutputStream().writeInt(param);
            packet.getOutputStream().writeInt(value);
        } catch (Exception e) {
            // silent fail
        }

        connection.onEvent(packet);
        packet.close();

        FarmScene.getInstance().plotRevealed[index] = false;
    }

    /** Send a reject and clear the plot flag at the given index. */
    public final void sendRejectAndClear(int index, int param, int value) {
        DataPacket packet = new DataPacket(99);

        try {
            packet.getOutputStream().writeByte(2);
            packet.getOutputStream().writeByte(84);
            packet.getOutputStream().writeInt(param);
            packet.getOutputStream().writeInt(value);
        } catch (Exception e) {
            // silent fail
        }

        connection.onEvent(packet);
        packet.close();

        FarmScene.getInstance().plotRevealed[index] = false;
    }

    /** Select a game level. */
    public final void sendLevelSelect(int index) {
        int code;

        switch (index) {
            case 0:
                code = 121;
                break;
            case 1:
                code = 122;
                break;
            case 2:
                code = 123;
                break;
            case 3:
                code = 124;
                break;
            default:
                code = 121;
        }

        DataPacket packet = new DataPacket(99);

        try {
            packet.getOutputStream().writeByte(3);
            packet.getOutputStream().writeByte(code);
            packet.getOutputStream().writeByte(0);
            packet.getOutputStream().writeByte(100);
        } catch (Exception e) {
            // silent fail
        }

        connection.onEvent(packet);
        packet.close();
    }

    /** Move to a board position. */
    public final void sendMoveTo(int index, int param) {
        DataPacket packet = new DataPacket(99);

        try {
            packet.getOutputStream().writeByte(3);
            packet.getOutputStream().writeByte(94);
            packet.getOutputStream().writeInt(index);
            packet.getOutputStream().writeInt(param);
        } catch (Exception e) {
            // silent fail
        }

        connection.onEvent(packet);
        packet.close();
    }

    /** Advance to the next round. */
    public final void sendNextRound() {
        DataPacket packet = new DataPacket(99);

        try {
            packet.getOutputStream().writeByte(6);
            packet.getOutputStream().writeByte(120);
            packet.getOutputStream().writeByte(0);
            packet.getOutputStream().writeByte(100);
        } catch (Exception e) {
            // silent fail
        }

        connection.onEvent(packet);
        packet.close();
    }

    /** Send the cancel action. */
    public final void sendCancel() {
        DataPacket packet = new DataPacket(99);

        try {
            packet.getOutputStream().writeByte(4);
            packet.getOutputStream().writeByte(120);
        } catch (Exception e) {
            // silent fail
        }

        connection.onEvent(packet);
        packet.close();
    }

    /** Fire the ready signal. */
    public final void sendReady() {
        DataPacket packet = new DataPacket(99);

        try {
            packet.getOutputStream().writeByte(4);
            packet.getOutputStream().writeByte(92);
        } catch (Exception e) {
            // silent fail
        }

        connection.onEvent(packet);
        packet.close();
    }

    /** Select a cell at the given board position. */
    public final void sendSelectCell(int index, int param) {
        DataPacket packet = new DataPacket(99);

        try {
            packet.getOutputStream().writeByte(4);
            packet.getOutputStream().writeByte(93);
            packet.getOutputStream().writeInt(index);
            packet.getOutputStream().writeInt(param);
        } catch (Exception e) {
            // silent fail
        }

        connection.onEvent(packet);
        packet.close();
    }

    /** Start / join a game session. */
    public final void sendStart() {
        DataPacket packet = new DataPacket(99);

        try {
            packet.getOutputStream().writeByte(1);
            packet.getOutputStream().writeByte(91);
        } catch (Exception e) {
            // silent fail
        }

        connection.onEvent(packet);
        packet.close();
    }

    /** Confirm a pending prompt. */
    public final void sendConfirm() {
        DataPacket packet = new DataPacket(99);

        try {
            packet.getOutputStream().writeByte(1);
            packet.getOutputStream().writeByte(92);
        } catch (Exception e) {
            // silent fail
        }

        connection.onEvent(packet);
        packet.close();
    }

    /** Dismiss a pending prompt. */
    public final void sendDismiss() {
        DataPacket packet = new DataPacket(99);

        try {
            packet.getOutputStream().writeByte(1);
            packet.getOutputStream().writeByte(93);
        } catch (Exception e) {
            // silent fail
        }

        connection.onEvent(packet);
        packet.close();
    }

    /** Place a wager / bet. */
    public final void sendWager(int index) {
        DataPacket packet = new DataPacket(99);

        try {
            packet.getOutputStream().writeByte(1);
            packet.getOutputStream().writeByte(87);
            packet.getOutputStream().writeInt(index);
        } catch (Exception e) {
            // silent fail
        }

        connection.onEvent(packet);
        packet.close();
    }

    /** Purchase an item by ID. */
    public final void sendPurchase(int index) {
        DataPacket packet = new DataPacket(99);

        try {
            packet.getOutputStream().writeByte(1);
            packet.getOutputStream().writeByte(96);
            packet.getOutputStream().writeInt(index);
        } catch (Exception e) {
            // silent fail
        }

        connection.onEvent(packet);
        packet.close();
    }

    /** Send a chat message. */
    public final void sendChat(String text) {
        DataPacket packet = new DataPacket(99);

        try {
            packet.getOutputStream().writeByte(1);
            packet.getOutputStream().writeByte(86);
            packet.getOutputStream().writeUTF(text);
        } catch (Exception e) {
            // silent fail
        }

        connection.onEvent(packet);
        packet.close();
    }

    /** Set a value at a given index. */
    public final void sendSetSlot(int index, int value) {
        DataPacket packet = new DataPacket(99);

        try {
            packet.getOutputStream().writeByte(7);
            packet.getOutputStream().writeByte(1);
            packet.getOutputStream().writeInt(index);
            packet.getOutputStream().writeByte(value);
        } catch (Exception e) {
            // silent fail
        }

        connection.onEvent(packet);
        packet.close();
    }

    /** Remove item at a given index. */
    public final void sendRemove(int index) {
        DataPacket packet = new DataPacket(99);

        try {
            packet.getOutputStream().writeByte(7);
            packet.getOutputStream().writeByte(2);
            packet.getOutputStream().writeInt(index);
        } catch (Exception e) {
            // silent fail
        }

        connection.onEvent(packet);
        packet.close();
    }

    /** Quit / leave the current room. */
    public final void sendQuit() {
        DataPacket packet = new DataPacket(99);

        try {
            packet.getOutputStream().writeByte(2);
            packet.getOutputStream().writeByte(86);
        } catch (Exception e) {
            // silent fail
        }

        connection.onEvent(packet);
        packet.close();
    }

    /** Send login credentials. */
    public final void sendLogin(int id, String name, String token) {
        DataPacket packet = new DataPacket(100);

        try {
            packet.getOutputStream().writeInt(id);
            packet.getOutputStream().writeUTF(name);
            packet.getOutputStream().writeUTF(token);
        } catch (Exception e) {
            // silent fail
        }

        connection.onEvent(packet);
        packet.close();
    }
}
