/**
 * Worker that reads incoming server packets and dispatches
 * them to the client's listener.
 */
final class ReaderThread implements Runnable {
    /**
     * Client whose input stream, cipher, listener and byte counter this worker reads and updates.
     */
    private final NetworkClient parent;

    ReaderThread(NetworkClient client) {
        this.parent = client;
    }

    public final void run() {
        try {
            // Keeps reading until the connected flag clears, a read throws, or a body arrives
            // empty or short.
            while (parent.connected) {
                DataPacket inPacket = null;
                int packetType = -1;
                if (!NetworkClient.framed) {
                    // Unframed header: one unsigned type byte, then a two-byte unsigned length;
                    // bytes 05 00 0A give type 5 and a 10-byte body.
                    packetType = NetworkClient.getInput(this.parent).readUnsignedByte();
                    int length = NetworkClient.getInput(this.parent).readUnsignedShort();

                    byte[] body = new byte[length];

                    int bytesRead = 0, offset = 0;
                    // read can return fewer bytes than asked, so it repeats until the body is full
                    // or read returns -1 at end of stream.
                    while (bytesRead != -1 && offset < length) {
                        bytesRead = NetworkClient.getInput(this.parent).read(
                                body, offset, length - offset);
                        if (bytesRead > 0) offset += bytesRead;
                    }

                    // An empty or incomplete body ends the loop and goes on to the connection-lost
                    // check below.
                    if (length == 0 || offset < length) break;

                    if (!NetworkClient.framed) {
                        inPacket = new DataPacket(packetType, body);
                    }

                    // Adds the body length plus 2, so a 10-byte body adds 12.
                    parent.bytesReceived += length + 2;
                } else {
                    int hi = NetworkClient.getInput(this.parent).read();
                    if (hi == -1) break;

                    // The framed header is only a big-endian two-byte length with no type byte;
                    // bytes 01 2C give 300.
                    int length = (hi & 0xFF) << 8;
                    length += (byte) NetworkClient.getInput(this.parent).read() & 0xFF;

                    byte[] body = new byte[length];

                    int bytesRead = 0, offset = 0;
                    while (bytesRead != -1 && offset < length) {
                        bytesRead = NetworkClient.getInput(this.parent).read(
                                body, offset, length - offset);
                        if (bytesRead > 0) offset += bytesRead;
                    }

                    if (length == 0 || offset < length) break;

                    if (NetworkClient.framed) {
                        // The body is decrypted with the cipher keyed in ConnectTask before a
                        // packet is built from it.
                        inPacket = new DataPacket(NetworkClient.getCipher(this.parent).decrypt(body));
                    }

                    // Update traffic counter
                    parent.bytesReceived += length + 2;
                }

                // A listener exception is ignored, so a packet that fails to handle does not stop
                // the reading.
                try {
                    parent.listener.onEvent(inPacket);
                } catch (Exception ex) {
                    // listener threw — ignore, keep reading
                }
            }
        } catch (Exception ex) {
            // Unexpected read error — fall through to disconnect
        }

        // Loss is reported only when connected is still true, so an exit after the flag was
        // cleared elsewhere stays silent.
        if (parent.connected) {
            if (parent.listener != null) {
                parent.listener.onConnectionLost();
            }
            parent.disconnect();
        }
    }
}
