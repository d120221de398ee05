/*
 * Wallet lock and cache key prefixes, each created with a 60-second expiry. The two-argument
 * constructor fixes the database index at 0.
 */
package com.example.concurrent.redisLock.keys;

/**
 * 钱包prefix
 *
 */
public class WalletPrefix extends BasePrefix{

    public WalletPrefix(int expireSeconds, String prefix) {
        this(expireSeconds,prefix,0);
    }

    /**
     * Use this form to place keys in a redis database other than 0.
     */
    public WalletPrefix(int expireSeconds, String prefix, int dbIndex) {
        super(expireSeconds,prefix,dbIndex);
    }

    /**
     * 锁住钱包prefix
     */
    public static WalletPrefix WALLET_LOCK = new WalletPrefix( 60, "wallet_lock");

    /**
     * 充值缓存key
     */
    public static WalletPrefix WALLET_RECHARGE = new WalletPrefix( 60, "wallet_recharge");

    /**
     * 消费缓存key
     */
    public static WalletPrefix WALLET_CONSUME = new WalletPrefix( 60, "wallet_consume");

}
