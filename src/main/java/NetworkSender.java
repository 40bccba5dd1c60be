/**
 * Builds outbound packets in the game protocol format and sends them over the server connection.
 * Singleton — use {@link #getInstance()}.
 */
public final class NetworkSender {

    /** Transport channel for sending game packets. */
    PacketSender connection;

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

        connection.send(packet);
        packet.close();
    }

    /** Plant the given seed from the bag on a plot, and clear the plot's pending mark. */
    public final void sendPlant(int index, int plot, int itemId) {
        DataPacket packet = new DataPacket(99);

        try {
            packet.getOutputStream().writeByte(2);
            packet.getOutputStream().writeByte(85);
            packet.getOutputStream().writeInt(plot);
            packet.getOutputStream().writeInt(itemId);
        } catch (Exception e) {
            // silent fail
        }

        connection.send(packet);
        packet.close();

        FarmScene.getInstance().plotPending[index] = false;
    }

    /** Use another item of the bag on a growing plot, and clear the plot's pending mark. */
    public final void sendUseItem(int index, int plot, int itemId) {
        DataPacket packet = new DataPacket(99);

        try {
            packet.getOutputStream().writeByte(2);
            packet.getOutputStream().writeByte(84);
            packet.getOutputStream().writeInt(plot);
            packet.getOutputStream().writeInt(itemId);
        } catch (Exception e) {
            // silent fail
        }

        connection.send(packet);
        packet.close();

        FarmScene.getInstance().plotPending[index] = false;
    }

    /** Ask for one group of the shop's items. */
    public final void sendShopRequest(int group) {
        int code;

        switch (group) {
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

        connection.send(packet);
        packet.close();
    }

    /** Buy an item from the shop. */
    public final void sendBuy(int itemId, int quantity) {
        DataPacket packet = new DataPacket(99);

        try {
            packet.getOutputStream().writeByte(3);
            packet.getOutputStream().writeByte(94);
            packet.getOutputStream().writeInt(itemId);
            packet.getOutputStream().writeInt(quantity);
        } catch (Exception e) {
            // silent fail
        }

        connection.send(packet);
        packet.close();
    }

    /** Ask for the bag. */
    public final void sendBagRequest() {
        DataPacket packet = new DataPacket(99);

        try {
            packet.getOutputStream().writeByte(6);
            packet.getOutputStream().writeByte(120);
            packet.getOutputStream().writeByte(0);
            packet.getOutputStream().writeByte(100);
        } catch (Exception e) {
            // silent fail
        }

        connection.send(packet);
        packet.close();
    }

    /** Ask for the warehouse. */
    public final void sendWarehouseRequest() {
        DataPacket packet = new DataPacket(99);

        try {
            packet.getOutputStream().writeByte(4);
            packet.getOutputStream().writeByte(120);
        } catch (Exception e) {
            // silent fail
        }

        connection.send(packet);
        packet.close();
    }

    /** Sell everything in the warehouse. */
    public final void sendSellAll() {
        DataPacket packet = new DataPacket(99);

        try {
            packet.getOutputStream().writeByte(4);
            packet.getOutputStream().writeByte(92);
        } catch (Exception e) {
            // silent fail
        }

        connection.send(packet);
        packet.close();
    }

    /** Sell an item from the warehouse. */
    public final void sendSell(int itemId, int quantity) {
        DataPacket packet = new DataPacket(99);

        try {
            packet.getOutputStream().writeByte(4);
            packet.getOutputStream().writeByte(93);
            packet.getOutputStream().writeInt(itemId);
            packet.getOutputStream().writeInt(quantity);
        } catch (Exception e) {
            // silent fail
        }

        connection.send(packet);
        packet.close();
    }

    /** Ask for the player's friends from the network. */
    public final void sendFriendsRequest() {
        DataPacket packet = new DataPacket(99);

        try {
            packet.getOutputStream().writeByte(1);
            packet.getOutputStream().writeByte(91);
        } catch (Exception e) {
            // silent fail
        }

        connection.send(packet);
        packet.close();
    }

    /** Ask for the player's neighbours. */
    public final void sendNeighboursRequest() {
        DataPacket packet = new DataPacket(99);

        try {
            packet.getOutputStream().writeByte(1);
            packet.getOutputStream().writeByte(92);
        } catch (Exception e) {
            // silent fail
        }

        connection.send(packet);
        packet.close();
    }

    /** Ask for the top players. */
    public final void sendTopPlayersRequest() {
        DataPacket packet = new DataPacket(99);

        try {
            packet.getOutputStream().writeByte(1);
            packet.getOutputStream().writeByte(93);
        } catch (Exception e) {
            // silent fail
        }

        connection.send(packet);
        packet.close();
    }

    /** Ask a player, by id, to become neighbours. */
    public final void sendNeighbourRequest(int playerId) {
        DataPacket packet = new DataPacket(99);

        try {
            packet.getOutputStream().writeByte(1);
            packet.getOutputStream().writeByte(87);
            packet.getOutputStream().writeInt(playerId);
        } catch (Exception e) {
            // silent fail
        }

        connection.send(packet);
        packet.close();
    }

    /** Visit a player's farm, by id. */
    public final void sendVisit(int playerId) {
        DataPacket packet = new DataPacket(99);

        try {
            packet.getOutputStream().writeByte(1);
            packet.getOutputStream().writeByte(96);
            packet.getOutputStream().writeInt(playerId);
        } catch (Exception e) {
            // silent fail
        }

        connection.send(packet);
        packet.close();
    }

    /** Ask a player, by nick, to become neighbours. */
    public final void sendNeighbourRequestByNick(String nick) {
        DataPacket packet = new DataPacket(99);

        try {
            packet.getOutputStream().writeByte(1);
            packet.getOutputStream().writeByte(86);
            packet.getOutputStream().writeUTF(nick);
        } catch (Exception e) {
            // silent fail
        }

        connection.send(packet);
        packet.close();
    }

    /** Ask for a crop's picture at a growth stage. */
    public final void sendCropImageRequest(int cropId, int stage) {
        DataPacket packet = new DataPacket(99);

        try {
            packet.getOutputStream().writeByte(7);
            packet.getOutputStream().writeByte(1);
            packet.getOutputStream().writeInt(cropId);
            packet.getOutputStream().writeByte(stage);
        } catch (Exception e) {
            // silent fail
        }

        connection.send(packet);
        packet.close();
    }

    /** Ask for an item's icon. */
    public final void sendItemIconRequest(int itemId) {
        DataPacket packet = new DataPacket(99);

        try {
            packet.getOutputStream().writeByte(7);
            packet.getOutputStream().writeByte(2);
            packet.getOutputStream().writeInt(itemId);
        } catch (Exception e) {
            // silent fail
        }

        connection.send(packet);
        packet.close();
    }

    /** Buy one more plot. */
    public final void sendExpandFarm() {
        DataPacket packet = new DataPacket(99);

        try {
            packet.getOutputStream().writeByte(2);
            packet.getOutputStream().writeByte(86);
        } catch (Exception e) {
            // silent fail
        }

        connection.send(packet);
        packet.close();
    }

    /** Change the player's password. */
    public final void sendPasswordChange(int id, String name, String password) {
        DataPacket packet = new DataPacket(100);

        try {
            packet.getOutputStream().writeInt(id);
            packet.getOutputStream().writeUTF(name);
            packet.getOutputStream().writeUTF(password);
        } catch (Exception e) {
            // silent fail
        }

        connection.send(packet);
        packet.close();
    }
}
