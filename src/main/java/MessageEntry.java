/**
 * A message or notice in the message screen's lists: who sent it and its text.
 */
public final class MessageEntry
{
    public String senderName;
    public String text;
    public int senderId;
}
