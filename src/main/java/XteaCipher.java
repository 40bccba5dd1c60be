/**
 * XTEA cipher of the connection, keyed from the handshake timestamp. Frames are enciphered in
 * counter mode, so a frame keeps its length: each direction keeps its own block counter, and both
 * ends step them in the order the frames travel.
 */
public final class XteaCipher
{
    private static final int DELTA = 0x9E3779B9;
    private final int[] key = new int[4];
    private long encryptCounter;
    private long decryptCounter;

    public XteaCipher(long timestamp)
    {
        key[0] = (int) (timestamp >>> 32);
        key[1] = (int) timestamp;
        key[2] = key[0] ^ DELTA;
        key[3] = key[1] ^ DELTA;
    }

    public synchronized byte[] encrypt(byte[] data)
    {
        encryptCounter = apply(data, encryptCounter);
        return data;
    }

    public synchronized byte[] decrypt(byte[] data)
    {
        decryptCounter = apply(data, decryptCounter);
        return data;
    }

    /**
     * XORs data in place with the enciphered counter blocks and returns the next counter.
     */
    private long apply(byte[] data, long counter)
    {
        for (int offset = 0; offset < data.length; offset += 8)
        {
            long block = encipher(counter++);
            for (int i = 0; i < 8 && offset + i < data.length; i++)
            {
                data[offset + i] ^= (byte) (block >>> (56 - 8 * i));
            }
        }
        return counter;
    }

    private long encipher(long block)
    {
        int v0 = (int) (block >>> 32);
        int v1 = (int) block;
        int sum = 0;
        for (int round = 0; round < 32; round++)
        {
            v0 += (((v1 << 4) ^ (v1 >>> 5)) + v1) ^ (sum + key[sum & 3]);
            sum += DELTA;
            v1 += (((v0 << 4) ^ (v0 >>> 5)) + v0) ^ (sum + key[(sum >>> 11) & 3]);
        }
        return ((long) v0 << 32) | (v1 & 0xFFFFFFFFL);
    }

    /**
     * Splits a number of seconds into {hours, minutes}, e.g. 9000 gives {2, 30}.
     */
    public static byte[] splitDuration(int seconds)
    {
        return new byte[] { (byte) (seconds / 3600), (byte) (seconds % 3600 / 60) };
    }
}
