/*
 * Wraps a result list of EntityMessage items; getResult returns null until setResult stores a
 * list.
 */
package com.dorlarex.muyin.entity;

import java.util.List;

public class EntityMessageList {

    private List<EntityMessage> result;

    public List<EntityMessage> getResult() {
        return result;
    }

    public void setResult(List<EntityMessage> result) {
        this.result = result;
    }
}
