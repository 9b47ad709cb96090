/*
 * Adds no members; IntrinsicsKt's static methods are reachable through this name.
 */
package coroutines.intrinsics;

public final class CoroutineIntrinsics extends IntrinsicsKt {
}
