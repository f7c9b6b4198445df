package com.m1905.gyt.host;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.widget.TabHost;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
/** Pass-through shadows: replace Robolectric's fake TabHost/TabSpec/TabActivity/ActivityGroup shadows so real framework code runs. */
public class RealTabShadows {
  @Implements(TabHost.class) public static class RealTabHost extends ShadowViewGroup {}
  @Implements(TabHost.TabSpec.class) public static class RealTabSpec {}
  /** ShadowActivity.getParent() returns a shadow-only field; fall back to the real Activity.mParent set by LocalActivityManager. */
  @Implements(android.app.Activity.class) public static class RealParentActivity extends ShadowActivity {
    @org.robolectric.annotation.Implementation
    protected android.app.Activity getParent() {
      android.app.Activity p = super.getParent();
      return p != null ? p : org.robolectric.util.ReflectionHelpers.getField(realActivity, "mParent");
    }
  }
  @Implements(ActivityGroup.class) public static class RealActivityGroup extends RealParentActivity {}
  @Implements(TabActivity.class) public static class RealTabActivity extends RealActivityGroup {}
  /** ActivityThread.performLaunchActivity asks this with the (null in Robolectric) system context. */
  @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
  public static class NoSdkSandbox {
    @org.robolectric.annotation.Implementation
    protected static boolean isSdkSandboxActivityIntent(android.content.Context c, android.content.Intent i) { return false; }
  }
}
