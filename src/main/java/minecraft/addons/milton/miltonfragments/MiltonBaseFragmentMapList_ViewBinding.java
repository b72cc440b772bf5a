/*
 * ButterKnife binding for the map list fragment. The constructor finds the swipe layout, loading
 * panel and recycler view by id in the inflated view and assigns them to the fragment's fields. It
 * fails with the quoted field name if a view is missing or of the wrong type. unbind clears those
 * fields and the target reference.
 */
package minecraft.addons.milton.miltonfragments;

import android.view.View;
import android.widget.LinearLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;

import minecraft.addons.milton.R;

public class MiltonBaseFragmentMapList_ViewBinding implements Unbinder {
  private MiltonBaseFragmentMapList target;

  public MiltonBaseFragmentMapList_ViewBinding(MiltonBaseFragmentMapList target, View source) {
    this.target = target;

    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.loadingPanel = Utils.findRequiredViewAsType(source, R.id.loading_panel, "field 'loadingPanel'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'recyclerView'", ObservableRecyclerView.class);
  }

  @Override
  public void unbind() {
    MiltonBaseFragmentMapList target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.loadingPanel = null;
    target.recyclerView = null;
  }
}
