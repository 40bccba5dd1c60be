/*
 * Generic game command.
 */
public abstract class Command {

    /**
     * The command label.
     */
    public String label;

    /**
     * Create a new command.
     *
     * @param newLabel the command label
     */
    public Command(String newLabel) {
        // The label is public and can be changed after construction.
        label = newLabel;
    }

    /**
     * Execute the command when selected.
     */
    public abstract void run();
}
