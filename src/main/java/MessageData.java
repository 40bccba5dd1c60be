/*
 * Message package.
 */
public final class MessageData {

    /**
     * Compared with the open chat's contact id to decide where the message goes.
     */
    public int fromId;
    public String fromName;
    public String text;
}
