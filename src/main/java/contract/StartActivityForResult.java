package contract;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;

import o5.g_2;
import o5.k_2;

/**
 * The caller's Intent is launched as given, and the raw result code and data come back without any
 * check.
 */
public final class StartActivityForResult extends ResultContract<Intent, ActivityResult> {
    public static final Companion Companion = new Companion(null);

    @Override
    public Intent createIntent(Context context, Intent intent) {
        k_2.e(context, "context");
        k_2.e(intent, "input");
        return intent;
    }

    @Override
    public ActivityResult parseResult(int i, Intent intent) {
        // The Intent may be null, and any result code is kept.
        return new ActivityResult(i, intent);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The argument is ignored; this only calls the private constructor.
         */
        public Companion(g_2 marker) {
            this();
        }
    }
}
