/*
 * Mutable bundle of three strings (label, hint, value) plus an enabled flag. Only the flag is set
 * by the constructor; the three strings stay null until their setters run, so readers should
 * expect null before then.
 */
package com.caltavan.nn.ui.event;

public class FlagTextHolder {


    private String label;
    private String hint;
    private String value;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private boolean enabled;

    public FlagTextHolder(boolean flag){
        this.enabled = flag;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
