/*
 * Holds chat message values: content, role, timestamp and uid, all set once at construction.
 * Incoming adds a changeable read flag and Outgoing a changeable success flag. Every constructor
 * is private, so messages are created only through the nested builders, which newIncomingMessage
 * and newOutgoingMessage return. Each builder defaults its timestamp to the moment the builder was
 * made and copies its current fields into a new message on build.
 */
package com.lanmezo.universal.internal.messaging;

public abstract class Message {
    /**
     * Protected fields are also visible to the package, which MessagesAdapter relies on to read
     * role, uid and timestamp directly.
     */
    protected final String content;
    protected final String role;
    protected final long timestamp;
    protected final String uid;

    /**
     * Nothing is checked, so a null content, role or uid is stored as given.
     */
    private Message(final long timestamp, final String uid, final String content, final String role) {
        this.timestamp = timestamp;
        this.uid = uid;
        this.content = content;
        this.role = role;
    }

    public static Builder.Incoming newIncomingMessage() {
        return new Builder.Incoming();
    }

    public static Builder.Outgoing newOutgoingMessage() {
        return new Builder.Outgoing();
    }

    public String content() {
        return content;
    }

    public String role() {
        return role;
    }

    public long timestamp() {
        return timestamp;
    }

    public String uid() {
        return uid;
    }

    public static final class Incoming extends Message {

        /**
         * Set from the builder on build and changeable later through read(boolean).
         */
        private boolean read = false;

        private Incoming(long timestamp, String uid, String content, String role) {
            super(timestamp, uid, content, role);
        }

        public boolean isRead() {
            return read;
        }

        public void read(boolean read) {
            this.read = read;
        }

        @Override
        public String toString() {
            return "Incoming{" +
                    "timestamp=" + timestamp +
                    ", role=" + role + "'" +
                    ", content='" + content + '\'' +
                    ", uid='" + uid + '\'' +
                    ", read=" + read +
                    '}';
        }
    }

    public static final class Outgoing extends Message {

        /**
         * Stays false until build copies the builder's flag or success(boolean) changes it.
         */
        private boolean success;

        private Outgoing(long timestamp, String uid, String content) {
            super(timestamp, uid, content, "");
        }

        /**
         * Builder.Outgoing.build uses this constructor, so the builder's role passes through
         * unchanged; with no role set it stays null rather than the empty string.
         */
        private Outgoing(long timestamp, String uid, String content, String role) {
            super(timestamp, uid, content, role);
        }

        public boolean isSuccess() {
            return success;
        }

        public void success(boolean success) {
            this.success = success;
        }
    }

    public static abstract class Builder {

        protected String content;
        protected String role;
        protected long timestamp;
        protected String uid;

        public Builder() {
            // The default is when the builder is created, not when build runs; timestamp(long)
            // overrides it.
            timestamp = System.currentTimeMillis();
        }

        public abstract Message build();

        public Builder content(String message) {
            this.content = message;
            return this;
        }

        public Builder role(String role) {
            this.role = role;
            return this;
        }

        public Builder timestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public Builder uid(String uid) {
            this.uid = uid;
            return this;
        }

        /**
         * Each override narrows the return type, so a chain can still reach read(boolean) and a
         * typed build.
         */
        public static final class Incoming extends Builder {
            private boolean read = false;

            public Incoming() {
            }

            @Override
            public Message.Incoming build() {
                // A builder can be reused, since each build makes a new message from the values it
                // currently holds.
                final Message.Incoming incoming = new Message.Incoming(timestamp, uid, content, role);
                incoming.read(read);
                return incoming;
            }

            @Override
            public Builder.Incoming content(String content) {
                super.content(content);
                return this;
            }

            @Override
            public Builder.Incoming role(String role) {
                // Assigns the inherited field directly, which has the same effect as calling the
                // parent setter.
                super.role = role;
                return this;
            }

            @Override
            public Builder.Incoming timestamp(long timestamp) {
                super.timestamp(timestamp);
                return this;
            }

            @Override
            public Builder.Incoming uid(String uid) {
                super.uid(uid);
                return this;
            }

            public Builder.Incoming read(boolean read) {
                this.read = read;
                return this;
            }
        }

        public static final class Outgoing extends Builder {
            private boolean success;

            public Outgoing() {
            }

            @Override
            public Message.Outgoing build() {
                // The four-argument constructor keeps whatever role the builder holds.
                final Message.Outgoing outgoing = new Message.Outgoing(timestamp, uid, content, role);
                outgoing.success(success);
                return outgoing;
            }

            @Override
            public Builder.Outgoing content(String content) {
                super.content(content);
                return this;
            }

            @Override
            public Builder.Outgoing role(String role) {
                super.role = role;
                return this;
            }

            @Override
            public Builder.Outgoing timestamp(long creationTimestamp) {
                super.timestamp(creationTimestamp);
                return this;
            }

            @Override
            public Builder.Outgoing uid(String uid) {
                super.uid(uid);
                return this;
            }

            public Builder.Outgoing success(boolean success) {
                this.success = success;
                return this;
            }
        }

    }
}
