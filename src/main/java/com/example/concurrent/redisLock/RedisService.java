/*
 * Wraps one Jedis connection pool to a Redis server on the local host as a process-wide singleton,
 * storing values under keys built from a KeyPrefix and a caller key. Almost every public method
 * follows the same order: borrow a connection, select the prefix's database index, build the real
 * key with getKey, run one command, and hand the connection back through close in a finally block.
 * Objects travel as text: beanToString and stringToBean convert strings, integers, longs and
 * booleans directly and everything else through fastjson, while file streams are stored as raw
 * bytes. getLock and releaseLock pair up to form a lock whose value is the owner's token.
 */
package com.example.concurrent.redisLock;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.concurrent.redisLock.keys.KeyPrefix;
import com.google.common.collect.Sets;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

import redis.clients.jedis.Client;
import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.ScanParams;
import redis.clients.jedis.ScanResult;
import redis.clients.util.Slowlog;

public class RedisService {

    /**
     * Reply Redis gives when a conditional SET actually wrote the key; any other reply, including
     * null, means the lock was not taken.
     */
    private static final String LOCK_SUCCESS = "OK";
    /**
     * Arguments for SET: NX writes only when the key is absent, EX gives the lifetime in seconds
     * and PX in milliseconds.
     */
    private static final String SET_IF_NOT_EXIST = "NX";
    private static final String SET_WITH_EXPIRE_TIME = "EX";
    private static final String SET_WITH_EXPIRE_TIME_PX = "PX";

    /**
     * Created when the class loads and shared by every call; each method takes one connection from
     * it for the length of a single operation.
     */
    private static JedisPool jedisPool = new JedisPool("127.0.0.1", 6379);

    /**
     * Eager singleton; the private constructor leaves getInstance as the only way to reach it.
     */
    private static RedisService redisService = new RedisService();

    public static RedisService getInstance() {
        return redisService;
    }

    private RedisService() {
    }

    /**
     * Returns up to the given number of entries from the server's slow query log.
     */
    public List<Slowlog> getLogs(long entries) {
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            return jedis.slowlogGet(entries);
        } finally {
            close(jedis);
        }
    }

    /**
     * Sends INFO over the raw client and reads the reply as one bulk string, so the caller gets
     * the server's status report as text rather than slow log entries.
     */
    public String getLogs() {
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            Client client = jedis.getClient();
            client.info();
            return client.getBulkReply();
        } finally {
            close(jedis);
        }
    }

    /**
     * 获取当个对象
     */
    public <T> T get(KeyPrefix prefix, String key, Class<T> clazz) {
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            // The database must be selected before the key command runs, because pooled
            // connections are reused by prefixes that may use different database indexes.
            jedis.select(prefix.dbIndex());
            // 生成真正的key
            String realKey = getKey(prefix, key);
            String str = jedis.get(realKey);
            // A missing key gives null from GET, which stringToBean returns as null instead of
            // parsing.
            return stringToBean(str, clazz);
        } finally {
            close(jedis);
        }
    }

    /**
     * 获取list
     */
    public <T> List<T> getList(KeyPrefix prefix, String key, Class<T> clazz) {
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            jedis.select(prefix.dbIndex());
            // 生成真正的key
            String realKey = getKey(prefix, key);
            String str = jedis.get(realKey);
            // The stored text must be a JSON array whose elements convert to clazz; a missing key
            // yields null, not an empty list.
            return stringToList(str, clazz);
        } finally {
            close(jedis);
        }
    }

    /**
     * 设置对象
     */
    public <T> boolean set(KeyPrefix prefix, String key, T value) {
        // Serialising first means a null or empty value returns false without borrowing a
        // connection.
        String str = beanToString(value);
        if (Objects.isNull(str) || str.length() <= 0) {
            return false;
        }
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            jedis.select(prefix.dbIndex());
            // 生成真正的key
            String realKey = getKey(prefix, key);
            int seconds = prefix.expireSeconds();
            // A prefix lifetime of zero or less stores the value with no expiry; a lifetime of 60
            // instead issues SETEX with 60 seconds, replacing any earlier value and timeout.
            if (seconds <= 0) {
                jedis.set(realKey, str);
            } else {
                jedis.setex(realKey, seconds, str);
            }
            return true;
        } finally {
            close(jedis);
        }
    }

    /**
     * 设置文件
     */
    public boolean setFileStream(KeyPrefix prefix, String key, InputStream value) {
        // Reads the whole stream into memory and closes it; a read failure gives null and an empty
        // stream gives zero bytes, and both make the method return false.
        byte[] bytes = fileSerialize(value);
        if (Objects.isNull(bytes) || bytes.length <= 0) {
            return false;
        }
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            jedis.select(prefix.dbIndex());
            // 生成真正的key
            byte[] realKey = getKey(prefix, key).getBytes();
            int seconds = prefix.expireSeconds();
            if (seconds <= 0) {
                jedis.set(realKey, bytes);
            } else {
                jedis.setex(realKey, seconds, bytes);
            }
            return true;
        } finally {
            close(jedis);
        }
    }

    /**
     * 获取文件
     */
    public InputStream getFileStream(KeyPrefix prefix, String key) {
        InputStream t = null;
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            jedis.select(prefix.dbIndex());
            // 生成真正的key
            byte[] realKey = getKey(prefix, key).getBytes();
            byte[] bytes = jedis.get(realKey);
            // A missing key gives null bytes and the ByteArrayInputStream constructor then throws,
            // so the catch below makes the caller receive null rather than an empty stream.
            t = new ByteArrayInputStream(bytes);
        } catch (Exception e) {
            System.out.println("redis获取文件失败");
            e.printStackTrace();
        } finally {
            close(jedis);
        }
        return t;
    }

    /**
     * 新增<无序|不重复>
     */
    public <T> long sadd(KeyPrefix prefix, String key, T value) {
        String str = beanToString(value);
        if (Objects.isNull(str) || str.length() <= 0) {
            return 0L;
        }
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            jedis.select(prefix.dbIndex());
            // 生成真正的key
            String realKey = getKey(prefix, key);
            // SADD replies 1 when the member was new and 0 when the set already held it; the 0
            // returned below after an exception looks the same.
            return jedis.sadd(realKey, str);
        } catch (Exception e) {
            System.out.println("Redis添加数据异常");
            e.printStackTrace();
        } finally {
            close(jedis);
        }
        return 0;
    }

    /**
     * 删除<无序|不重复>
     */
    public <T> long srem(KeyPrefix prefix, String key, T value) {
        String str = beanToString(value);
        if (Objects.isNull(str) || str.length() <= 0) {
            return 0L;
        }
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            jedis.select(prefix.dbIndex());
            // 生成真正的key
            String realKey = getKey(prefix, key);
            // Only a member whose serialised text matches exactly is removed, so the value must
            // serialise the same way it did when added.
            return jedis.srem(realKey, str);
        } catch (Exception e) {
            System.out.println("Redis删除数据异常");
            e.printStackTrace();
        } finally {
            close(jedis);
        }
        return 0;
    }

    /**
     * <无序|不重复>
     * 统计数量
     */
    public long scard(KeyPrefix prefix, String key) {
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            jedis.select(prefix.dbIndex());
            // 生成真正的key
            String realKey = getKey(prefix, key);
            // A missing key counts as an empty set and gives 0.
            return jedis.scard(realKey);
        } catch (Exception e) {
            System.out.println("Redis统计数量异常");
            e.printStackTrace();
        } finally {
            close(jedis);
        }
        return 0;
    }

    /**
     * 尾部添加<队列>
     */
    public <T> long rpush(KeyPrefix prefix, String key, T value) {
        String str = beanToString(value);
        if (Objects.isNull(str) || str.length() <= 0) {
            return 0L;
        }
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            jedis.select(prefix.dbIndex());
            // 生成真正的key
            String realKey = getKey(prefix, key);
            // Returns the list length after the push, so 1 means the queue was empty or absent
            // before.
            return jedis.rpush(realKey, str);
        } catch (Exception e) {
            System.out.println("Redis队列添加异常");
            e.printStackTrace();
        } finally {
            close(jedis);
        }
        return 0;
    }

    /**
     * 弹出数据<队列>，会阻塞
     *
     * @param timeout 0表示无限时间
     */
    public List<String> brpop(KeyPrefix prefix, String key, int timeout) {
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            jedis.select(prefix.dbIndex());
            // 生成真正的key
            String realKey = getKey(prefix, key);
            // The borrowed connection stays blocked until an element arrives or the timeout in
            // seconds passes; on success the reply holds the key name followed by the popped
            // value.
            return jedis.brpop(timeout, realKey);
        } catch (Exception e) {
            System.out.println("Redis队列弹出数据异常");
            e.printStackTrace();
        } finally {
            close(jedis);
        }
        return null;
    }

    /**
     * 读取数据队列
     *
     * @param start 开始，0表示头
     * @param end   结束，-1表示所有
     */
    public List<String> lrange(KeyPrefix prefix, String key, int start, int end) {
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            jedis.select(prefix.dbIndex());
            // 生成真正的key
            String realKey = getKey(prefix, key);
            // Both indexes are inclusive and negative ones count from the tail, so 0 and 9 read
            // the first ten elements.
            return jedis.lrange(realKey, start, end);
        } catch (Exception e) {
            System.out.println("Redis队列弹出数据异常");
            e.printStackTrace();
        } finally {
            close(jedis);
        }
        return null;
    }

    /**
     * 剪切数据队列
     *
     * @param start 开始，0表示头
     * @param end   结束，-1表示所有
     */
    public String ltrim(KeyPrefix prefix, String key, int start, int end) {
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            jedis.select(prefix.dbIndex());
            // 生成真正的key
            String realKey = getKey(prefix, key);
            // Keeps only the inclusive range and drops the rest; a range that covers nothing
            // leaves the key removed.
            return jedis.ltrim(realKey, start, end);
        } finally {
            close(jedis);
        }
    }

    /**
     * 统计数据队列
     */
    public Long llen(KeyPrefix prefix, String key) {
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            jedis.select(prefix.dbIndex());
            // 生成真正的key
            String realKey = getKey(prefix, key);
            // A missing key counts as an empty list and gives 0.
            return jedis.llen(realKey);
        } finally {
            close(jedis);
        }
    }

    /**
     * 判断key是否存在
     */
    public <T> boolean exists(KeyPrefix prefix, String key) {
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            jedis.select(prefix.dbIndex());
            // 生成真正的key
            String realKey = getKey(prefix, key);
            return jedis.exists(realKey);
        } finally {
            close(jedis);
        }
    }

    /**
     * 加1
     */
    public <T> Long incr(KeyPrefix prefix, String key) {
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            jedis.select(prefix.dbIndex());
            // 生成真正的key
            String realKey = getKey(prefix, key);
            // The increment is atomic on the server and treats a missing key as 0, so the first
            // call returns 1.
            return jedis.incr(realKey);
        } finally {
            close(jedis);
        }
    }

    /**
     * 执行lua脚本
     */
    public Object eval(String script, List<String> keys, List<String> params) {
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            // Keys are passed exactly as given, without any prefix; a Lua integer reply comes back
            // as a Long.
            return jedis.eval(script, keys, params);
        } finally {
            close(jedis);
        }
    }

    /**
     * 减1
     */
    public <T> Long decr(KeyPrefix prefix, String key) {
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            jedis.select(prefix.dbIndex());
            // 生成真正的key
            String realKey = getKey(prefix, key);
            // Atomic on the server; a missing key is treated as 0, so the first call returns -1.
            return jedis.decr(realKey);
        } finally {
            close(jedis);
        }
    }

    /**
     * 删除
     */
    public boolean del(KeyPrefix prefix, String key) {
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            jedis.select(prefix.dbIndex());
            // 生成真正的key
            String realKey = getKey(prefix, key);
            Long result = jedis.del(realKey);
            // DEL reports how many keys were removed, so true means the key existed.
            return result > 0;
        } finally {
            close(jedis);
        }
    }

    /**
     * 获取匹配key对应的一批对象
     */
    public <T> Set<T> keys(KeyPrefix prefix, String key, Class<T> clazz) {
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            jedis.select(prefix.dbIndex());
            // 生成真正的key
            String realKey = getKey(prefix, key);
            // The HashSet collapses values that compare equal, including a key SCAN reports more
            // than once.
            Set<T> keyList = Sets.newHashSet();
            String cursor = ScanParams.SCAN_POINTER_START;
            // count(50) asks for about 50 keys per round trip; the pattern is the real key, so a
            // caller key of "*" becomes prefix_* and matches every key under that prefix.
            ScanParams scanParams = new ScanParams().count(50).match(realKey);
            do {
                ScanResult<String> scanResult = jedis.scan(cursor, scanParams);
                List<String> keys = scanResult.getResult();
                for (String item : keys) {
                    // Each match is read with its own GET, so a key deleted between SCAN and GET
                    // adds a null to the result.
                    String str = jedis.get(item);
                    T t = stringToBean(str, clazz);
                    keyList.add(t);
                }
                // A returned cursor of "0" ends the iteration; the loop must run its body once
                // first, since the starting cursor is also "0".
                cursor = scanResult.getStringCursor();
            } while (!StringUtils.equals("0", cursor));
            return keyList;
        } finally {
            close(jedis);
        }
    }

    /**
     * Same SCAN walk as the method above, but returns the matching key names instead of their
     * values.
     */
    public Set<String> keys(KeyPrefix prefix, String key) {
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            jedis.select(prefix.dbIndex());
            // 生成真正的key
            String realKey = getKey(prefix, key);
            Set<String> keyList = Sets.newHashSet();
            String cursor = ScanParams.SCAN_POINTER_START;
            ScanParams scanParams = new ScanParams().count(50).match(realKey);
            do {
                ScanResult<String> scanResult = jedis.scan(cursor, scanParams);
                List<String> keys = scanResult.getResult();
                for (String item : keys) {
                    keyList.add(item);
                }
                cursor = scanResult.getStringCursor();
            } while (!StringUtils.equals("0", cursor));
            return keyList;
        } finally {
            close(jedis);
        }
    }

    /**
     * Deletes each matching key with its own DEL while the scan continues; a key of "*" clears
     * everything under the prefix.
     */
    public void dels(KeyPrefix prefix, String key) {
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            jedis.select(prefix.dbIndex());
            // 生成真正的key
            String realKey = getKey(prefix, key);
            String cursor = ScanParams.SCAN_POINTER_START;
            ScanParams scanParams = new ScanParams().count(50).match(realKey);
            do {
                ScanResult<String> scanResult = jedis.scan(cursor, scanParams);
                List<String> keys = scanResult.getResult();
                for (String item : keys) {
                    jedis.del(item);
                }
                cursor = scanResult.getStringCursor();
            } while (!StringUtils.equals("0", cursor));
        } finally {
            close(jedis);
        }
    }

    /**
     * 获取分布式锁
     *
     * @return true-锁获取成功/false-锁获取失败
     */
    public boolean getLock(KeyPrefix prefix, String lockKey, String requestId) {
        // A null or empty owner token is refused before any Redis call, because releaseLock
        // compares this token to decide whether the caller may delete the lock.
        if (Objects.isNull(requestId) || requestId.length() <= 0) {
            return false;
        }
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            jedis.select(prefix.dbIndex());
            // 生成真正的key
            String realKey = getKey(prefix, lockKey);
            int seconds = prefix.expireSeconds();
            // NX with EX makes the existence check, the write and the lifetime a single atomic
            // command, so two callers racing for one key cannot both receive "OK", and a lock
            // never released disappears after expireSeconds.
            String result = jedis.set(realKey, requestId, SET_IF_NOT_EXIST, SET_WITH_EXPIRE_TIME, seconds);
            if (LOCK_SUCCESS.equals(result)) {
                return true;
            } else {
                System.out.println("LockKey:" + realKey);
                return false;
            }
        } catch (Exception e) {
            throw e;
        } finally {
            close(jedis);
        }
    }

    /**
     * 获取分布式锁
     *
     * @return true-锁获取成功/false-锁获取失败
     */
    public boolean getLock(KeyPrefix prefix, String lockKey, String requestId, int timeout) {
        if (Objects.isNull(requestId) || requestId.length() <= 0) {
            return false;
        }
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            jedis.select(prefix.dbIndex());
            // 生成真正的key
            String realKey = getKey(prefix, lockKey);
            // The same atomic SET, but the timeout is in milliseconds: 3000 keeps the lock for
            // three seconds unless released first.
            String result = jedis.set(realKey, requestId, SET_IF_NOT_EXIST, SET_WITH_EXPIRE_TIME_PX, timeout);
            if (LOCK_SUCCESS.equals(result)) {
                return true;
            } else {
                System.out.println("LockKey:" + realKey);
                return false;
            }
        } finally {
            close(jedis);
        }
    }

    /**
     * 释放锁
     *
     * @return true-锁释放成功/false-锁释放失败
     */
    public boolean releaseLock(KeyPrefix prefix, String lockKey, String requestId) {
        if (Objects.isNull(requestId) || requestId.length() <= 0) {
            return false;
        }
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            jedis.select(prefix.dbIndex());
            // 生成真正的key
            String realKey = getKey(prefix, lockKey);
            // Comparing the stored token and deleting in one script keeps both steps atomic, so a
            // lock that expired and was taken by another owner in between is not removed by the
            // old holder.
            String script = "if redis.call('get', KEYS[1]) == ARGV[1] then return redis.call('del', KEYS[1]) else return 0 end";
            Object result = jedis.eval(script, Collections.singletonList(realKey), Collections.singletonList(requestId));
            // The script returns DEL's integer reply as a Long; 1 means this caller's token
            // matched and the key was deleted, while 0 covers both a missing key and a key held by
            // another token.
            if (!Long.valueOf(1L).equals(result)) {
                return false;
            }
            System.out.println("LockKeyDel:" + realKey);
            return true;
        } finally {
            close(jedis);
        }
    }

    /**
     * Bean转化为String
     */
    @SuppressWarnings("unchecked")
    private <T> String beanToString(T value) {
        if (Objects.isNull(value)) {
            return null;
        }
        // Strings pass through unchanged, Integer, Long and Boolean become plain text such as 42
        // or true, and any other type is written as JSON by fastjson, the form stringToBean reads
        // back.
        Class<?> clazz = value.getClass();
        if (clazz == int.class || clazz == Integer.class) {
            return "" + value;
        } else if (clazz == String.class) {
            return (String) value;
        } else if (clazz == long.class || clazz == Long.class) {
            return "" + value;
        } else if (clazz == boolean.class || clazz == Boolean.class) {
            return String.valueOf(value);
        } else {
            return JSON.toJSONString(value);
        }
    }

    /**
     * String转换为Bean
     */
    @SuppressWarnings("unchecked")
    private <T> T stringToBean(String str, Class<T> clazz) {
        // Null or empty text and a null target class both give null.
        if (Objects.isNull(str) || str.length() <= 0 || Objects.isNull(clazz)) {
            return null;
        }
        // The checks run in order; because the list test uses isAssignableFrom, List and every
        // supertype of it, Object included, take the JSON array path, while other non-matching
        // types are parsed as a JSON object.
        if (clazz == int.class || clazz == Integer.class) {
            return (T) Integer.valueOf(str);
        } else if (clazz == String.class) {
            return (T) str;
        } else if (clazz == long.class || clazz == Long.class) {
            return (T) Long.valueOf(str);
        } else if (clazz.isAssignableFrom(List.class)) {
            return JSON.toJavaObject(JSON.parseArray(str), clazz);
        } else if (clazz == Boolean.class) {
            return (T) Boolean.valueOf(str);
        } else {
            JSONObject jsonObject = JSON.parseObject(str);
            return JSON.toJavaObject(jsonObject, clazz);
        }
    }

    /**
     * String转换为List
     */
    private <T> List<T> stringToList(String str, Class<T> clazz) {
        if (Objects.isNull(str) || str.length() <= 0 || Objects.isNull(clazz)) {
            return null;
        }
        // fastjson parses the array and converts each element to clazz.
        return JSON.parseArray(str, clazz);
    }

    /**
     * Joins with an underscore: prefix "user" and key "42" give "user_42", while an empty key
     * gives just "user".
     */
    private String getKey(KeyPrefix prefix, String key) {
        if (StringUtils.isNotEmpty(key)) {
            return prefix.getPrefix() + "_" + key;
        }
        return prefix.getPrefix() + key;
    }

    /**
     * For a pooled connection close hands it back to the pool; skipping it would leave the
     * connection borrowed until the pool runs out.
     */
    private void close(Jedis jedis) {
        if (null != jedis) {
            jedis.close();
        }
    }

    /**
     * 文件序列化
     */
    private byte[] fileSerialize(InputStream inputStream) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Starts empty so a stream with no data yields a zero-length array, which setFileStream
        // rejects.
        byte[] buffer = new byte[0];
        try {
            byte[] chunk = new byte[1024];
            int len;
            // Reads until the end of the stream: available() and a single read may give less.
            while ((len = inputStream.read(chunk)) != -1) {
                out.write(chunk, 0, len);
            }
            buffer = out.toByteArray();
        } catch (IOException e) {
            System.out.println("Redis文件解析异常");
            return null;
        } finally {
            // Closes the caller's stream as well as the buffer, so it cannot be read again
            // afterwards; a failure while closing is only printed and the bytes already read are
            // still returned.
            try {
                if (Objects.nonNull(out)) {
                    out.close();
                }
                if (Objects.nonNull(inputStream)) {
                    inputStream.close();
                }
            } catch (IOException e) {
                System.out.println("Redis文件解析异常");
            }
        }
        return buffer;
    }

    /**
     * 设置key失效
     */
    public long expire(KeyPrefix prefix, String key) {
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            jedis.select(prefix.dbIndex());
            // 生成真正的key
            String realKey = getKey(prefix, key);
            int seconds = prefix.expireSeconds();
            // Reapplies the prefix lifetime to an existing key; Redis replies 1 when the timeout
            // was set and 0 when the key does not exist.
            return jedis.expire(realKey, seconds);
        } finally {
            close(jedis);
        }
    }

}
