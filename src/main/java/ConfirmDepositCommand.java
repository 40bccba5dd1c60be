/**
 * Handles a two-field top-up dialog: it closes the dialog, shows the shared sending alert, then
 * passes the entry and both fields' text to ServerClient.sendTopUp. The screen argument is
 * accepted but not stored.
 */
final class ConfirmDepositCommand extends Command {
  private final Dialog dialog;
  private final TopUpEntry entry;
  private final TextField primaryField;
  private final TextField secondaryField;

  ConfirmDepositCommand(CoinTopUpScreen screen, String label, Dialog dialog, TopUpEntry entry, TextField primaryField, TextField secondaryField) {
    super(label);
    this.dialog = dialog;
    this.entry = entry;
    this.primaryField = primaryField;
    this.secondaryField = secondaryField;
  }

  public final void run() {
    UiManager.getInstance().removeDialog(this.dialog);
    UiManager.getInstance().pushDialog(CoinTopUpScreen.sendingAlert);
    ServerClient.getInstance().sendTopUp(this.entry, this.primaryField.getText(), this.secondaryField.getText());
  }
}
