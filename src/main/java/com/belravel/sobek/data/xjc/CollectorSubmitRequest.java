package com.belravel.sobek.data.xjc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Request body holding log segments; an empty or never-created segment list counts as unset.
 */
public class CollectorSubmitRequest implements Serializable {

    private final static long serialVersionUID = -6480835010588604198L;
    protected List<LogSegment> segment;

    /**
     * Gets the value of the segment property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside this object.
     * This is why there is not a <CODE>set</CODE> method for the segment property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getSegment().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link LogSegment }
     * 
     * 
     */
    public List<LogSegment> getSegment() {
        // Created lazily, so the getter never returns null and callers add to it directly.
        if (segment == null) {
            segment = new ArrayList<LogSegment>();
        }
        return this.segment;
    }

    /**
     * Returns true if the segment list has elements
     */
    public boolean isSetSegment() {
        // An empty list reports false, the same as one that was never created.
        return ((this.segment!= null)&&(!this.segment.isEmpty()));
    }

    /**
     * Resets the value for the segment property.
     * 
     */
    public void unsetSegment() {
        // After this, the next getSegment call returns a new empty list.
        this.segment = null;
    }

}
