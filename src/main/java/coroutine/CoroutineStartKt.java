/*
 * Starts coroutine bodies by intercepting a continuation and resuming it with Unit through
 * resumeCancellableWith, so the first step runs as the context's dispatcher decides. One entry
 * resumes a continuation that already exists; the other first builds one from a block that takes a
 * receiver.
 */
package coroutine;

import kotlin.ResultKt;
import kotlin.Unit;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.internal.DispatchedContinuationKt;

/**
 * Starts coroutines with cancellable resumption. If starting fails, the
 * completion is resumed with the failure and the exception is rethrown.
 */
public final class CoroutineStartKt {
    /**
     * completion is used only on failure; the continuation argument is the one that gets resumed.
     */
    public static final void startCoroutine(Continuation<? super Unit> continuation, Continuation<?> completion) {
        try {
            DispatchedContinuationKt.resumeCancellableWith(IntrinsicsKt.intercepted(continuation),
                    Unit.INSTANCE, null);
        } catch (Throwable exception) {
            CoroutineStartKt.resumeWithException(completion, exception);
        }
    }

    /**
     * Bit 4 of mask marks onCancellation as defaulted, so it becomes null; marker is never read.
     */
    public static void startCoroutineUnintercepted$default(Function2 block, Object receiver, Continuation completion, Function1 onCancellation, int mask, Object marker) {
        // Example: mask 4 passes null for onCancellation, while mask 0 passes the given handler
        // through.
        startCoroutineUnintercepted(block, receiver, completion, (mask & 4) != 0 ? null : onCancellation);
    }

    public static final <R, T> void startCoroutineUnintercepted(Function2<? super R, ? super Continuation<? super T>, ? extends Object> block, R receiver, Continuation<? super T> completion, Function1<? super Throwable, Unit> onCancellation) {
        try {
            // createCoroutineUnintercepted binds block to receiver and completion, and the result
            // is wrapped by the dispatcher before the Unit resume.
            DispatchedContinuationKt.resumeCancellableWith(IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted(block, receiver, completion)),
                    Unit.INSTANCE, onCancellation);
        } catch (Throwable exception) {
            CoroutineStartKt.resumeWithException(completion, exception);
        }
    }

    private static final void resumeWithException(Continuation<?> completion, Throwable exception) {
        // The completion is failed before the rethrow, so it records the error even if the caller
        // catches the exception.
        completion.resumeWith(ResultKt.createFailure(exception));
        throw sneakyThrow(exception);
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
