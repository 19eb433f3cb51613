/*
 * Wraps a result list of ActivitiesTag items; the field is typed ArrayList, so setResult accepts
 * no other kind of List.
 */
package com.dorlarex.muyin.entity;

import java.util.ArrayList;

/**
 * 活动分类标签
 */
public class ActivitiesTagEntity {

    private ArrayList<ActivitiesTag> result;

    public ArrayList<ActivitiesTag> getResult() {
        return result;
    }

    public void setResult(ArrayList<ActivitiesTag> result) {
        this.result = result;
    }
}
