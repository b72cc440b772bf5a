/*
 * Connects the detail fragment's annotated fields to views in the inflated layout, and routes
 * clicks on the promotion and download buttons to onPromotion and onDownloadButtonClicked. The
 * constructor runs when ButterKnife.bind is called, and Utils throws if a required view is missing
 * or has the wrong type. unbind clears every field and listener and works only once.
 */
package minecraft.addons.milton.miltonfragments;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;

import minecraft.addons.milton.R;
import minecraft.addons.milton.miltonviews.MiltonImagesPager;

public class MiltonFragmentDetails_ViewBinding implements Unbinder {
  private MiltonFragmentDetails target;

  /**
   * Kept so that unbind can remove the click listeners it set.
   */
  private View buttonPromotionView;
  private View buttonDownloadView;

  public MiltonFragmentDetails_ViewBinding(final MiltonFragmentDetails target, View source) {
    this.target = target;

    target.textviewCategory = Utils.findRequiredViewAsType(source, R.id.details_textview_category, "field 'textviewCategory'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_promotion, "field 'buttonPromotion' and method 'onPromotion'");
    target.buttonPromotion = Utils.castView(view, R.id.btn_promotion, "field 'buttonPromotion'", Button.class);
    buttonPromotionView = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still pending
    // in the same frame, so a double tap calls the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPromotion();
      }
    });
    target.imageView = Utils.findRequiredViewAsType(source, R.id.details_imageview, "field 'imageView'", MiltonImagesPager.class);
    target.textviewDescription = Utils.findRequiredViewAsType(source, R.id.details_textview_description, "field 'textviewDescription'", TextView.class);
    view = Utils.findRequiredView(source, R.id.details_button_download, "field 'buttonDownload' and method 'onDownloadButtonClicked'");
    target.buttonDownload = Utils.castView(view, R.id.details_button_download, "field 'buttonDownload'", Button.class);
    buttonDownloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDownloadButtonClicked();
      }
    });
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ObservableScrollView.class);
  }

  @Override
  public void unbind() {
    MiltonFragmentDetails target = this.target;
    // The first unbind nulls target, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textviewCategory = null;
    target.buttonPromotion = null;
    target.imageView = null;
    target.textviewDescription = null;
    target.buttonDownload = null;
    target.scrollView = null;

    buttonPromotionView.setOnClickListener(null);
    buttonPromotionView = null;
    buttonDownloadView.setOnClickListener(null);
    buttonDownloadView = null;
  }
}
