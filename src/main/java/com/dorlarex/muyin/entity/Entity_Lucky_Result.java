/*
 * Wraps a result list of Entity_Lucky_Detail coupon records; the list is null until setResult
 * runs.
 */
package com.dorlarex.muyin.entity;

import java.util.List;

public class Entity_Lucky_Result {
    private List<Entity_Lucky_Detail> result;

    public List<Entity_Lucky_Detail> getResult() {
        return result;
    }

    public void setResult(List<Entity_Lucky_Detail> result) {
        this.result = result;
    }
}
