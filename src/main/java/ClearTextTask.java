/**
 * Action that, when run, calls UiManager.callPhone with a null argument.
 */
final class ClearTextTask implements Action {
    ClearTextTask(StartupAction startupAction) {
    }

    public final void run() {
        UiManager.callPhone(null);
    }
}
