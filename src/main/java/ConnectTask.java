/*
 * Opens the socket on its own thread and attaches the data streams to the NetworkClient. In framed
 * mode it also sends a handshake carrying the current time and keys the client's cipher with that
 * same time. It then creates the writer and reader workers, marks the client connected, starts
 * both and reports onConnected to the listener. Any exception along the way disconnects the client
 * and reports onConnectFailed instead, when a listener is set.
 */
import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

/**
 * Opens the socket connection on a background thread and starts
 * the reader and writer workers.
 */
final class ConnectTask implements Runnable {
    private final NetworkClient parent;
    /** Target server hostname or IP. */
    private final String host;
    /** Target server port. */
    private final int port;

    ConnectTask(NetworkClient client, String host, int port) {
        this.parent = client;
        this.host = host;
        this.port = port;
    }

    public final void run() {
        parent.connecting = true;
        // Minimum priority keeps this blocking connect behind other threads.
        Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
        try {
                SocketConnection sc = (SocketConnection)
                        Connector.open("socket://" + this.host + ":" + this.port);

                NetworkClient.setSocket(this.parent, sc);
                NetworkClient.setOutput(this.parent, NetworkClient.getSocket(this.parent).openDataOutputStream());
                NetworkClient.setInput(this.parent, NetworkClient.getSocket(this.parent).openDataInputStream());

                // Framed mode needs the handshake and cipher key first, because ReaderThread
                // decrypts every framed body with the client's cipher.
                if (NetworkClient.framed) {
                    long timestamp = System.currentTimeMillis();

                    // handshake: marker byte followed by the timestamp, big-endian
                    byte[] initPacket = new byte[]{
                            6,
                            (byte) (timestamp >>> 56),
                            (byte) (timestamp >>> 48),
                            (byte) (timestamp >>> 40),
                            (byte) (timestamp >>> 32),
                            (byte) (timestamp >>> 24),
                            (byte) (timestamp >>> 16),
                            (byte) (timestamp >>> 8),
                            (byte) (timestamp)
                    };

                    // The marker byte is followed by the time, most significant byte first; for a
                    // timestamp of 0x0000018A2B3C4D5E the eight bytes sent are 00 00 01 8A 2B 3C
                    // 4D 5E.
                    NetworkClient.getOutput(this.parent).write(initPacket);
                    NetworkClient.getOutput(this.parent).flush();

                    // The key is set before the reader starts, so the first framed packet is
                    // decrypted with the same time value that went out in the handshake.
                    this.parent.setCipherKey(timestamp);
                }

                NetworkClient.setSender(this.parent, new WriterThread(this.parent));
                NetworkClient.setReceiver(this.parent, new ReaderThread(this.parent));

                // connected must be true before either worker starts, since both loop only while
                // it holds and would otherwise exit at once.
                this.parent.connected = true;

                new Thread(NetworkClient.getSender(this.parent)).start();
                new Thread(NetworkClient.getReceiver(this.parent)).start();

                this.parent.connecting = false;

                this.parent.listener.onConnected();
            } catch (Exception exception) {
                // With no listener the failure is dropped silently and disconnect is not called.
                if (this.parent.listener != null) {
                    this.parent.disconnect();
                    this.parent.listener.onConnectFailed();
                }
            }
    }
}
