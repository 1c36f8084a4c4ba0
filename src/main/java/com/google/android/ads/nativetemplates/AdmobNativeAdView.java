/*
 * Inflates a template layout into this FrameLayout when the view is built and keeps a native ad
 * handed in later through setNativeAd. The template comes from the view's XML attribute, so each
 * layout that uses the view can pick its own.
 */
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/** AdMob Template View */
public class AdmobNativeAdView extends FrameLayout {

  private UnifiedNativeAd nativeAd;

  public AdmobNativeAdView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // The default style attribute and resource are both 0, so only the attributes written on the
    // view are read.
    TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.AdmobNativeAdView, 0, 0);
    int templateType;
    try {
      // Without the attribute, the bundled default template is inflated.
      templateType = attributes.getResourceId(R.styleable.AdmobNativeAdView_gnt_template_type, R.layout.gnt_admob_native_ad_unit);
    } finally {
      // Recycled in finally, so the TypedArray is returned even when reading fails.
      attributes.recycle();
    }
    LayoutInflater.from(context).inflate(templateType, this);
  }

  public void setNativeAd(UnifiedNativeAd nativeAd) {
    this.nativeAd = nativeAd;
  }

  @Override
  public void onFinishInflate() {
    super.onFinishInflate();
  }
}
