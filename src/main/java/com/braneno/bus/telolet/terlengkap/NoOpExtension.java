/*
 * A panel that does nothing. It reports itself disabled, returns false for content setup and for
 * attaching, and gives 0 as its layout id.
 */
package com.braneno.bus.telolet.terlengkap;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public final class NoOpExtension extends AbstractPanel {
   protected final boolean isEnabled() {
      return false;
   }

   protected final boolean setupContent(Activity ctx, View panelContent) {
      return false;
   }

   public final boolean attach(Activity ctx, ViewGroup playerControlsRoot, ActivityHost host) {
      return false;
   }

   protected final int getLayoutId() {
      return 0;
   }
}
