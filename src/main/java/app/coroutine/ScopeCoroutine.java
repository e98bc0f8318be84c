package app.coroutine;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;


/**
 * Coroutine used by {@link ScopeRunner} to run a block in its own scope.
 */
final class ScopeCoroutine<T> extends kotlinx.coroutines.internal.ScopeCoroutine<T> {
    public ScopeCoroutine(CoroutineContext context, Continuation<? super T> completion) {
        super(context, completion);
    }

    /**
     * Forwards the cause to cancelImpl and returns its result unchanged.
     */
    @Override
    public boolean childCancelled(Throwable cause) {
        return cancelImpl$kotlinx_coroutines_core(cause);
    }
}
