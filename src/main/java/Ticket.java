/**
 * An entry of a server list: a player, an invitation, a message sender.
 */
public class Ticket
{
    public int id;
    public String name;
    /** Avatar frame index of a player. */
    public short status;
    public int amount;
    public String title;
    public short kind;
    public ProfileData group;
    public long code;
    public int price;

    public final void setCode(long code)
    {
        this.code = code;
    }

    public final void setPrice(int price)
    {
        this.price = price;
    }
}
