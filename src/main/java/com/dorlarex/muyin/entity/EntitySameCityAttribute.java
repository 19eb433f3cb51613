/*
 * Wraps a result list of EntitySameDetail items; the stored list reference is returned as is, not
 * copied.
 */
package com.dorlarex.muyin.entity;

import java.util.List;

public class EntitySameCityAttribute {

    private List<EntitySameDetail> result;

    public List<EntitySameDetail> getResult() {
        return result;
    }

    public void setResult(List<EntitySameDetail> result) {
        this.result = result;
    }
}
