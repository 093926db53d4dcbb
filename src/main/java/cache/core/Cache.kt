package cache.core

/**
 * The cache type that [CacheFactory.createCache] hands out; it declares no members.
 */
interface Cache<K, V>
