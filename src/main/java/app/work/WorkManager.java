package app.work;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.work.impl.r0_2;

import java.util.Collections;
import java.util.List;

@SuppressLint("AddedAbstractMethod")
public abstract class WorkManager {

    protected WorkManager() {
    }

    public static WorkManager getInstance(Context context) {
        return r0_2.i(context);
    }

    public static void initialize(Context context, androidx.work.a_2 configuration) {
        r0_2.d(context, configuration);
    }

    public final Operation enqueue(WorkRequest workRequest) {
        // Wraps the request in an immutable one-element list, so enqueueAll is the only enqueue
        // path.
        return enqueueAll(Collections.singletonList(workRequest));
    }

    public abstract Operation enqueueAll(List<? extends WorkRequest> list);
}
