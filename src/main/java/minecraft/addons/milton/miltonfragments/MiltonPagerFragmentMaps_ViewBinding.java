/*
 * Binds the banner view of MiltonPagerFragmentMaps after the base binding has bound the shared
 * pager views. unbind clears the banner field first, throws IllegalStateException on a second
 * call, and then lets the base unbind its own views.
 */
package minecraft.addons.milton.miltonfragments;

import android.view.View;

import butterknife.internal.Utils;

import minecraft.addons.milton.R;
import minecraft.addons.milton.miltonviews.MiltonBannerView;

public class MiltonPagerFragmentMaps_ViewBinding extends MiltonBasePagerFragment_ViewBinding {
  private MiltonPagerFragmentMaps target;

  public MiltonPagerFragmentMaps_ViewBinding(MiltonPagerFragmentMaps target, View source) {
    super(target, source);

    this.target = target;

    // Fails if the layout has no banner_view of the banner type.
    target.bannerView = Utils.findRequiredViewAsType(source, R.id.banner_view, "field 'bannerView'", MiltonBannerView.class);
  }

  @Override
  public void unbind() {
    MiltonPagerFragmentMaps target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bannerView = null;

    super.unbind();
  }
}
