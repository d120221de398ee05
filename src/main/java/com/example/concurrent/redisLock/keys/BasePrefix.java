/*
 * Holds the settings a KeyPrefix exposes: expiry in seconds, the key prefix string and the Redis
 * database index. Subclasses set them through a constructor, and there are no setters, so
 * afterwards they are only read.
 */
package com.example.concurrent.redisLock.keys;

/**
 * redis key前缀基类
 */
public abstract class BasePrefix implements KeyPrefix {

    private int expireSeconds;

    private String prefix;

    private int dbIndex;

    /**
     * 永不过期，db 0
     */
    public BasePrefix(String prefix) {
        this(0, prefix, 0);
    }

    public BasePrefix(int expireSeconds, String prefix, int dbIndex) {
        this.expireSeconds = expireSeconds;
        this.prefix = prefix;
        this.dbIndex = dbIndex;
    }

    @Override
    public int expireSeconds() {
        return expireSeconds;
    }

    @Override
    public String getPrefix() {
        return prefix;
    }

    @Override
    public int dbIndex() {
        return dbIndex;
    }
}
