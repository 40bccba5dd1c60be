/*
 * Stores one value per named RMS record store, always in record id 1: raw bytes, UTF-8 strings, or
 * images encoded as width, height and ARGB ints. The readers return null on any failure instead of
 * throwing. writeString swallows errors, while writeBytes and writeImage pass RecordStoreException
 * and IOException to the caller. deleteAll tries to remove every record store the suite lists.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

// Helper functions for record store operations
public final class RecordStoreHelper
{
    public static byte[] readBytes(String recordName)
    {
        RecordStore store = null;
        try
        {
            // Opening with create set to false makes a missing store throw, and the catch turns
            // that into null.
            store = RecordStore.openRecordStore(recordName, false);
            byte[] data = store.getRecord(1);
            return data;
        }
        catch (Exception e)
        {
            return null;
        }
        finally
        {
            // Close failures are ignored so they cannot replace the value already returned.
            try
            {
                if (store != null)
                {
                    store.closeRecordStore();
                }
            }
            catch (Exception e)
            {
            }
        }
    }

    public static void writeBytes(String recordName, byte[] data) throws RecordStoreException
    {
        RecordStore store = RecordStore.openRecordStore(recordName, true);
        try
        {
            // A store that already has a record gets record 1 overwritten. An empty store gets its
            // first record added, which takes id 1.
            if (store.getNumRecords() > 0)
            {
                store.setRecord(1, data, 0, data.length);
            }
            else
            {
                store.addRecord(data, 0, data.length);
            }
        }
        finally
        {
            store.closeRecordStore();
        }
    }

    public static void writeString(String recordName, String value)
    {
        try
        {
            // Any failure, including a null value or a store error, is dropped, so callers cannot
            // tell that the write did not happen.
            byte[] bytes = value.getBytes("UTF-8");
            writeBytes(recordName, bytes);
        }
        catch (Exception e)
        {
        }
    }

    public static String readString(String recordName)
    {
        byte[] data = readBytes(recordName);
        if (data == null)
        {
            return null;
        }
        try
        {
            return new String(data, "UTF-8");
        }
        catch (Exception e)
        {
            // Falls back to the platform default encoding if UTF-8 decoding is unsupported.
            return new String(data);
        }
    }

    /**
     * Layout: width int, height int, then width*height ARGB ints, big-endian. A 10x10 image gives
     * 8 + 400 = 408 bytes. The name is trimmed here and in readImage.
     */
    public static void writeImage(String recordName, Image image) throws IOException, RecordStoreException
    {
        recordName = recordName.trim();
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        // Pixels are read row by row with a scan length equal to the width, matching the order
        // createRGBImage expects.
        image.getRGB(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);

        dos.writeInt(image.getWidth());
        dos.writeInt(image.getHeight());
        for (int i = 0; i < pixels.length; i++)
        {
            dos.writeInt(pixels[i]);
        }

        dos.flush();

        writeBytes(recordName, baos.toByteArray());

        dos.close();
        baos.close();
    }

    public static Image readImage(String recordName)
    {
        try
        {
            byte[] data = readBytes(recordName.trim());
            if (data == null)
            {
                return null;
            }
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));

            int width = dis.readInt();
            int height = dis.readInt();
            // The pixel count comes from the byte length, not from width * height: 408 bytes give
            // (408 - 8) / 4 = 100 ints. A shortfall makes createRGBImage throw, and the method
            // returns null.
            int[] pixels = new int[(data.length - 8) / 4];

            for (int i = 0; i < pixels.length; i++)
            {
                pixels[i] = dis.readInt();
            }

            // The true flag keeps each pixel's alpha byte.
            Image image = Image.createRGBImage(pixels, width, height, true);
            dis.close();
            return image;
        }
        catch (Exception ex)
        {
            return null;
        }
    }

    public static void deleteAll()
    {
        // listRecordStores returns null when the suite has no stores, which the loop guard
        // handles.
        String[] stores = RecordStore.listRecordStores();
        for (int i = 0; stores != null && i < stores.length; i++)
        {
            try
            {
                // Deleting a store that is still open throws RecordStoreException. That store is
                // skipped and the loop continues.
                RecordStore.deleteRecordStore(stores[i]);
            }
            catch (RecordStoreException e)
            {
            }
        }
    }
}
