package app.coroutine;

import a6.d0_2;

import f5.g_2;

/**
 * Coroutine used by {@link ScopeRunner} to run a block in its own scope.
 */
final class ScopeCoroutine<T> extends d0_2<T> {
    public ScopeCoroutine(g_2 context, f5.d_2<? super T> completion) {
        super(context, completion);
    }

    /**
     * Forwards the cause to L and returns its result unchanged.
     */
    @Override
    public boolean S(Throwable cause) {
        return L(cause);
    }
}
