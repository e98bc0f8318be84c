package coroutine;

import c5.k_2;
import c5.l_2;
import c5.q_2;

import f5.d_2;

import n5.p_2;

/**
 * Starts coroutines with cancellable resumption. If starting fails, the
 * completion is resumed with the failure and the exception is rethrown.
 */
public final class CoroutineStartKt {
    /**
     * Any throwable raised while starting resumes completion with a failure result and is then
     * rethrown to the caller.
     */
    public static final void startCoroutine(d_2<? super q_2> $this$startCoroutine, d_2<?> completion) {
        try {
            a6.k_2.c(g5.b_2.b($this$startCoroutine),
                    k_2.a(q_2.a), null, 2, null);
        } catch (Throwable exception) {
            CoroutineStartKt.resumeWithException(completion, exception);
        }
    }

    /**
     * Bit 4 of ndx marks onCancellation as defaulted, so it becomes null; marker is never read.
     */
    public static void startCoroutineUnintercepted$default(p_2 block, Object receiver, d_2 completion, n5.l_2 onCancellation, int ndx, Object marker) {
        startCoroutineUnintercepted(block, receiver, completion, (ndx & 4) != 0 ? null : onCancellation);
    }

    public static final <R, T> void startCoroutineUnintercepted(p_2<? super R, ? super d_2<? super T>, ? extends Object> $this$startCoroutineUnintercepted, R receiver, d_2<? super T> completion, n5.l_2<? super Throwable, q_2> onCancellation) {
        try {
            a6.k_2.b(g5.b_2.b(g5.b_2.a($this$startCoroutineUnintercepted, receiver, completion)),
                    k_2.a(q_2.a), onCancellation);
        } catch (Throwable exception) {
            CoroutineStartKt.resumeWithException(completion, exception);
        }
    }

    /**
     * Completion is resumed with the failure before the throw, so it sees the failure as well as
     * the caller.
     */
    private static final void resumeWithException(d_2<?> $this$resumeWithException, Throwable exception) {
        $this$resumeWithException.h(k_2.a(l_2.a(exception)));
        throw sneakyThrow(exception);
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
