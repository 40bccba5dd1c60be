/**
 * Runs when the SMS top-up fails: closes the wait dialog, then shows an error message.
 */
final class SmsFailureCallback implements Action {
  SmsFailureCallback(CoinTopUpScreen screen) {
  }

  public final void run() {
    UiManager.getInstance().hideWaitDialog();
    UiManager.getInstance().showMessage("Không thể gởi tin nhắn nạp tiền. Xin kiểm tra tiền và thử khởi động lại game.");
  }
}
