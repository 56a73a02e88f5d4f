package org.mellelin.commons.collections;

import com.google.common.collect.ImmutableMap;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.mellelin.commons.exception.ConstructorCalledError;

/**
 * Utilities for working with maps.
 */
public final class MapUtilities
{
    /**
     * Throwing here rather than leaving the constructor empty means even reflective instantiation
     * fails.
     */
    private MapUtilities()
    {
        // uninstantiable
        throw new ConstructorCalledError(getClass());
    }

    /**
     * Convert a collection to a hashmap using a {@link Mapper} to create keys
     * and values. This method will create a new map object each time it is
     * called. The returned map is mutable.
     * 
     * @param <K>
     *            The type of the keys generated.
     * @param <V>
     *            The type of the values generated.
     * @param <T>
     *            The type of the elements that keys and values will be derived
     *            from.
     * @param items
     *            The collection of items to add to the map.
     * @param mapper
     *            The {@link Mapper} used to derive values and keys.
     * @return A mutable HashMap that maps K's to V's and was created from the
     *         collection using the passed {@link Mapper}.
     * @see ImmutableMap
     */
    public static <K, V, T> Map<K, V> toHashMap(
            Collection<? extends T> items, Mapper<K, V, T> mapper)
    {
        Map<K, V> map = new HashMap<K, V>();
        for (T item : items)
        {
            K key = mapper.getKey(item);
            V value = mapper.getValue(item);
            // HashMap.put replaces an earlier entry, so when two items give the same key the later
            // item's value wins. Null keys and values are accepted, and an empty collection gives
            // an empty map.
            map.put(key, value);
        }
        return map;
    }

    /**
     * Convert a collection to a {@link ImmutableMap} using a {@link Mapper} to
     * create keys and values. This method will create a new map object each
     * time it is called. The returned map is immutable and does not permit null
     * keys OR null values.
     * 
     * @param <K>
     *            The type of the keys generated.
     * @param <V>
     *            The type of the values generated.
     * @param <T>
     *            The type of the elements that keys and values will be derived
     *            from.
     * @param items
     *            The collection of items to add to the map.
     * @param mapper
     *            The {@link Mapper} used to derive values and keys.
     * @return The {@link ImmutableMap} built using the passed collection of
     *         items and the passed {@link Mapper}.
     * @see ImmutableMap
     */
    public static <K, V, T> Map<K, V> toImmutableMap(
            Collection<? extends T> items, Mapper<K, V, T> mapper)
    {
        ImmutableMap.Builder<K, V> builder = new ImmutableMap.Builder<K, V>();
        for (T item : items)
        {
            K key = mapper.getKey(item);
            V value = mapper.getValue(item);
            // Guava's builder rejects a null key or value here with a NullPointerException. It
            // does not reject duplicate keys until build().
            builder.put(key, value);
        }
        // A duplicate key makes build() throw IllegalArgumentException. Otherwise the map keeps
        // the collection's iteration order.
        return builder.build();
    }
}
