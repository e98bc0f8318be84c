package app.work;

import android.os.Build;

/**
 * A request that runs once, built from a Builder's id, work spec and tags.
 */
public final class OneTimeWorkRequest extends WorkRequest {
    public static final OneTimeWorkRequest.Factory factory = new OneTimeWorkRequest.Factory();

    public OneTimeWorkRequest(final OneTimeWorkRequest.Builder builder) {
        super(builder.getId(), builder.getWorkSpec(), builder.getTags());
    }

    public static final OneTimeWorkRequest create(final Class<? extends androidx.work.c_2> class1) {
        return OneTimeWorkRequest.factory.create(class1);
    }

    public static final class Builder extends WorkRequest.Builder<OneTimeWorkRequest.Builder, OneTimeWorkRequest> {
        public Builder(final Class<? extends androidx.work.c_2> class1) {
            super(class1);
        }

        @Override
        public OneTimeWorkRequest buildInternal() {
            // Backoff criteria cannot be combined with getWorkSpec().j.h() on API 23 and later.
            // Below that the check is skipped and the request builds.
            if (this.isBackoffCriteriaSet() && Build.VERSION.SDK_INT >= 23 && this.getWorkSpec().j.h()) {
                throw new IllegalArgumentException("Cannot set backoff criteria on an idle mode job");
            } else {
                return new OneTimeWorkRequest(this);
            }
        }

        @Override
        public OneTimeWorkRequest.Builder getThis() {
            return this;
        }
    }

    public static final class Factory {
        /**
         * Private, so the static factory field is the only instance.
         */
        private Factory() {}

        public final OneTimeWorkRequest create(final Class<? extends androidx.work.c_2> workerClass) {
            // Only the worker class is set; every other setting keeps the builder default.
            return new OneTimeWorkRequest.Builder(workerClass).build();
        }
    }
}
