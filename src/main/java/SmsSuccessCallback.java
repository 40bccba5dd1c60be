/**
 * Runs when the SMS top-up is sent: closes the wait dialog, shows a confirmation, then reports the
 * same body (description plus stored name text) and number through sendSmsReport.
 */
final class SmsSuccessCallback implements Action {
  private final TopUpEntry entry;
  private final String amount;

  SmsSuccessCallback(CoinTopUpScreen screen, TopUpEntry entry, String amount) {
    this.entry = entry;
    this.amount = amount;
  }

  public final void run() {
    UiManager.getInstance().hideWaitDialog();
    UiManager.getInstance().showMessage("Đã nạp tiền xong. Xin chờ tin nhắn xác nhận. Lưu ý bạn chỉ nạp được 3 lần trong 5 phút.");
    ServerClient.getInstance().sendSmsReport(new StringBuffer().append(this.entry.description).append(this.amount).toString(), this.entry.url);
  }
}
