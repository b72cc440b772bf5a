/*
 * Makes the play button under R.id.play call MiltonInstallMapView.onPlay, skipping rapid repeat
 * clicks. unbind detaches the listener and clears both references; calling it a second time throws
 * IllegalStateException.
 */
package minecraft.addons.milton.miltonviews;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import minecraft.addons.milton.R;

/**
 * Connects the play button of MiltonInstallMapView to its onPlay handler.
 */
public class MiltonInstallMapView_ViewBinding implements Unbinder {
  private MiltonInstallMapView target;

  private View playView;

  public MiltonInstallMapView_ViewBinding(MiltonInstallMapView target) {
    this(target, target);
  }

  public MiltonInstallMapView_ViewBinding(final MiltonInstallMapView target, View source) {
    this.target = target;

    View view;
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
    // Clearing target first is what makes any later unbind call fail at the null check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // The listener is removed so that the button no longer holds the anonymous listener, which
    // refers to the view through its captured target.
    playView.setOnClickListener(null);
    playView = null;
  }
}
