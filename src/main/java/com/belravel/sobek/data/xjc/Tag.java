/*
 * A serializable key and value pair; both start null and are set separately, and this class checks
 * neither.
 */
package com.belravel.sobek.data.xjc;

import java.io.Serializable;

/**
 * One key/value label of a log entry or of the log meta.
 */
public class Tag implements Serializable {

    private final static long serialVersionUID = 1L;
    protected String key;
    protected String value;

    public String getKey() {
        return key;
    }

    public void setKey(String value) {
        this.key = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
