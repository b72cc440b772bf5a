package minecraft.addons.milton.miltoninterfaces;

/**
 * Owner of a banner that lists and the tab strip show or hide.
 */
public interface MiltonBannerHolder {
    void milton_showBanner();

    void milton_hideBanner();

    /**
     * Called with the tab position when the shown tab changes.
     */
    void updateItemsVisibility(int position);
}
