/*
 * Connects MiltonHelpActivity to its layout: it finds the four buttons and the four content views
 * by ID and assigns them to the activity's fields. It also sets click listeners that call onMap,
 * onAddon, onFaq and onLinkPolicy. Each button view is also kept in its own field here, so that
 * unbind can null the activity's fields and detach those listeners.
 */
package minecraft.addons.milton;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import minecraft.addons.milton.miltonviews.MiltonFAQView;
import minecraft.addons.milton.miltonviews.MiltonInstallAddonView;
import minecraft.addons.milton.miltonviews.MiltonInstallMapView;
import minecraft.addons.milton.miltonviews.MiltonPolicyLinkView;

public class MiltonHelpActivity_ViewBinding implements Unbinder {
  private MiltonHelpActivity target;

  /**
   * Held only so unbind can remove the click listeners from these views.
   */
  private View mapButtonView;
  private View addonButtonView;
  private View faqButtonView;
  private View linkPolicyButtonView;

  /**
   * With no source given, the decor view is searched, so the activity's layout must already be
   * set.
   */
  public MiltonHelpActivity_ViewBinding(MiltonHelpActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target is final because the anonymous listeners below capture it.
   */
  public MiltonHelpActivity_ViewBinding(final MiltonHelpActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the ID is missing from the layout; the description string names
    // the field and method for that error.
    view = Utils.findRequiredView(source, R.id.milton_btn_install_map, "field 'btnInstallMap' and method 'onMap'");
    target.btnInstallMap = Utils.castView(view, R.id.milton_btn_install_map, "field 'btnInstallMap'", Button.class);
    mapButtonView = view;
    // ButterKnife's DebouncingOnClickListener drops clicks that arrive in quick succession, then
    // forwards the click to the activity's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onMap();
      }
    });
    view = Utils.findRequiredView(source, R.id.milton_btn_install_addon, "field 'btnInstallAddon' and method 'onAddon'");
    target.btnInstallAddon = Utils.castView(view, R.id.milton_btn_install_addon, "field 'btnInstallAddon'", Button.class);
    addonButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onAddon();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_faq, "field 'btnFaq' and method 'onFaq'");
    target.btnFaq = Utils.castView(view, R.id.btn_faq, "field 'btnFaq'", Button.class);
    faqButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onFaq();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_milton_link_policy, "field 'btnLinkPolicy' and method 'onLinkPolicy'");
    target.btnLinkPolicy = Utils.castView(view, R.id.btn_milton_link_policy, "field 'btnLinkPolicy'", Button.class);
    linkPolicyButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onLinkPolicy();
      }
    });
    // The content views are bound by type only; they get no listeners.
    target.viewInstallMap = Utils.findRequiredViewAsType(source, R.id.view_install_map, "field 'viewInstallMap'", MiltonInstallMapView.class);
    target.viewInstallAddon = Utils.findRequiredViewAsType(source, R.id.view_install_addon, "field 'viewInstallAddon'", MiltonInstallAddonView.class);
    target.viewFaq = Utils.findRequiredViewAsType(source, R.id.view_faq, "field 'viewFaq'", MiltonFAQView.class);
    target.viewLinkPolicy = Utils.findRequiredViewAsType(source, R.id.view_milton_link_policy, "field 'viewLinkPolicy'", MiltonPolicyLinkView.class);
  }

  @Override
  public void unbind() {
    MiltonHelpActivity target = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnInstallMap = null;
    target.btnInstallAddon = null;
    target.btnFaq = null;
    target.btnLinkPolicy = null;
    target.viewInstallMap = null;
    target.viewInstallAddon = null;
    target.viewFaq = null;
    target.viewLinkPolicy = null;

    // Detaching the listeners means the views no longer hold anonymous listeners that reference
    // the activity.
    mapButtonView.setOnClickListener(null);
    mapButtonView = null;
    addonButtonView.setOnClickListener(null);
    addonButtonView = null;
    faqButtonView.setOnClickListener(null);
    faqButtonView = null;
    linkPolicyButtonView.setOnClickListener(null);
    linkPolicyButtonView = null;
  }
}
