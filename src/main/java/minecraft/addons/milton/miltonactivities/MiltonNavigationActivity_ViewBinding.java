/*
 * Fills the bottom bar, search field and toolbar fields of MiltonNavigationActivity from its view
 * tree. Utils.findRequiredViewAsType fails at bind time if a view is missing or has another type.
 * unbind clears the same three fields and may be called once; a second call throws
 * IllegalStateException.
 */
package minecraft.addons.milton.miltonactivities;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;

import minecraft.addons.milton.R;

public class MiltonNavigationActivity_ViewBinding implements Unbinder {
  private MiltonNavigationActivity target;

  public MiltonNavigationActivity_ViewBinding(MiltonNavigationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MiltonNavigationActivity_ViewBinding(MiltonNavigationActivity target, View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.bottom_bar, "field 'tabLayout'", BottomNavigationBar.class);
    target.searchText = Utils.findRequiredViewAsType(source, R.id.searchEditText, "field 'searchText'", EditText.class);
    target.mToolbarView = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbarView'", Toolbar.class);
  }

  @Override
  public void unbind() {
    // The target is copied into a local before this.target is cleared, so its fields can still be
    // nulled on the activity afterwards.
    MiltonNavigationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.searchText = null;
    target.mToolbarView = null;
  }
}
