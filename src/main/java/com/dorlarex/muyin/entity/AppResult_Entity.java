/*
 * Wraps a result list of Entity_Appoint_List records; getResult returns null until setResult
 * stores a list reference.
 */
package com.dorlarex.muyin.entity;

import java.util.List;

public class AppResult_Entity {

    private List<Entity_Appoint_List> result;

    public List<Entity_Appoint_List> getResult() {
        return result;
    }

    public void setResult(List<Entity_Appoint_List> result) {
        this.result = result;
    }
}
