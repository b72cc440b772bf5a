/*
 * Fills the images pager's pager and indicator fields with views found by id under a source view,
 * and unbind clears them again. The one-argument constructor uses the view itself as the source.
 * Utils.findRequiredViewAsType fails when an id is missing from the layout or has the wrong type.
 */
package minecraft.addons.milton.miltonviews;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rd.PageIndicatorView;

import minecraft.addons.milton.R;

public class MiltonImagesPager_ViewBinding implements Unbinder {
  private MiltonImagesPager target;

  public MiltonImagesPager_ViewBinding(MiltonImagesPager target) {
    this(target, target);
  }

  public MiltonImagesPager_ViewBinding(MiltonImagesPager target, View source) {
    this.target = target;

    target.imagesPager = Utils.findRequiredViewAsType(source, R.id.images_pager, "field 'imagesPager'", ViewPager.class);
    target.pageIndicatorView = Utils.findRequiredViewAsType(source, R.id.pager_indicator_images, "field 'pageIndicatorView'", PageIndicatorView.class);
  }

  @Override
  public void unbind() {
    MiltonImagesPager target = this.target;
    // The first unbind nulls target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imagesPager = null;
    target.pageIndicatorView = null;
  }
}
