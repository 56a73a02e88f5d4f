package edu.umich.wld;

/**
 * A value together with its position in the list or array it came from.
 */
public class IndexListItem<T> {
  private T value;
  private int index;

  /**
   * The index is stored as given; nothing checks it against the list or array it names.
   */
  public IndexListItem(T value, int index) {
    this.value = value;
    this.index = index;
  }

  public T getValue() {
    return value;
  }

  /**
   * @return the original position of the value
   */
  public int getIndex() {
    return index;
  }
}
