package com.example.concurrent.redisLock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import com.example.concurrent.redisLock.keys.LockPrefix;
import com.example.concurrent.redisLock.keys.WalletPrefix;

import org.junit.After;
import org.junit.Test;

import redis.clients.jedis.Jedis;

public class RedisServiceTest {

    /**
     * Bean stored by valuesBeansAndListsWithTheirExpiry and compared field by field after it is
     * read back.
     */
    public static class Payee {
        public String name;
        public int amount;
    }

    private final RedisService redis = RedisService.getInstance();
    /**
     * JUnit builds a new instance for each test method, so each test gets its own id.
     */
    private final String id = "t" + UUID.randomUUID().toString().replace("-", "");
    private final Jedis jedis = new Jedis("127.0.0.1", 6379);

    @After
    public void removeKeys() {
        // Matching *id* instead of a prefix removes keys under every prefix as well as the bare
        // eval_ key; the connection is closed only after the deletes.
        for (String key : jedis.keys("*" + id + "*")) {
            jedis.del(key);
        }
        jedis.close();
    }

    @Test
    public void valuesBeansAndListsWithTheirExpiry() {
        // WALLET_RECHARGE keys get a TTL, checked to lie between 1 and 60 seconds.
        assertTrue(redis.set(WalletPrefix.WALLET_RECHARGE, id, 42));
        assertEquals(Integer.valueOf(42), redis.get(WalletPrefix.WALLET_RECHARGE, id, Integer.class));
        long ttl = jedis.ttl("wallet_recharge_" + id);
        assertTrue(ttl > 0 && ttl <= 60);

        Payee payee = new Payee();
        payee.name = "张三";
        payee.amount = 10;
        assertTrue(redis.set(LockPrefix.NOT_REPEAT_SUBMIT, id, payee));
        Payee back = redis.get(LockPrefix.NOT_REPEAT_SUBMIT, id, Payee.class);
        assertEquals("张三", back.name);
        assertEquals(10, back.amount);
        // Redis reports -1 for a key with no expiry, so NOT_REPEAT_SUBMIT values are stored
        // without a TTL.
        assertEquals(-1L, (long) jedis.ttl("not_repeat_submit_" + id));

        assertTrue(redis.set(LockPrefix.LOCK_WALLET, id, Arrays.asList(1, 2, 3)));
        assertEquals(Arrays.asList(1, 2, 3), redis.getList(LockPrefix.LOCK_WALLET, id, Integer.class));

        // An empty string value is refused: set returns false and no key is written.
        assertFalse(redis.set(WalletPrefix.WALLET_CONSUME, id, ""));
        assertFalse(redis.exists(WalletPrefix.WALLET_CONSUME, id));
    }

    @Test
    public void existsDelCountersAndExpire() {
        // INCR on a missing key starts from 0, giving 1 and then 2, and DECR brings it back to 1;
        // the counter key has no TTL.
        assertEquals(Long.valueOf(1), redis.incr(WalletPrefix.WALLET_CONSUME, id));
        assertEquals(Long.valueOf(2), redis.incr(WalletPrefix.WALLET_CONSUME, id));
        assertEquals(Long.valueOf(1), redis.decr(WalletPrefix.WALLET_CONSUME, id));
        assertTrue(redis.exists(WalletPrefix.WALLET_CONSUME, id));
        assertEquals(-1L, (long) jedis.ttl("wallet_consume_" + id));

        // Redis EXPIRE answers 1 when a timeout was set, and expire passes that on.
        assertEquals(1L, redis.expire(WalletPrefix.WALLET_CONSUME, id));
        assertTrue(jedis.ttl("wallet_consume_" + id) > 0);

        assertTrue(redis.del(WalletPrefix.WALLET_CONSUME, id));
        assertFalse(redis.exists(WalletPrefix.WALLET_CONSUME, id));
        // Deleting a key that is already gone reports false.
        assertFalse(redis.del(WalletPrefix.WALLET_CONSUME, id));
    }

    @Test
    public void fileStreams() throws Exception {
        // The NUL and control bytes check that the stream is stored as raw bytes, not as text.
        byte[] bytes = "文件内容\0\1\2".getBytes("UTF-8");
        assertTrue(redis.setFileStream(WalletPrefix.WALLET_RECHARGE, id, new ByteArrayInputStream(bytes)));
        InputStream in = redis.getFileStream(WalletPrefix.WALLET_RECHARGE, id);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            out.write(b);
        }
        assertArrayEquals(bytes, out.toByteArray());

        // A stream whose available() and single read cover only its first part is stored whole.
        byte[] tail = "第二段".getBytes("UTF-8");
        assertTrue(redis.setFileStream(WalletPrefix.WALLET_CONSUME, id,
                new SequenceInputStream(new ByteArrayInputStream(bytes), new ByteArrayInputStream(tail))));
        out.write(tail);
        // Reads the raw bytes under the key directly, so the expected value is both parts joined.
        assertArrayEquals(out.toByteArray(), jedis.get(("wallet_consume_" + id).getBytes()));

        // A missing key gives null rather than an empty stream.
        assertNull(redis.getFileStream(WalletPrefix.WALLET_RECHARGE, id + "_missing"));
    }

    @Test
    public void sets() {
        // SADD counts only newly added members, so adding a again returns 0.
        assertEquals(1L, redis.sadd(LockPrefix.NOT_REPEAT_SUBMIT, id, "a"));
        assertEquals(0L, redis.sadd(LockPrefix.NOT_REPEAT_SUBMIT, id, "a"));
        assertEquals(1L, redis.sadd(LockPrefix.NOT_REPEAT_SUBMIT, id, "b"));
        assertEquals(2L, redis.scard(LockPrefix.NOT_REPEAT_SUBMIT, id));
        assertEquals(1L, redis.srem(LockPrefix.NOT_REPEAT_SUBMIT, id, "a"));
        assertEquals(1L, redis.scard(LockPrefix.NOT_REPEAT_SUBMIT, id));
    }

    @Test
    public void queues() {
        for (int i = 1; i <= 4; i++) {
            // RPUSH returns the list length after the push, 1 to 4 here.
            assertEquals(i, redis.rpush(LockPrefix.NOT_REPEAT_SUBMIT, id, i));
        }
        assertEquals(Arrays.asList("1", "2", "3", "4"), redis.lrange(LockPrefix.NOT_REPEAT_SUBMIT, id, 0, -1));
        // LTRIM bounds are inclusive: 0 to 2 keeps 1, 2 and 3 and drops 4.
        assertEquals("OK", redis.ltrim(LockPrefix.NOT_REPEAT_SUBMIT, id, 0, 2));
        assertEquals(Long.valueOf(3), redis.llen(LockPrefix.NOT_REPEAT_SUBMIT, id));
        // BRPOP with a 1-second timeout pops from the tail and returns the full key name followed
        // by the value, here 3.
        assertEquals(Arrays.asList("not_repeat_submit_" + id, "3"), redis.brpop(LockPrefix.NOT_REPEAT_SUBMIT, id, 1));
        assertEquals(Arrays.asList("1", "2"), redis.lrange(LockPrefix.NOT_REPEAT_SUBMIT, id, 0, -1));
    }

    @Test
    public void keyScansAndDeletes() {
        redis.set(WalletPrefix.WALLET_CONSUME, id + "_1", 1);
        redis.set(WalletPrefix.WALLET_CONSUME, id + "_2", 2);
        redis.set(WalletPrefix.WALLET_RECHARGE, id + "_3", 3);
        // The pattern is applied after the prefix, so only wallet_consume_ keys match; the typed
        // overload returns the stored values instead of the key names.
        assertEquals(new HashSet<>(Arrays.asList("wallet_consume_" + id + "_1", "wallet_consume_" + id + "_2")),
                redis.keys(WalletPrefix.WALLET_CONSUME, id + "_*"));
        assertEquals(new HashSet<>(Arrays.asList(1, 2)), redis.keys(WalletPrefix.WALLET_CONSUME, id + "_*", Integer.class));

        // dels deletes by the same prefixed pattern, leaving the WALLET_RECHARGE key in place.
        redis.dels(WalletPrefix.WALLET_CONSUME, id + "_*");
        assertTrue(redis.keys(WalletPrefix.WALLET_CONSUME, id + "_*").isEmpty());
        assertTrue(redis.exists(WalletPrefix.WALLET_RECHARGE, id + "_3"));
    }

    @Test
    public void distributedLock() throws Exception {
        assertTrue(redis.getLock(WalletPrefix.WALLET_LOCK, id, "owner"));
        // A held lock refuses a second owner until it is released or expires.
        assertFalse(redis.getLock(WalletPrefix.WALLET_LOCK, id, "other"));
        long ttl = jedis.ttl("wallet_lock_" + id);
        assertTrue(ttl > 0 && ttl <= 60);
        // Release compares the owner value: a non-owner gets false and the lock stays.
        assertFalse(redis.releaseLock(WalletPrefix.WALLET_LOCK, id, "other"));
        assertTrue(redis.releaseLock(WalletPrefix.WALLET_LOCK, id, "owner"));
        assertFalse(redis.exists(WalletPrefix.WALLET_LOCK, id));
        // An empty owner value is refused.
        assertFalse(redis.getLock(WalletPrefix.WALLET_LOCK, id, ""));

        // The fourth argument sets an expiry short enough to lapse during the 500 ms sleep, after
        // which another owner can take the lock.
        assertTrue(redis.getLock(LockPrefix.LOCK_WALLET, id, "owner", 300));
        assertFalse(redis.getLock(LockPrefix.LOCK_WALLET, id, "other", 300));
        Thread.sleep(500);
        assertTrue(redis.getLock(LockPrefix.LOCK_WALLET, id, "other", 300));
    }

    @Test
    public void luaScripts() {
        String key = "eval_" + id;
        // The script sets 40 and INCRBY adds 2, so Redis returns the integer 42 as a Long and
        // stores the string 42.
        Object result = redis.eval("redis.call('set', KEYS[1], ARGV[1]); return redis.call('incrby', KEYS[1], ARGV[2])",
                Collections.singletonList(key), Arrays.asList("40", "2"));
        assertEquals(42L, result);
        assertEquals("42", jedis.get(key));
    }

    @Test
    public void slowLogAndInfo() {
        // CONFIG GET returns the name and then the value, hence config.get(1) when restoring.
        List<String> config = jedis.configGet("slowlog-log-slower-than");
        // A threshold of 0 logs every command, so the GET below is sure to appear in the slow log;
        // the finally block restores the old threshold.
        jedis.configSet("slowlog-log-slower-than", "0");
        try {
            jedis.get(id);
            assertFalse(redis.getLogs(10).isEmpty());
        } finally {
            jedis.configSet("slowlog-log-slower-than", config.get(1));
        }
        // The no-argument getLogs is expected to return server info text that contains
        // redis_version.
        assertTrue(redis.getLogs().contains("redis_version"));
    }
}
