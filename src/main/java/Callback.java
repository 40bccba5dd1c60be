public interface Callback {

    void onProgress(int percent);

    void onComplete();

    void onCancel();
}
