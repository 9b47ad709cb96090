/*
 * Three marker constants; IntrinsicsKt.getCoroutineSuspended hands back COROUTINE_SUSPENDED as its
 * suspension marker.
 */
package coroutines.intrinsics;

import kotlin.PublishedApi;
import kotlin.SinceKotlin;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

@SinceKotlin(
        version = "1.3"
)
@PublishedApi
public enum CoroutineSingletons {
  COROUTINE_SUSPENDED,
  UNDECIDED,
  RESUMED;

  @NotNull
  public static EnumEntries<CoroutineSingletons> getEntries() {
    return CoroutineSingletons.$ENTRIES;
  }

  /**
   * Built once at class initialization from values(), so getEntries returns this same list on
   * every call.
   */
  private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
