package app.coroutine;

import h5.h_2;

import n5.p_2;

import v5.e0_2;

public final class ScopeRunner {

    /**
     * Returns the block's result, or the value of g5.b_2.c() when the block suspended.
     */
    public static final <R> Object withScope(p_2<? super e0_2, ? super f5.d_2<? super R>, ? extends Object> block,
            f5.d_2<? super R> completion) {
        // Passes completion.a() as the coroutine's context and completion as its completion.
        ScopeCoroutine scopeCoroutine = new ScopeCoroutine<>(completion.a(), completion);
        Object result = b6.b_2.b(scopeCoroutine, scopeCoroutine, block);
        // The block suspended: report the suspension for the caller's continuation
        if (result == g5.b_2.c()) {
            h_2.c(completion);
        }
        return result;
    }
}
