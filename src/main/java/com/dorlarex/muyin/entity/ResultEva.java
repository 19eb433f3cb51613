/*
 * Wraps a list of Entity_UserEva under the single property result; the list stays null until set.
 */
package com.dorlarex.muyin.entity;

import java.util.List;

public class ResultEva {

    private List<Entity_UserEva> result;

    public List<Entity_UserEva> getResult() {
        return result;
    }

    public void setResult(List<Entity_UserEva> result) {
        this.result = result;
    }
}
