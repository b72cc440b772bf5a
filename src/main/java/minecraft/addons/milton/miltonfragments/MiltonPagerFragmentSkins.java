/*
 * Pager of skin lists with three tabs: all skins, skin categories and skin packs. Each tab is a
 * list fragment given the shared maps provider and the pager's listeners. afterCreateView adds
 * nothing, so this pager has no banner.
 */
package minecraft.addons.milton.miltonfragments;

import minecraft.addons.milton.miltonhelpers.MiltonEnums;

public class MiltonPagerFragmentSkins extends MiltonBasePagerFragment {

    @Override
    public MiltonBaseFragment createFragment(FragmentTypes type) {
        // Handles the three tab types from updateCategories; packs are a filtered list of the
        // SKINPACKS type.
        MiltonBaseFragmentMapList returnFragment = null;
        if (type == FragmentTypes.ALL) {
            returnFragment = MiltonFragmentAllMaps.newInstance(MiltonEnums.DownloadFileType.SKINS, mapSelectListener);
        } else if (type == FragmentTypes.CATEGORIES) {
            returnFragment = MiltonFragmentCategories.newInstance(MiltonEnums.DownloadFileType.SKINS, categoriesSelectListener);
        } else if (type == FragmentTypes.PACKS) {
            returnFragment = MiltonFragmentFilteredMaps.newInstance(MiltonEnums.DownloadFileType.SKINPACKS, mapSelectListener);
        }

        returnFragment.milton_setMapsProvider(mapsProvider);
        return returnFragment;
    }

    @Override
    protected FragmentTypes[] updateCategories() {
        return new FragmentTypes[]{FragmentTypes.ALL, FragmentTypes.CATEGORIES, FragmentTypes.PACKS};
    }

    @Override
    protected void afterCreateView() {

    }
}
