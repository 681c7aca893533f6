/*
 * Pairs an untyped target object with a TargetType, so callers must cast getTarget themselves. The
 * constructor takes the type first and the target second.
 */
package com.caltavan.nn.ui.event;

public class TargetHolder {
    private Object target;
    private TargetType type;

    public TargetHolder(TargetType type, Object target) {
        this.target = target;
        this.type = type;
    }

    public Object getTarget() {
        return target;
    }

    public TargetType getType() {
        return type;
    }

    /**
     * Compares the stored enum constant by identity.
     */
    public boolean isType(TargetType type) {
        return this.type == type;
    }

    public static enum TargetType {
        POST_DETAIL,
        UNKNOWN
    }
}
