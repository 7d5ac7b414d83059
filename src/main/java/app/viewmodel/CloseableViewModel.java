/*
 * Subclass of n0_2 holding a static q_2 built with 1 and a k_2 in closeables; a() reads that k_2's
 * s and r fields and, when s is not above zero, sets s to 0.
 */
package app.viewmodel;

import androidx.activity.b_2;
import androidx.lifecycle.n0_2;

import i1.q_2;

import m.k_2;

public final class CloseableViewModel extends n0_2 {
   public static final q_2 factory = new q_2(1);

   public final k_2 closeables = new k_2();

   @Override
   public final void a() {
      k_2 closeables = this.closeables;
      int size = closeables.s;
      if (size > 0) {
         Object[] values = closeables.r;
         b_2.r(values[0]);
         throw null;
      } else {
         Object[] values = closeables.r;
         for (int i = 0; i < size; ++i) {
            values[i] = null;
         }

         closeables.s = 0;
      }
   }
}
