/*
 * A FrameLayout that inflates a native-ad template chosen by an XML attribute, then fills that
 * template's views from one Facebook NativeAd. When built from XML, the constructor inflates the
 * template into this view, and Android then calls onFinishInflate, which caches the template's
 * child views in fields. The caller then passes an ad to setNativeAd, which sets the text, the
 * AdChoices icon, the click targets and the component tags. The color setters and setNativeAd use
 * those cached fields, so they depend on onFinishInflate having found the views.
 */
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.MediaViewListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;

import java.util.ArrayList;
import java.util.List;

/** Facebook Template View */
public class FacebookNativeAdView extends FrameLayout {

  private NativeAdStyle styles;
  /**
   * Layout resource id read from gnt_template_type, or gnt_fb_native_ad_unit when the attribute is
   * absent.
   */
  private int templateType;
  private MediaView mediaView, iconView;
  private NativeAd nativeAd;
  private NativeAdLayout nativeAdLayout;
  private LinearLayout adChoicesContainer;
  private TextView titleView;
  private TextView bodyView;
  private TextView sponsoredLabel;
  private TextView socialContextView;
  private Button callToActionButton;


  /**
   * No template is inflated here, so onFinishInflate has no template views to find and the view
   * fields stay null.
   */
  public FacebookNativeAdView(Context context) {
    super(context);
  }



  public FacebookNativeAdView(Context context, AttributeSet attrs) {
    super(context, attrs);
    inflateTemplate(context, attrs);
  }

  public FacebookNativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    inflateTemplate(context, attrs);
  }

  public void setStyles(NativeAdStyle styles) {
    this.styles = styles;
  }

  public NativeAdLayout getNativeAdView() {
    return nativeAdLayout;
  }

  /**
   * A new listener is built on each call, and it only logs media events under the class tag.
   */
  private static MediaViewListener getMediaViewListener() {
    return new MediaViewListener() {
      @Override
      public void onVolumeChange(MediaView mediaView, float v) {
        Log.i("FacebookNativeAdView", "MediaViewEvent: Volume " + v);
      }

      @Override
      public void onPause(MediaView mediaView) {
        Log.i("FacebookNativeAdView", "MediaViewEvent: Paused");
      }

      @Override
      public void onPlay(MediaView mediaView) {
        Log.i("FacebookNativeAdView", "MediaViewEvent: Play");
      }

      @Override
      public void onFullscreenBackground(MediaView mediaView) {
        Log.i("FacebookNativeAdView", "MediaViewEvent: FullscreenBackground");
      }

      @Override
      public void onFullscreenForeground(MediaView mediaView) {
        Log.i("FacebookNativeAdView", "MediaViewEvent: FullscreenForeground");
      }

      @Override
      public void onExitFullscreen(MediaView mediaView) {
        Log.i("FacebookNativeAdView", "MediaViewEvent: ExitFullscreen");
      }

      @Override
      public void onEnterFullscreen(MediaView mediaView) {
        Log.i("FacebookNativeAdView", "MediaViewEvent: EnterFullscreen");
      }

      @Override
      public void onComplete(MediaView mediaView) {
        Log.i("FacebookNativeAdView", "MediaViewEvent: Completed");
      }
    };
  }

  /**
   * adChoicesContainer is null-checked, but every other cached view is used directly, so the
   * template must contain all of them.
   */
  public void setNativeAd(NativeAd nativeAd) {
    // Add the AdChoices icon
    this.nativeAd = nativeAd;
    if(adChoicesContainer != null) {
      // The options view is tied to the same NativeAdLayout that is registered below.
      AdOptionsView adOptionsView = new AdOptionsView(getContext(), nativeAd, nativeAdLayout);
      // Clearing first means a second call replaces the AdChoices icon instead of adding another
      // one beside it.
      adChoicesContainer.removeAllViews();
      adChoicesContainer.addView(adOptionsView, 0);
    }

    // Set the Text.
    mediaView.setListener(getMediaViewListener());
    socialContextView.setText(nativeAd.getAdSocialContext());
    callToActionButton.setText(nativeAd.getAdCallToAction());
    // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when an ad
    // has no call to action.
    callToActionButton.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
    titleView.setText(nativeAd.getAdvertiserName());
    bodyView.setText(nativeAd.getAdBodyText());
    sponsoredLabel.setText("Sponsored");

    // Render Ad's to Views
    List<View> clickableViews = new ArrayList<>();
    // Only the icon, media and button go in this list, so the title and body text are not among
    // the clickable views.
    clickableViews.add(iconView);
    clickableViews.add(mediaView);
    clickableViews.add(callToActionButton);

    // Registers the whole layout with the ad, passing the media and icon views it renders into and
    // the clickable list.
    nativeAd.registerViewForInteraction(
            nativeAdLayout, mediaView, iconView, clickableViews);

    // Set tags to all views
    NativeAdBase.NativeComponentTag.tagView(iconView, NativeAdBase.NativeComponentTag.AD_ICON);
    NativeAdBase.NativeComponentTag.tagView(titleView, NativeAdBase.NativeComponentTag.AD_TITLE);
    NativeAdBase.NativeComponentTag.tagView(bodyView, NativeAdBase.NativeComponentTag.AD_BODY);
    NativeAdBase.NativeComponentTag.tagView(socialContextView, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
    NativeAdBase.NativeComponentTag.tagView(callToActionButton, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);
  }

  public void setButtonColor(int colorInt) {
    callToActionButton.setBackgroundColor(colorInt);
  }

  public void setTextColor(int colorInt){
    titleView.setTextColor(colorInt);
    bodyView.setTextColor(colorInt);
    sponsoredLabel.setTextColor(colorInt);
    socialContextView.setTextColor(colorInt);
  }

  // Inflates the template according to "gnt_template_type".
  private void inflateTemplate(Context context, AttributeSet attrs) {

    // Reads the attribute through the AdmobNativeAdView styleable, with no default style attribute
    // or resource.
    TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.AdmobNativeAdView, 0, 0);
    try {
      templateType = attributes.getResourceId(R.styleable.AdmobNativeAdView_gnt_template_type, R.layout.gnt_fb_native_ad_unit);
    } finally {
      // Recycling in finally returns the TypedArray even when reading the attribute throws.
      attributes.recycle();
    }
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Attaching to this makes the template's root a child of this FrameLayout, so later
    // findViewById calls can reach it.
    inflater.inflate(templateType, this);
  }


  @Override
  public void onFinishInflate() {
    super.onFinishInflate();

    // Each lookup returns null when the inflated template lacks that id.
    adChoicesContainer = findViewById(R.id.ad_choices_container);
    nativeAdLayout = findViewById(R.id.native_ad_view);
    iconView = findViewById(R.id.native_ad_icon);
    titleView = findViewById(R.id.native_ad_title);
    bodyView = findViewById(R.id.native_ad_body);
    sponsoredLabel = findViewById(R.id.native_ad_sponsored_label);
    socialContextView = findViewById(R.id.native_ad_social_context);
    callToActionButton = findViewById(R.id.native_ad_call_to_action);

    mediaView = findViewById(R.id.native_ad_media);
  }
}
