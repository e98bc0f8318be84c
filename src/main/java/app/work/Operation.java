/*
 * Models the state of a piece of work as a closed set of classes. Success and InProgress each
 * exist only as the shared constants success and inProgress, since their constructors are private.
 * Failure is built per error and carries its Throwable.
 */
package app.work;

public abstract interface Operation {
    public static final Operation.State.InProgress inProgress = new Operation.State.InProgress();

    public static final Operation.State.Success success = new Operation.State.Success();

    public abstract static class State {
        /**
         * Package-private, so new state kinds can be added only inside this package.
         */
        State() {}

        public static final class Success extends Operation.State {
            public String toString() {
                return "SUCCESS";
            }

            private Success() {}
        }

        public static final class InProgress extends Operation.State {
            public String toString() {
                return "IN_PROGRESS";
            }

            private InProgress() {}
        }

        public static final class Failure extends Operation.State {
            public Throwable getThrowable() {
                return this.throwable;
            }

            public String toString() {
                final StringBuilder stringBuilder = new StringBuilder( "FAILURE (" );
                // A null message is appended as the text null, giving FAILURE (null).
                stringBuilder.append(this.throwable.getMessage());
                stringBuilder.append( ")");
                return stringBuilder.toString();
            }

            public Failure(final Throwable throwable) {
                this.throwable = throwable;
            }

            private final Throwable throwable;
        }
    }
}
