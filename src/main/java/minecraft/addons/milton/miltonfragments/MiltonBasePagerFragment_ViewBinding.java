/*
 * ButterKnife binding for the pager fragment. The constructor finds the loading panel, view pager,
 * sliding tabs and progress bar by id in the inflated view and assigns them to the fragment's
 * fields. It fails with the named field if a view is absent or of another type. unbind nulls those
 * four fields and drops the target.
 */
package minecraft.addons.milton.miltonfragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import minecraft.addons.milton.R;
import minecraft.addons.milton.miltontoolbar.MiltonSlidingTabLayout;

public class MiltonBasePagerFragment_ViewBinding implements Unbinder {
  private MiltonBasePagerFragment target;

  public MiltonBasePagerFragment_ViewBinding(MiltonBasePagerFragment target, View source) {
    this.target = target;

    target.loadingPanel = Utils.findRequiredViewAsType(source, R.id.loading_panel, "field 'loadingPanel'", LinearLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.slidingTabLayout = Utils.findRequiredViewAsType(source, R.id.sliding_tabs, "field 'slidingTabLayout'", MiltonSlidingTabLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    MiltonBasePagerFragment target = this.target;
    // Unbinding twice throws, since the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadingPanel = null;
    target.viewPager = null;
    target.slidingTabLayout = null;
    target.progressBar = null;
  }
}
