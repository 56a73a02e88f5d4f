package org.mellelin.commons.collections;

/**
 * Derives a map key and a map value from an item.
 * 
 * @param <K>
 *            The type of the keys.
 * @param <V>
 *            The type of the values.
 * @param <T>
 *            The type of the items.
 */
public interface Mapper<K, V, T>
{
    /**
     * Key and value come from separate calls on the same item; neither call sees the other's
     * result.
     */
    K getKey(T item);

    V getValue(T item);
}
