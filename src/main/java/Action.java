/**
 * One step to run later: a confirmed choice, a callback after an SMS or a connection, a list
 * selection.
 */
public interface Action
{
    void run();
}
