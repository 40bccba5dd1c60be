/*
 * Generic game command.
 */
public abstract class Command2 {

    /**
     * The command label.
     */
    public String label;

    /**
     * Create a new command.
     *
     * @param newLabel the command label
     */
    public Command2(String newLabel) {
        // The label is public and can be changed after construction.
        label = newLabel;
    }

    /**
     * Execute the command when selected.
     */
    public abstract void run();
}
