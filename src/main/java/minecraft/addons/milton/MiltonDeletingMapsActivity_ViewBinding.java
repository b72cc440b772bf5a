/*
 * Finds the toolbar and recycler view by ID inside a source view and stores them in
 * MiltonDeletingMapsActivity's fields; unbind clears both fields.
 */
package minecraft.addons.milton;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MiltonDeletingMapsActivity_ViewBinding implements Unbinder {
  private MiltonDeletingMapsActivity target;

  public MiltonDeletingMapsActivity_ViewBinding(MiltonDeletingMapsActivity target) {
    // With no source given, the window's decor view is searched, so the activity's content view
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public MiltonDeletingMapsActivity_ViewBinding(MiltonDeletingMapsActivity target,
      View source) {
    this.target = target;

    target.toolbarView = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbarView'", Toolbar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_maps_list, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MiltonDeletingMapsActivity target = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarView = null;
    target.recyclerView = null;
  }
}
