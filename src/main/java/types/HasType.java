package types;

import kotlin.reflect.jvm.internal.impl.types.KotlinType;

/**
 * Implementers expose a single KotlinType value through getType.
 */
public interface HasType {
    KotlinType getType();
}
