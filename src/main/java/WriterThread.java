/*
 * Queues outbound packets and sends them in order on a worker thread. enqueue appends under the
 * queue's lock and wakes the worker, run drains the queue through NetworkClient.sendVia and then
 * waits, and startShutdown empties the queue and wakes the worker. All three synchronize on the
 * same Vector.
 */
import java.io.IOException;
import java.util.Vector;

/**
 * Worker that transmits queued outbound packets.
 */
final class WriterThread implements Runnable {
    private final Vector queue;
    private final NetworkClient parent;

    WriterThread(NetworkClient client) {
        this.parent = client;
        this.queue = new Vector();
    }

    public final void enqueue(DataPacket packet) {
        synchronized (this.queue) {
            this.queue.addElement(packet);
            this.queue.notifyAll();
        }
    }

    public final void run() {
        try {
            while (parent.connected) {
                synchronized (this.queue) {
                    while (this.queue.size() > 0 && parent.connected) {
                        DataPacket pkt = (DataPacket) this.queue.elementAt(0);
                        this.queue.removeElementAt(0);
                        // Sending happens while the lock is held, so enqueue callers wait until
                        // the current drain finishes.
                        NetworkClient.sendVia(this.parent, pkt);
                    }

                    // Queue empty — wait for more work
                    try {
                        // wait releases the lock, letting enqueue or startShutdown add work or
                        // wake the worker so it rechecks connected.
                        this.queue.wait();
                    } catch (InterruptedException e) {
                        // woke up — check connection state
                    }
                }
            }
        } catch (Exception ex) {
            // Write error
        }
    }

    /** Drops queued packets and wakes the worker. */
    public final void startShutdown() {
        synchronized (this.queue) {
            // Packets still queued are discarded, not sent.
            this.queue.removeAllElements();
            this.queue.notifyAll();
        }
    }
}
