/*
 * Connects MiltonFragmentSettings to its inflated layout. The constructor finds each of the three
 * count views by id, assigns it to the fragment's field and attaches a debouncing click listener
 * that calls the matching handler. The views are also held here so that unbind can remove those
 * listeners. unbind clears the fragment's fields and the listeners, and a second call throws
 * IllegalStateException.
 */
package minecraft.addons.milton.miltonfragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import minecraft.addons.milton.R;
import minecraft.addons.milton.miltonviews.MiltonMapsCountView;

public class MiltonFragmentSettings_ViewBinding implements Unbinder {
  private MiltonFragmentSettings target;

  /**
   * Kept only so that unbind can detach the click listeners after the fragment's fields are
   * cleared.
   */
  private View mapsClickableView;
  private View texturesClickableView;
  private View skinsClickableView;

  public MiltonFragmentSettings_ViewBinding(MiltonFragmentSettings target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is absent from the layout; the text names the field and
    // method for that error message.
    view = Utils.findRequiredView(source, R.id.count_view_maps, "field 'viewMaps' and method 'onGoToMaps'");
    target.viewMaps = Utils.castView(view, R.id.count_view_maps, "field 'viewMaps'", MiltonMapsCountView.class);
    mapsClickableView = view;
    // The debouncing listener ignores further clicks until the first one has been handled, so a
    // quick double tap opens one editing page.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGoToMaps();
      }
    });
    view = Utils.findRequiredView(source, R.id.count_view_addons_and_textures, "field 'viewAddonsAndTextures' and method 'onGoToTextures'");
    target.viewAddonsAndTextures = Utils.castView(view, R.id.count_view_addons_and_textures, "field 'viewAddonsAndTextures'", MiltonMapsCountView.class);
    texturesClickableView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGoToTextures();
      }
    });
    view = Utils.findRequiredView(source, R.id.count_view_skins, "field 'viewSkins' and method 'onGoToSkins'");
    target.viewSkins = Utils.castView(view, R.id.count_view_skins, "field 'viewSkins'", MiltonMapsCountView.class);
    skinsClickableView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGoToSkins();
      }
    });
  }

  @Override
  public void unbind() {
    MiltonFragmentSettings target = this.target;
    // A null target means unbind already ran; calling it twice is an error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewMaps = null;
    target.viewAddonsAndTextures = null;
    target.viewSkins = null;

    // Listeners are removed so the views no longer call into the unbound fragment.
    mapsClickableView.setOnClickListener(null);
    mapsClickableView = null;
    texturesClickableView.setOnClickListener(null);
    texturesClickableView = null;
    skinsClickableView.setOnClickListener(null);
    skinsClickableView = null;
  }
}
