/*
 * Pager of map lists whose tabs depend on isRussian(): three tabs normally, or five with RUSSIAN
 * and EXCLUSIVE added. createFragment builds the list fragment for each tab, gives every one the
 * shared maps provider, and registers this pager as banner holder only for the ALL tab. Tab types
 * not handled explicitly go to MiltonFragmentFilteredMaps with a download type from getFileType.
 * The banner above the pager is wired in afterCreateView and shown only while the first tab is
 * current.
 */
package minecraft.addons.milton.miltonfragments;

import butterknife.BindView;

import minecraft.addons.milton.R;
import minecraft.addons.milton.miltonhelpers.MiltonEnums;
import minecraft.addons.milton.miltoninterfaces.MiltonBannerHolder;
import minecraft.addons.milton.miltonviews.MiltonBannerView;

public class MiltonPagerFragmentMaps extends MiltonBasePagerFragment implements MiltonBannerHolder {

    @BindView(R.id.banner_view)
    MiltonBannerView bannerView;

    MiltonBannerView.BannerListener bannerListener;

    public void milton_setBannerListener(MiltonBannerView.BannerListener bannerListener) {
        this.bannerListener = bannerListener;
    }

    @Override
    public MiltonBaseFragment createFragment(FragmentTypes type) {
        MiltonBaseFragmentMapList returnFragment = null;
        if (type == FragmentTypes.ALL) {
            returnFragment = MiltonFragmentAllMaps.newInstance(MiltonEnums.DownloadFileType.MAPS, mapSelectListener);
            // Only the ALL list gets a banner holder, matching the banner being shown only on tab
            // 0.
            returnFragment.milton_setBannerHolder(this);
        } else if (type == FragmentTypes.CATEGORIES) {
            returnFragment = MiltonFragmentCategories.newInstance(MiltonEnums.DownloadFileType.MAPS, categoriesSelectListener);
        } else if (type == FragmentTypes.RUSSIAN) {
            // RUSSIAN uses the all-maps list class with its own download type rather than the
            // filtered list.
            returnFragment = MiltonFragmentAllMaps.newInstance(MiltonEnums.DownloadFileType.RUSSIAN, mapSelectListener);
        } else {
            // TOP_10 and EXCLUSIVE arrive here; e.g. TOP_10 becomes a filtered list of MAPS_TOP10.
            returnFragment = MiltonFragmentFilteredMaps.newInstance(getFileType(type), mapSelectListener);
        }

        returnFragment.milton_setMapsProvider(mapsProvider);
        return returnFragment;
    }

    /**
     * Maps a tab type to its download type, and any type not listed falls back to MAPS.
     */
    private MiltonEnums.DownloadFileType getFileType(FragmentTypes type) {
        if (type == FragmentTypes.TOP_10) {
            return MiltonEnums.DownloadFileType.MAPS_TOP10;
        } else if (type == FragmentTypes.RUSSIAN) {
            return MiltonEnums.DownloadFileType.RUSSIAN;
        } else if (type == FragmentTypes.EXCLUSIVE) {
            return MiltonEnums.DownloadFileType.EXCLUSIVE;
        }
        return MiltonEnums.DownloadFileType.MAPS;
    }

    @Override
    protected void afterCreateView() {
        initBanner();
    }

    private void initBanner() {
        slidingTabLayout.milton_setBannerHolder(this);
        bannerView.setListener(bannerListener);
    }

    @Override
    protected FragmentTypes[] updateCategories() {
        if (isRussian()) {
            // With five tabs they are not stretched evenly across the width, while the three-tab
            // layout is.
            slidingTabLayout.setDistributeEvenly(false);
            return new FragmentTypes[]{FragmentTypes.ALL, FragmentTypes.CATEGORIES, FragmentTypes.TOP_10,
                    FragmentTypes.RUSSIAN, FragmentTypes.EXCLUSIVE};
        } else {
            slidingTabLayout.setDistributeEvenly(true);
            return new FragmentTypes[]{FragmentTypes.ALL, FragmentTypes.CATEGORIES, FragmentTypes.TOP_10};
        }
    }

    @Override
    public void milton_showBanner() {
        // The banner appears only when the pager exists and its first tab is current.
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
        if (position == 0) {
            milton_showBanner();
        } else {
            milton_hideBanner();
        }
    }

    @Override
    protected int getViewId() {
        return R.layout.milton_fragment_pager_with_banner;
    }
}
