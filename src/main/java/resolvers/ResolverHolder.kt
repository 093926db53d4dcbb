package resolvers

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.resolve.sam.SamConversionResolver
import kotlin.reflect.jvm.internal.impl.storage.StorageManager
import kotlin.reflect.jvm.internal.impl.types.SimpleType

class ResolverHolder(storageManager: StorageManager, private val samWithReceiverResolvers: Iterable<Any>) : SamConversionResolver {
    /**
     * The cache is built by the supplied storage manager, keyed by ClassDescriptor values.
     */
    private val cache = storageManager.createCacheWithNotNullValues<ClassDescriptor, SimpleType>()
}
