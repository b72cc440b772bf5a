package minecraft.addons.milton.miltoninterfaces;

import minecraft.addons.milton.miltondatamodel.MiltonMapModel;

/**
 * The activity that hosts the screens; it unlocks premium items for them.
 */
public interface MiltonContainerActivity {
    void unlock(MiltonMapModel map);
}
