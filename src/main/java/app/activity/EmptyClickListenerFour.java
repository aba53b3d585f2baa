/*
 * Callers share one instance from the static field, because the private constructor stops other
 * code from creating more.
 */
package app.activity;

import android.view.View;

// Swallows clicks without doing anything.
public final class EmptyClickListenerFour implements View.OnClickListener {
   public static final EmptyClickListenerFour instance = new EmptyClickListenerFour();

   private EmptyClickListenerFour() {
   }

   @Override
   public final void onClick(View it) {
   }
}
