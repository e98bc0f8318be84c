package coroutine;

import a6.d0_2;
import a6.l0_2;

import c5.k_2;
import c5.l_2;

import f5.d_2;
import f5.g_2;

import h5.h_2;

import n5.p_2;

import o5.t_2;

import v5.p1_2;
import v5.u_2;

/**
 * Invokes suspend lambdas directly in the calling thread.
 */
public final class CoroutineRunnerKt {
    /**
     * Runs req in the calling thread; its result or failure goes to the wrapped completion, not to
     * the caller.
     */
    public static final <R, T> void runCoroutine(p_2<? super R, ? super d_2<? super T>, ? extends Object> req, R receiver, d_2<? super T> cont) {
        d_2<? super T> completion = h_2.a(cont);
        Object object;
        try {
            g_2 coroutineContext = cont.a();
            // The context value swapped in here is restored in the finally even when req throws.
            Object oldValue = l0_2.c(coroutineContext, null);
            try {
                object = ((p_2) t_2.a(req, 2)).i(receiver, completion);
            } finally {
                l0_2.a(coroutineContext, oldValue);
            }
        } catch (Throwable throwable) {
            // A throw from req reaches completion as a failure result instead of propagating.
            object = l_2.a(throwable);
            completion.h(k_2.a(object));
            return;
        }
        // When req returns the g5.b_2.c() sentinel, completion is not resumed here.
        if (object == g5.b_2.c()) return;
        completion.h(k_2.a(object));
    }

    // Completes the scope with the block's result unless it suspended or still waits for children
    public static final <T, R> Object runCoroutineOrReturn(d0_2<? super T> $this$runCoroutineOrReturn, R receiver, p_2<? super R, ? super d_2<? super T>, ? extends Object> req) {
        Object result;
        try {
            result = ((p_2) t_2.a(req, 2)).i(receiver, $this$runCoroutineOrReturn);
        } catch (Throwable e) {
            // A throw is wrapped in u_2 and passed through m0 like any result, then rethrown by
            // the u_2 check below.
            result = new u_2(e, false, 2, null);
        }
        if (result == g5.b_2.c()) return g5.b_2.c();
        Object state = $this$runCoroutineOrReturn.m0(result);
        // When m0 returns p1_2.b, the sentinel g5.b_2.c() is returned instead of a value.
        if (state != p1_2.b) {
            if (state instanceof u_2) throw sneakyThrow(((u_2) state).a);
            result = p1_2.h(state);
        } else result = g5.b_2.c();
        return result;
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
