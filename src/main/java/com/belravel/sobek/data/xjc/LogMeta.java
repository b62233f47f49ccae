package com.belravel.sobek.data.xjc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Contains meta data for the logged segment
 * 
 */
public class LogMeta implements Serializable {

    private final static long serialVersionUID = -6480835010588604198L;
    /**
     * Null appId means unset; isSetAppId reports only non-null, so an empty string still counts as
     * set.
     */
    protected String appId;
    protected List<Tag> tag;

    /**
     * Gets the value of the appId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAppId() {
        return appId;
    }

    /**
     * Sets the value of the appId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAppId(String value) {
        this.appId = value;
    }

    /**
     * Returns True if appId is non-null
     * 
     */
    public boolean isSetAppId() {
        return (this.appId!= null);
    }

    /**
     * Gets the value of the tag property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside this object.
     * This is why there is not a <CODE>set</CODE> method for the tag property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getTag().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Tag }
     * 
     * 
     */
    public List<Tag> getTag() {
        // The tag list is created on first access, so this never returns null and additions go
        // straight into this object.
        if (tag == null) {
            tag = new ArrayList<Tag>();
        }
        return this.tag;
    }

    /**
     * Returns True if tag list is non-null and non-empty.
     * 
     */
    public boolean isSetTag() {
        // An allocated but empty list reports false, as if unset.
        return ((this.tag!= null)&&(!this.tag.isEmpty()));
    }

    /**
     * Resets the value for the tag property.
     * 
     */
    public void unsetTag() {
        // Drops the list; earlier references returned by getTag no longer belong to this object.
        this.tag = null;
    }

}
