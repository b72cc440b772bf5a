/*
 * Pager of texture lists with three tabs: all textures, texture categories and shaders. Each tab
 * is a list fragment given the shared maps provider and the pager's listeners. afterCreateView
 * adds nothing, so this pager has no banner.
 */
package minecraft.addons.milton.miltonfragments;

import minecraft.addons.milton.miltonhelpers.MiltonEnums;

public class MiltonPagerFragmentTextures extends MiltonBasePagerFragment {

    @Override
    public MiltonBaseFragment createFragment(FragmentTypes type) {
        // Handles the three tab types from updateCategories; shaders are a filtered list of the
        // SHADERS type.
        MiltonBaseFragmentMapList returnFragment = null;
        if (type == FragmentTypes.ALL) {
            returnFragment = MiltonFragmentAllMaps.newInstance(MiltonEnums.DownloadFileType.TEXTURES, mapSelectListener);
        } else if (type == FragmentTypes.CATEGORIES) {
            returnFragment = MiltonFragmentCategories.newInstance(MiltonEnums.DownloadFileType.TEXTURES, categoriesSelectListener);
        } else if (type == FragmentTypes.SHADERS) {
            returnFragment = MiltonFragmentFilteredMaps.newInstance(MiltonEnums.DownloadFileType.SHADERS, mapSelectListener);
        }

        returnFragment.milton_setMapsProvider(mapsProvider);
        return returnFragment;
    }

    @Override
    protected FragmentTypes[] updateCategories() {
        return new FragmentTypes[]{FragmentTypes.ALL, FragmentTypes.CATEGORIES, FragmentTypes.SHADERS};
    }

    @Override
    protected void afterCreateView() {

    }
}
