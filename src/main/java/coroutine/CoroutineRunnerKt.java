package coroutine;

import kotlinx.coroutines.internal.ScopeCoroutine;
import kotlinx.coroutines.internal.ThreadContextKt;

import kotlin.ResultKt;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlin.coroutines.jvm.internal.DebugProbesKt;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.TypeIntrinsics;

import kotlinx.coroutines.CompletedExceptionally;
import kotlinx.coroutines.JobSupportKt;

/**
 * Invokes suspend lambdas directly in the calling thread.
 */
public final class CoroutineRunnerKt {
    /**
     * Runs req in the calling thread; its result or failure goes to the wrapped completion, not to
     * the caller.
     */
    public static final <R, T> void runCoroutine(Function2<? super R, ? super Continuation<? super T>, ? extends Object> req, R receiver, Continuation<? super T> cont) {
        Continuation<? super T> completion = DebugProbesKt.probeCoroutineCreated(cont);
        Object object;
        try {
            CoroutineContext coroutineContext = cont.getContext();
            // The context value swapped in here is restored in the finally even when req throws.
            Object oldValue = ThreadContextKt.updateThreadContext(coroutineContext, null);
            try {
                object = ((Function2) TypeIntrinsics.beforeCheckcastToFunctionOfArity(req, 2)).invoke(receiver, completion);
            } finally {
                ThreadContextKt.restoreThreadContext(coroutineContext, oldValue);
            }
        } catch (Throwable throwable) {
            // A throw from req reaches completion as a failure result instead of propagating.
            object = ResultKt.createFailure(throwable);
            completion.resumeWith(object);
            return;
        }
        // When req returns the IntrinsicsKt.getCOROUTINE_SUSPENDED() sentinel, completion is not resumed here.
        if (object == IntrinsicsKt.getCOROUTINE_SUSPENDED()) return;
        completion.resumeWith(object);
    }

    // Completes the scope with the block's result unless it suspended or still waits for children
    public static final <T, R> Object runCoroutineOrReturn(ScopeCoroutine<? super T> scope, R receiver, Function2<? super R, ? super Continuation<? super T>, ? extends Object> req) {
        Object result;
        try {
            result = ((Function2) TypeIntrinsics.beforeCheckcastToFunctionOfArity(req, 2)).invoke(receiver, scope);
        } catch (Throwable e) {
            // A throw is wrapped in CompletedExceptionally and passed on like any result, then rethrown by
            // the CompletedExceptionally check below.
            result = new CompletedExceptionally(e, false);
        }
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) return IntrinsicsKt.getCOROUTINE_SUSPENDED();
        Object state = scope.makeCompletingOnce$kotlinx_coroutines_core(result);
        // When makeCompletingOnce returns JobSupportKt.COMPLETING_WAITING_CHILDREN, the sentinel IntrinsicsKt.getCOROUTINE_SUSPENDED() is returned instead of a value.
        if (state != JobSupportKt.COMPLETING_WAITING_CHILDREN) {
            if (state instanceof CompletedExceptionally) throw sneakyThrow(((CompletedExceptionally) state).cause);
            result = JobSupportKt.unboxState(state);
        } else result = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        return result;
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
