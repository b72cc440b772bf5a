/*
 * Pager of add-on lists with three tabs: all add-ons, add-on categories and UI add-ons.
 * createFragment builds one list fragment per tab type, each given the shared maps provider and
 * the pager's selection listeners. A banner view sits above the pager. Its listener must be set
 * through milton_setBannerListener before afterCreateView runs initBanner, which hands it to the
 * banner and registers this fragment as the tab layout's banner holder. The banner is shown only
 * while the first tab is current.
 */
package minecraft.addons.milton.miltonfragments;

import butterknife.BindView;

import minecraft.addons.milton.R;
import minecraft.addons.milton.miltonhelpers.MiltonEnums;
import minecraft.addons.milton.miltoninterfaces.MiltonBannerHolder;
import minecraft.addons.milton.miltonviews.MiltonBannerView;

public class MiltonPagerFragmentAddons extends MiltonBasePagerFragment implements MiltonBannerHolder {

    @BindView(R.id.banner_view)
    MiltonBannerView bannerView;

    /**
     * Stored until initBanner passes it to the bound banner view.
     */
    MiltonBannerView.BannerListener bannerListener;

    public void milton_setBannerListener(MiltonBannerView.BannerListener bannerListener) {
        this.bannerListener = bannerListener;
    }

    @Override
    public MiltonBaseFragment createFragment(FragmentTypes type) {
        // Handles the three tab types listed in updateCategories; the provider is attached after
        // the fragment is created.
        MiltonBaseFragmentMapList returnFragment = null;
        if (type == FragmentTypes.ALL) {
            returnFragment = MiltonFragmentAllMaps.newInstance(MiltonEnums.DownloadFileType.ADDONS, mapSelectListener);
        } else if (type == FragmentTypes.CATEGORIES) {
            returnFragment = MiltonFragmentCategories.newInstance(MiltonEnums.DownloadFileType.ADDONS, categoriesSelectListener);
        } else if (type == FragmentTypes.UI_ADDONS) {
            returnFragment = MiltonFragmentFilteredMaps.newInstance(MiltonEnums.DownloadFileType.ADDONS_UI, mapSelectListener);
        }

        returnFragment.milton_setMapsProvider(mapsProvider);
        return returnFragment;
    }

    @Override
    protected void afterCreateView() {
        initBanner();
    }

    @Override
    protected int getViewId() {
        return R.layout.milton_fragment_pager_with_banner;
    }

    private void initBanner() {
        slidingTabLayout.milton_setBannerHolder(this);
        bannerView.setListener(bannerListener);
    }

    @Override
    public void milton_showBanner() {
        // The viewPager check covers calls made before the pager exists; on any tab other than 0
        // the banner stays hidden.
        if (viewPager != null && viewPager.getCurrentItem() == 0) {
            bannerView.milton_showBanner();
        }
    }

    @Override
    public void milton_hideBanner() {
        bannerView.milton_hideBanner();
    }

    @Override
    public void updateItemsVisibility(int position) {
        // Called with the new tab position, so switching tabs toggles the banner.
        if (position == 0) {
            milton_showBanner();
        } else {
            milton_hideBanner();
        }
    }

    @Override
    protected FragmentTypes[] updateCategories() {
        // Array order sets tab positions, so ALL is position 0, the only tab that shows the
        // banner.
        return new FragmentTypes[]{FragmentTypes.ALL, FragmentTypes.CATEGORIES, FragmentTypes.UI_ADDONS};
    }
}
