package com.google.android.ads.nativetemplates;

/**
 * Style options of the native ad templates.
 */
public class NativeAdStyle {
}
