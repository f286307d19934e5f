// Stand-in for Sceneform (com.google.ar.sceneform): a light: type, colour and shadow casting.
package com.google.ar.sceneform.rendering;

public class Light {
    public enum Type { POINT, DIRECTIONAL, SPOTLIGHT, FOCUSED_SPOTLIGHT }

    private final Type type;
    private final Color color;
    private final boolean shadowCastingEnabled;

    private Light(Builder builder) {
        this.type = builder.type;
        this.color = builder.color;
        this.shadowCastingEnabled = builder.shadowCastingEnabled;
    }

    public static Builder builder(Type type) {
        return new Builder(type);
    }

    public static final class Builder {
        private final Type type;
        private Color color = new Color(0xFFFFFFFF);
        private boolean shadowCastingEnabled = true;

        private Builder(Type type) {
            this.type = type;
        }

        public Builder setColor(Color color) {
            this.color = color;
            return this;
        }

        public Builder setShadowCastingEnabled(boolean enabled) {
            this.shadowCastingEnabled = enabled;
            return this;
        }

        public Light build() {
            return new Light(this);
        }
    }
}
