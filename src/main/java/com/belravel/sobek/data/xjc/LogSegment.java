package com.belravel.sobek.data.xjc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 *                 Contains a chunk of log data
 *             
 * 
 */
public class LogSegment implements Serializable {

    private final static long serialVersionUID = -6480835010588604198L;
    /**
     * Meta may be null, which isSetMeta reports as unset.
     */
    protected LogMeta meta;
    protected List<LogEntry> entry;

    /**
     * Gets the value of the meta property.
     * 
     * @return
     *     possible object is
     *     {@link LogMeta }
     *     
     */
    public LogMeta getMeta() {
        return meta;
    }

    /**
     * Sets the value of the meta property.
     * 
     * @param value
     *     allowed object is
     *     {@link LogMeta }
     *     
     */
    public void setMeta(LogMeta value) {
        this.meta = value;
    }

    /**
     * Returns True if meta is non-null.
     * 
     */
    public boolean isSetMeta() {
        return (this.meta!= null);
    }

    /**
     * Gets the value of the entry property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside this object.
     * This is why there is not a <CODE>set</CODE> method for the entry property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getEntry().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link LogEntry }
     * 
     * 
     */
    public List<LogEntry> getEntry() {
        // Created on first access so callers can append entries without a null check.
        if (entry == null) {
            entry = new ArrayList<LogEntry>();
        }
        return this.entry;
    }

    /**
     * Returns True if entry list is non-null and non-empty.
     * 
     */
    public boolean isSetEntry() {
        // False both when never created and when created but empty.
        return ((this.entry!= null)&&(!this.entry.isEmpty()));
    }

    /**
     * Resets the value for the entry property.
     * 
     */
    public void unsetEntry() {
        // Later getEntry calls start from a new empty list.
        this.entry = null;
    }

}
