import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Wraps DataInputStream + DataOutputStream for network message serialization.
 *
 * Usage for reading: create with (type, payload), read from getInputStream().
 *
 * Usage for writing: create with type only, get getOutputStream(),
 * write data, then call toByteArray() to get the written payload.
 */
public final class DataPacket
{
    public int                   type;       // packet type
    /**
     * The output buffers are created on the first getOutputStream call, so incoming packets keep
     * them null.
     */
    private ByteArrayOutputStream outBuffer  = null;
    private DataOutputStream      outStream  = null;
    private ByteArrayInputStream  inBuffer   = null;
    private DataInputStream       inStream   = null;

    /** Create empty packet. */
    public DataPacket() {}

    /** Create outgoing packet with given type. */
    public DataPacket(int type)
    {
        this.type = type;
    }

    /** Create incoming packet from type and payload bytes. */
    DataPacket(int type, byte[] data)
    {
        this.type    = type;
        inBuffer     = new ByteArrayInputStream(data);
        inStream     = new DataInputStream(inBuffer);
    }

    /** Create incoming packet where type is first byte of data[]. */
    DataPacket(byte[] data)
    {
        // data[0] is a signed byte, so types above 127 read as negative. data must hold at least
        // one byte, and a single byte gives an empty payload.
        this.type = data[0];
        byte[] payload = new byte[data.length - 1];
        System.arraycopy(data, 1, payload, 0, payload.length);
        inBuffer = new ByteArrayInputStream(payload);
        inStream = new DataInputStream(inBuffer);
    }

    /** Get the bytes written to the output stream, or null if nothing was opened for writing. */
    public final byte[] toByteArray()
    {
        if (outBuffer != null)
        {
            // Returns a new copy of everything written so far, so it can be called again after
            // more writes.
            return outBuffer.toByteArray();
        }
        return null;
    }

    /** Get the input stream for reading received packet data. */
    public final DataInputStream getInputStream()
    {
        return inStream;
    }

    /** Get the output stream for building a packet to send. */
    public final DataOutputStream getOutputStream()
    {
        // The stream is created once and later calls return the same one, so writes keep
        // appending.
        if (outBuffer == null)
        {
            outBuffer   = new ByteArrayOutputStream();
            outStream   = new DataOutputStream(outBuffer);
        }
        return outStream;
    }

    /** Close all underlying streams. */
    public final void close()
    {
        try
        {
            if (inStream != null)
            {
                inStream.close();
            }
            if (outStream != null)
            {
                outStream.close();
            }
        }
        catch (IOException e)
        {
            // ignore
        }
    }
}
