package coroutines.intrinsics;

import kotlin.NotImplementedError;
import kotlin.SinceKotlin;
import kotlin.coroutines.Continuation;
import kotlin.internal.InlineOnly;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

/**
 * Inherited statics stay callable through this class and its subclass.
 */
public class IntrinsicsKt extends IntrinsicsKt__IntrinsicsJvmKt {
  @NotNull
  public static Object getCoroutineSuspended() {
    // A suspend call returning this exact object has not finished; its result arrives later
    // through the continuation, so compare by identity.
    return CoroutineSingletons.COROUTINE_SUSPENDED;
  }

  // Empty; exists only to carry its annotation.
  @SinceKotlin(
          version = "1.3"
  )
  public static void doNothing() {
  }

  // The compiler supplies the real body as an intrinsic; calling this directly throws.
  @InlineOnly
  @SinceKotlin(
          version = "1.3"
  )
  public static final <T> Object suspendCoroutineUninterceptedOrReturn(Function1<? super Continuation<? super T>, ? extends Object> block, Continuation<? super T> completion) {
    throw new NotImplementedError("Implementation of suspendCoroutineUninterceptedOrReturn is intrinsic");
  }
}
