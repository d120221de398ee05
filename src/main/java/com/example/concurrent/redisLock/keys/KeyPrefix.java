package com.example.concurrent.redisLock.keys;

/**
 * redis key前缀
 */
public interface KeyPrefix {

    /**
     * 过期时间（秒）
     */
    int expireSeconds();

    /**
     * key类型
     */
    String getPrefix();

    /**
     *  获取redis db 的库编号
     */
    int dbIndex();
}
