package coroutines.intrinsics;

/**
 * The JVM part of the intrinsics facade that IntrinsicsKt extends; nothing calls a member of it.
 */
class IntrinsicsKt__IntrinsicsJvmKt {
}
