/*
 * Command for updating a widget.
 */
final class WidgetCommand extends Command {

    private final Widget widget;

    /**
     * Create a new widget command.
     *
     * @param widget the widget
     * @param label the command label
     */
    WidgetCommand(Widget widget, String label) {
        super(label);
        this.widget = widget;
    }

    /**
     * Update the widget.
     */
    public final void run() {
        // Delegates entirely to the widget's update. The label is only stored.
        widget.update();
    }
}
