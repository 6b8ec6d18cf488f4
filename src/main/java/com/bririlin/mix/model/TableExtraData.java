package com.bririlin.mix.model;

/**
 * A row of TABLE_EXTRA_DATA: a value under its key, with the type it was stored as.
 */
public class TableExtraData {

    private String key;
    private Integer type;
    private byte[] data;

    public TableExtraData(String key, Integer type, byte[] data) {
        this.key = key;
        this.type = type;
        this.data = data;
    }

    public String getKey() {
        return key;
    }

    public Integer getType() {
        return type;
    }

    public byte[] getData() {
        return data;
    }
}
