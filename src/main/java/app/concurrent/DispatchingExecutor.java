package app.concurrent;

import android.os.Handler;

import e.c_2;

import java.util.concurrent.Executor;

public final class DispatchingExecutor implements Executor {
   public final Object delegate;
   public final int mode;

   /**
    * The delegate's required type depends on mode: mode 0 needs a c_2 whose s field is a Handler,
    * and any other mode needs an Executor. A mismatch throws ClassCastException in execute.
    */
   public DispatchingExecutor(Object delegate, int mode) {
      this.mode = mode;
      this.delegate = delegate;
   }

   @Override
   public final void execute(Runnable runnable) {
      int mode = this.mode;
      Object delegate = this.delegate;
      // Mode 0 posts to the delegate's handler; any other mode wraps the task for the delegate executor.
      switch(mode) {
      case 0:
         ((Handler)((c_2)delegate).s).post(runnable);
         return;
      default:
         ((Executor)delegate).execute(new androidx.activity.c_2(runnable, 17));
      }
   }
}
