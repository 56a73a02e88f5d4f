package edu.umich.wld;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * List helpers.
 */
public class ListUtils {

  /**
   * @return a new mutable list holding the items in the collection's iteration order
   */
  public static <T> List<T> makeListFromCollection(Collection<T> items) {
    return new ArrayList<T>(items);
  }

  /**
   * @return a new list holding the entries in reverse order
   */
  public static <T> List<T> reverseEntries(List<T> list) {
    List<T> reversed = new ArrayList<T>(list);
    Collections.reverse(reversed);
    return reversed;
  }

  /**
   * @return a new list holding each entry once, at its first position
   */
  public static <T> List<T> uniqueEntries(List<T> list) {
    // LinkedHashSet drops later duplicates by equals and keeps first-seen order: [b, a, b] gives
    // [b, a].
    return new ArrayList<T>(new LinkedHashSet<T>(list));
  }

  /**
   * @return the values sorted ascending, each carrying its position in the array
   */
  public static List<IndexListItem<Double>> sortedList(Double[] values) {
    List<IndexListItem<Double>> items = new ArrayList<IndexListItem<Double>>();
    for (int i = 0; i < values.length; i++) {
      // The index is the position before sorting, so the sorted values can be mapped back to their
      // array slots.
      items.add(new IndexListItem<Double>(values[i], i));
    }
    // List.sort is stable, so equal values keep their array order. A null value throws here.
    items.sort((a, b) -> a.getValue().compareTo(b.getValue()));
    return items;
  }
}
