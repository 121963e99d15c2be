// Stand-in for the native-ad templates of the Google Mobile Ads SDK, with no ad service.
package com.google.android.ads.nativetemplates;

public class NativeTemplateStyle {
    public static class Builder {
        public NativeTemplateStyle build() { return new NativeTemplateStyle(); }
    }
}
