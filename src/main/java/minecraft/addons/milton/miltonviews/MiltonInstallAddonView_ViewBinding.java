/*
 * Sets up the play button found under R.id.play in the source view so that clicks call the
 * target's onPlay, through a listener that drops rapid repeat clicks. unbind undoes this and may
 * run only once: a second call throws IllegalStateException because target is already null.
 */
package minecraft.addons.milton.miltonviews;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import minecraft.addons.milton.R;

/**
 * Connects the play button of MiltonInstallAddonView to its onPlay handler.
 */
public class MiltonInstallAddonView_ViewBinding implements Unbinder {
  private MiltonInstallAddonView target;

  private View playView;

  public MiltonInstallAddonView_ViewBinding(MiltonInstallAddonView target) {
    this(target, target);
  }

  public MiltonInstallAddonView_ViewBinding(final MiltonInstallAddonView target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the source has no view with this id; the description string
    // names the bound method in that error message.
    view = Utils.findRequiredView(source, R.id.play, "method 'onPlay'");
    playView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onPlay();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    playView.setOnClickListener(null);
    playView = null;
  }
}
