/*
 * Lock key prefixes that take only a name, leaving expiry and database index to the
 * single-argument BasePrefix constructor.
 */
package com.example.concurrent.redisLock.keys;

/**
 * 使用redis锁的模块prefix
 */
public class LockPrefix extends BasePrefix{

    public LockPrefix(String prefix) {
        super(prefix);
    }
    /*
     * 不重复提交service方法prefix
     */
    public static LockPrefix NOT_REPEAT_SUBMIT = new LockPrefix("not_repeat_submit");


    /*
     * 锁住钱包的prefix
     */
    public static LockPrefix LOCK_WALLET = new LockPrefix("lock_wallet");
}
