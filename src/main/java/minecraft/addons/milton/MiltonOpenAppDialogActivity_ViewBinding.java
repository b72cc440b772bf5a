/*
 * Connects the open and cancel buttons of MiltonOpenAppDialogActivity to its onOpenApp and
 * onCancel methods. The buttons are looked up in the window's decor view unless a source view is
 * given. Both views are kept in fields so that unbind can detach their listeners. unbind may run
 * once, and a second call throws.
 */
package minecraft.addons.milton;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MiltonOpenAppDialogActivity_ViewBinding implements Unbinder {
  private MiltonOpenAppDialogActivity target;

  private View view7f0a006b;

  private View view7f0a0066;

  public MiltonOpenAppDialogActivity_ViewBinding(MiltonOpenAppDialogActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MiltonOpenAppDialogActivity_ViewBinding(final MiltonOpenAppDialogActivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_open_app, "method 'onOpenApp'");
    view7f0a006b = view;
    // ButterKnife's debouncing listener ignores clicks that follow the first one within the same
    // frame, so a quick double tap reaches onOpenApp once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onOpenApp();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onCancel'");
    view7f0a0066 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCancel();
      }
    });
  }

  @Override
  public void unbind() {
    // A cleared target marks the binder as already unbound, so unbinding twice fails loudly
    // instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view7f0a006b.setOnClickListener(null);
    view7f0a006b = null;
    view7f0a0066.setOnClickListener(null);
    view7f0a0066 = null;
  }
}
