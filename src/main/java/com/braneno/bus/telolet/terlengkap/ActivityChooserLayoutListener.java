/*
 * Runs on every global layout pass and acts only while the view's c() check passes: it dismisses
 * the object from f() when the view is not shown, and otherwise shows it and reports sub-UI
 * visibility as true.
 */
package com.braneno.bus.telolet.terlengkap;

import android.view.ViewTreeObserver;

final class ActivityChooserLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
   final ActivityChooserView view;

   ActivityChooserLayoutListener(ActivityChooserView view) {
      this.view = view;
   }

   @Override
   public final void onGlobalLayout() {
      if(this.view.c()) {
         // isShown also depends on ancestors, so hiding a parent is enough to dismiss.
         if(!this.view.isShown()) {
            this.view.f().dismiss();
         } else {
            this.view.f().show();
            if(this.view.a != null) {
               this.view.a.subUiVisibilityChanged(true);
            }
         }

      }
   }
}
