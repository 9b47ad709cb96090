/*
 * Checks that the suspended-marker getter returns COROUTINE_SUSPENDED itself, that getEntries
 * lists the three markers in this order, and that suspendCoroutineUninterceptedOrReturn throws
 * NotImplementedError when given null arguments.
 */
package coroutines.intrinsics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.util.List;

import kotlin.NotImplementedError;

import org.junit.Test;

public class CoroutineIntrinsicsTest {
    @Test
    public void suspendedMarkerEntriesAndIntrinsic() {
        assertSame(CoroutineSingletons.COROUTINE_SUSPENDED, CoroutineIntrinsics.getCoroutineSuspended());
        assertEquals(List.of(CoroutineSingletons.COROUTINE_SUSPENDED, CoroutineSingletons.UNDECIDED,
            CoroutineSingletons.RESUMED), CoroutineSingletons.getEntries());
        assertThrows(NotImplementedError.class, () -> IntrinsicsKt.suspendCoroutineUninterceptedOrReturn(null, null));
    }
}
