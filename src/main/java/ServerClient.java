import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Sends the client's own requests (login, modes, chat, reports, top-up) through NetworkClient, as
 * NetworkSender does for the farm sub-protocol, and runs the phone-side requests (SMS, web).
 */
public final class ServerClient
{
    public static String host;
    public static int port;
    /** Run once when the next connection opens. */
    public static ConnectionHandler callback;

    private static ServerClient instance;

    public static ServerClient getInstance()
    {
        if (instance == null)
        {
            instance = new ServerClient();
        }
        return instance;
    }

    /**
     * The system properties server.host and server.port, where set, take the place of the
     * address the splash screen names.
     */
    static String serverHost()
    {
        return System.getProperty("server.host", host);
    }

    public final void connect()
    {
        NetworkClient.getInstance().connect(serverHost(), Integer.parseInt(System.getProperty("server.port", String.valueOf(port))));
    }

    private void send(DataPacket packet)
    {
        NetworkClient.getInstance().send(packet);
        packet.close();
    }

    public final void sendLogin(String name, String password)
    {
        DataPacket packet = new DataPacket(1);
        try
        {
            packet.getOutputStream().writeUTF(name);
            packet.getOutputStream().writeUTF(password);
        }
        catch (Exception e)
        {
        }
        send(packet);
    }

    public final void sendMode(int mode)
    {
        DataPacket packet = new DataPacket(2);
        try
        {
            packet.getOutputStream().writeByte(mode);
        }
        catch (Exception e)
        {
        }
        send(packet);
    }

    public final void sendPing(int value)
    {
        DataPacket packet = new DataPacket(3);
        try
        {
            packet.getOutputStream().writeInt(value);
        }
        catch (Exception e)
        {
        }
        send(packet);
    }

    /** A chat line to a player. */
    public final void sendChat(int playerId, String text)
    {
        send(idAndText(5, playerId, text));
    }

    /** Reports an SMS the phone has sent: its text and number. */
    public final void sendSmsReport(String text, String number)
    {
        DataPacket packet = new DataPacket(6);
        try
        {
            packet.getOutputStream().writeUTF(text);
            packet.getOutputStream().writeUTF(number);
        }
        catch (Exception e)
        {
        }
        send(packet);
    }

    /** An invitation to play, for a player. */
    public final void sendInvite(int playerId, String text)
    {
        send(idAndText(7, playerId, text));
    }

    private static DataPacket idAndText(int type, int playerId, String text)
    {
        DataPacket packet = new DataPacket(type);
        try
        {
            packet.getOutputStream().writeInt(playerId);
            packet.getOutputStream().writeUTF(text);
        }
        catch (Exception e)
        {
        }
        return packet;
    }

    /** A top-up with the values typed for the entry; second is null for one-field entries. */
    public final void sendTopUp(TopUpEntry entry, String first, String second)
    {
        DataPacket packet = new DataPacket(8);
        try
        {
            packet.getOutputStream().writeByte(entry.type);
            packet.getOutputStream().writeByte(entry.kind);
            packet.getOutputStream().writeUTF(entry.title);
            packet.getOutputStream().writeUTF(first);
            packet.getOutputStream().writeUTF(second == null ? "" : second);
        }
        catch (Exception e)
        {
        }
        send(packet);
    }

    /** Sends an SMS on its own thread; one of the two actions runs after. */
    public static void sendAsync(String text, String address, Action onSuccess, Action onFailure)
    {
        new Thread(new SmsSender(address, text, onSuccess, onFailure)).start();
    }

    /**
     * Posts params to path on the web port of the server host, on its own thread, and shows the
     * reply, or failText when the request fails.
     */
    public static void postRequest(final String path, final String params, final int webPort, final String failText)
    {
        new Thread()
        {
            public void run()
            {
                String reply;
                HttpConnection connection = null;
                try
                {
                    connection = (HttpConnection) Connector.open("http://" + serverHost() + ":" + webPort + path);
                    connection.setRequestMethod(HttpConnection.POST);
                    byte[] body = params.getBytes("UTF-8");
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = connection.openOutputStream();
                    out.write(body);
                    out.close();
                    if (connection.getResponseCode() != HttpConnection.HTTP_OK)
                    {
                        throw new Exception();
                    }
                    InputStream in = connection.openInputStream();
                    ByteArrayOutputStream text = new ByteArrayOutputStream();
                    for (int b = in.read(); b != -1; b = in.read())
                    {
                        text.write(b);
                    }
                    in.close();
                    reply = new String(text.toByteArray(), "UTF-8");
                }
                catch (Exception e)
                {
                    reply = failText;
                }
                finally
                {
                    try
                    {
                        if (connection != null)
                        {
                            connection.close();
                        }
                    }
                    catch (Exception e)
                    {
                    }
                }
                UiManager.getInstance().showMessage(reply);
            }
        }.start();
    }
}
