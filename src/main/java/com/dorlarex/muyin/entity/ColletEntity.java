/*
 * Describes one collection entry with ids, type, merchant name, creation date and status, six
 * fields behind plain accessors. Numeric fields read 0 and strings read null until set.
 */
package com.dorlarex.muyin.entity;

public class ColletEntity {
    private int collect_id;
    private int type;
    /**
     * An int here, whereas CollentiU stores business_id as a String, so values carried between the
     * two classes need conversion.
     */
    private int business_id;
    private String create_date;
    private String business_name;
    private int status;

    public int getCollect_id() {
        return collect_id;
    }

    public void setCollect_id(int collect_id) {
        this.collect_id = collect_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getBusiness_id() {
        return business_id;
    }

    public void setBusiness_id(int business_id) {
        this.business_id = business_id;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public String getBusiness_name() {
        return business_name;
    }

    public void setBusiness_name(String business_name) {
        this.business_name = business_name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }


}
