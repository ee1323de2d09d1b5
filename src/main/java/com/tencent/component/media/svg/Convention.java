package com.tencent.component.media.svg;

/**
 * Naming conventions that tell a resource name apart as a vector drawable.
 */
public enum Convention {
	/** Resource name has a vector prefix. */
	RESOURCE_NAME_HAS_VECTOR_PREFIX, 
	/** Resource name has a vector suffix. */
	RESOURCE_NAME_HAS_VECTOR_SUFFIX, 
	/** Resource name has a vector prefix or suffix. */
	RESOURCE_NAME_HAS_VECTOR_PREFIX_OR_SUFFIX
}
