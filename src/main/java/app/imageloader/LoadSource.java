/*
 * Where a result came from: memory, cache, conditional cache or network.
 */
package app.imageloader;

public enum LoadSource {
    LOADED_FROM_MEMORY,
    LOADED_FROM_CACHE,
    LOADED_FROM_CONDITIONAL_CACHE,
    LOADED_FROM_NETWORK,
}
