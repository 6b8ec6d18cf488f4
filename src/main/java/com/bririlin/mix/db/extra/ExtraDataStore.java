package com.bririlin.mix.db.extra;

import android.support.annotation.NonNull;

/**
 * 临时数据存储器
 */
public interface ExtraDataStore {
    /**
     * 获取数据
     *
     * @param key 数据KEY
     * @param def 默认值
     * @return 结果
     */
    Object get(@NonNull String key, Object def);

    /**
     * 放置数据
     *
     * @param key 数据KEY
     * @param value 数据
     */
    void put(@NonNull String key, Object value);
}
