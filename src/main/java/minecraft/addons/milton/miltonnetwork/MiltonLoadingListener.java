package minecraft.addons.milton.miltonnetwork;

/**
 * Callback pair that signals a finished load or a failure, with no data.
 */
public interface MiltonLoadingListener {
    void loadingFinished();
    void onFailure();
}
