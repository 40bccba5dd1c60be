/*
 * Owns a single socket connection and its streams. connect starts a background ConnectTask and
 * refuses to start while a connection exists or is in progress. The package-level static accessors
 * let other classes install the socket, streams, reader and writer threads into the private
 * fields, and reach writeMessage through sendVia. Outgoing packets are either encrypted with the
 * XTEA key from setCipherKey behind a 2-byte length, or written plain as type, length and body.
 * close and disconnect reset the connection flags.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.SocketConnection;

/**
 * Shared single client. Callers queue messages through send, and the actual writes go through
 * the synchronized writeMessage.
 */
public final class NetworkClient implements PacketSender {
    /**
     * Static, so switching it changes the wire format for every later write.
     */
    public static boolean framed = true;
    private static NetworkClient instance = new NetworkClient();
    private DataOutputStream output;
    private DataInputStream input;
    public ConnectionListener listener;
    private SocketConnection socket;
    public boolean connected;
    public boolean connecting;
    private WriterThread sender;
    private ReaderThread receiver;
    private Thread thread;
    /**
     * Counts payload bytes plus the 2-byte length prefix of each message.
     */
    private int bytesSent;
    public int bytesReceived;
    private XteaCipher cipher;

    public static NetworkClient getInstance() {
        return instance;
    }

    public final boolean isConnected() {
        return connected;
    }

    public final void setListener(ConnectionListener listener) {
        this.listener = listener;
    }

    public final void connect(String host, int port) {
        // A second call while busy is ignored rather than restarting the connection.
        if (connected || connecting) {
            return;
        }
        // Drops any leftover socket and streams before the new attempt installs fresh ones.
        close();
        thread = new Thread(new ConnectTask(this, host, port));
        thread.start();
    }

    public final void setCipherKey(long key) {
        cipher = new XteaCipher(key);
    }

    /**
     * Hands the packet to the writer thread, which must already be installed through setSender.
     */
    public final void send(DataPacket message) {
        sender.enqueue(message);
    }

    private synchronized void writeMessage(DataPacket message) {
        DataPacket copy;
        byte[] withTypeBytes;
        byte[] payload;
        // Framed mode needs setCipherKey called first, since the cipher is used below.
        if (framed) {
            // framed mode puts the type byte in front of the body before encrypting
            copy = message;
            byte[] body;
            // A packet with no body still carries its type as a single byte, so the framed payload
            // is never null.
            if ((body = message.toByteArray()) == null) {
                withTypeBytes = new byte[]{(byte) copy.type};
            } else {
                byte[] combined;
                (combined = new byte[body.length + 1])[0] = (byte) copy.type;
                System.arraycopy(body, 0, combined, 1, body.length);
                withTypeBytes = combined;
            }

            payload = withTypeBytes;
        } else {
            payload = message.toByteArray();
        }

        try {
            if (payload != null) {
                if (framed) {
                    // Example: type 5 with a 3-byte body gives a 4-byte plaintext: the type
                    // followed by the body.
                    byte[] encrypted = cipher.encrypt(payload);
                    // writeShort keeps only the low 16 bits, so lengths are limited to 65535.
                    output.writeShort(encrypted.length);
                    output.write(encrypted);
                    bytesSent += encrypted.length;
                } else {
                    // In unframed mode the type goes out as a separate byte ahead of the length.
                    output.writeByte(message.type);
                    output.writeShort(payload.length);
                    output.write(payload);
                    bytesSent += payload.length;
                }
            } else {
                // A null body in unframed mode writes only a zero length with no type byte.
                output.writeShort(0);
            }

            bytesSent += 2;
            output.flush();
        } catch (IOException e) {
        }

    }

    public final void disconnect() {
        if (sender != null) {
            // The writer is told to stop before the streams it writes to are closed.
            sender.startShutdown();
        }

        close();
    }

    /**
     * Clears both flags so connect may run again. Nulled fields make the getters return null
     * afterwards.
     */
    private void close() {
        try {
            connected = false;
            connecting = false;
            if (socket != null) {
                socket.close();
                socket = null;
            }

            if (output != null) {
                output.close();
                output = null;
            }

            if (input != null) {
                input.close();
                input = null;
            }

            System.gc();
        } catch (Exception e) {
        }

    }

    /**
     * Returns the value it stores, so the caller can assign and use it in one expression.
     */
    static SocketConnection setSocket(NetworkClient client, SocketConnection socket) {
        client.socket = socket;
        return socket;
    }

    static DataOutputStream setOutput(NetworkClient client, DataOutputStream output) {
        client.output = output;
        return output;
    }

    static SocketConnection getSocket(NetworkClient client) {
        return client.socket;
    }

    static DataInputStream setInput(NetworkClient client, DataInputStream input) {
        client.input = input;
        return input;
    }

    static DataOutputStream getOutput(NetworkClient client) {
        return client.output;
    }

    static WriterThread setSender(NetworkClient client, WriterThread sender) {
        client.sender = sender;
        return sender;
    }

    static ReaderThread setReceiver(NetworkClient client, ReaderThread receiver) {
        client.receiver = receiver;
        return receiver;
    }

    static WriterThread getSender(NetworkClient client) {
        return client.sender;
    }

    static ReaderThread getReceiver(NetworkClient client) {
        return client.receiver;
    }

    static void sendVia(NetworkClient client, DataPacket message) {
        client.writeMessage(message);
    }

    static DataInputStream getInput(NetworkClient client) {
        return client.input;
    }

    static XteaCipher getCipher(NetworkClient client) {
        return client.cipher;
    }
}
