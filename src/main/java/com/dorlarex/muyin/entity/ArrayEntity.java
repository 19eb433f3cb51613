package com.dorlarex.muyin.entity;

import java.io.Serializable;

/**
 * 属性值Item
 *
 */
public class ArrayEntity implements Serializable {

    /**
     * Changing this value makes previously serialized ArrayEntity instances unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * These int ids read 0 when never set, so a 0 cannot be told apart from a missing id.
     */
    private int property_id;
    private String property_name;

    private String desc_name;
    private int desc_id;
    private int label_id;

    /**
     * @return the property_id
     */
    public int getProperty_id() {
        return property_id;
    }

    /**
     * @param property_id the property_id to set
     */
    public void setProperty_id(int property_id) {
        this.property_id = property_id;
    }

    /**
     * @return the property_name
     */
    public String getProperty_name() {
        return property_name;
    }

    /**
     * @param property_name the property_name to set
     */
    public void setProperty_name(String property_name) {
        this.property_name = property_name;
    }

    /**
     * @return the desc_name
     */
    public String getDesc_name() {
        return desc_name;
    }

    /**
     * @param desc_name the desc_name to set
     */
    public void setDesc_name(String desc_name) {
        this.desc_name = desc_name;
    }

    /**
     * @return the desc_id
     */
    public int getDesc_id() {
        return desc_id;
    }

    /**
     * @param desc_id the desc_id to set
     */
    public void setDesc_id(int desc_id) {
        this.desc_id = desc_id;
    }

    /**
     * @return the label_id
     */
    public int getLabel_id() {
        return label_id;
    }

    /**
     * @param label_id the label_id to set
     */
    public void setLabel_id(int label_id) {
        this.label_id = label_id;
    }


}
