package app.coroutine;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugProbesKt;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.intrinsics.UndispatchedKt;

public final class ScopeRunner {

    /**
     * Returns the block's result, or the value of IntrinsicsKt.getCOROUTINE_SUSPENDED() when the block suspended.
     */
    public static final <R> Object withScope(Function2<? super CoroutineScope, ? super Continuation<? super R>, ? extends Object> block,
            Continuation<? super R> completion) {
        // Passes completion.getContext() as the coroutine's context and completion as its completion.
        ScopeCoroutine scopeCoroutine = new ScopeCoroutine<>(completion.getContext(), completion);
        Object result = UndispatchedKt.startUndispatchedOrReturn(scopeCoroutine, scopeCoroutine, block);
        // The block suspended: report the suspension for the caller's continuation
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            DebugProbesKt.probeCoroutineSuspended(completion);
        }
        return result;
    }
}
