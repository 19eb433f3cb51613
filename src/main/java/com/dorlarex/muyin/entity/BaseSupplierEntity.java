/*
 * Wraps a list of SupplierEntity records; the field is declared after its accessors, which Java
 * allows, and starts null.
 */
package com.dorlarex.muyin.entity;

import java.util.List;

public class BaseSupplierEntity {
    public List<SupplierEntity> getSupplier_list() {
        return supplier_list;
    }

    public void setSupplier_list(List<SupplierEntity> supplier_list) {
        this.supplier_list = supplier_list;
    }

    private List<SupplierEntity> supplier_list;
}
