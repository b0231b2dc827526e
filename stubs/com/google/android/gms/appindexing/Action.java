package com.google.android.gms.appindexing;

/**
 * Stand-in for App Indexing's Action: a type, the thing acted on and a status.
 */
public final class Action {

    private final String type;
    private final Thing object;
    private final String status;

    private Action(String type, Thing object, String status) {
        this.type = type;
        this.object = object;
        this.status = status;
    }

    @Override
    public String toString() {
        return type + " " + object + " " + status;
    }

    public static final class Builder {

        private final String type;
        private Thing object;
        private String status;

        public Builder(String type) {
            this.type = type;
        }

        public Builder setObject(Thing object) {
            this.object = object;
            return this;
        }

        public Builder setActionStatus(String status) {
            this.status = status;
            return this;
        }

        /**
         * Unlike App Indexing's Action.Builder, which requires setObject before build, this build
         * accepts a missing object.
         */
        public Action build() {
            return new Action(type, object, status);
        }
    }
}
