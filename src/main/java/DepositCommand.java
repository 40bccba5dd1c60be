/**
 * Handles a single-field top-up dialog: it closes the dialog, shows the shared sending alert, and
 * sends the entry with the field's text, plus null as the second value, through sendTopUp.
 */
final class DepositCommand extends Command {
  private final Dialog dialog;
  private final TopUpEntry entry;
  private final TextField field;

  DepositCommand(CoinTopUpScreen screen, String label, Dialog dialog, TopUpEntry entry, TextField field) {
    super(label);
    this.dialog = dialog;
    this.entry = entry;
    this.field = field;
  }

  public final void run() {
    UiManager.getInstance().removeDialog(this.dialog);
    UiManager.getInstance().pushDialog(CoinTopUpScreen.sendingAlert);
    ServerClient.getInstance().sendTopUp(this.entry, this.field.getText(), null);
  }
}
