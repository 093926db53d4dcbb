package cache.core

/**
 * The cache type that [CacheFactory.createCache] hands out; nothing calls a member of it yet.
 */
interface Cache<K, V>
