package edu.umich.wld;

import java.awt.Component;

/**
 * One cell of a {@link LayoutGrid} row: a component and its width relative to the other
 * components of the same row.
 */
public class LayoutItem {
  private Component component;
  private Double relativeWidth;

  /**
   * Only the ratio of widths within one row matters: widths 1 and 3 give a quarter and three
   * quarters of the row. The width is unboxed during layout and must not be null.
   */
  public LayoutItem(Component component, Double relativeWidth) {
    this.component = component;
    this.relativeWidth = relativeWidth;
  }

  public Component getComponent() {
    return component;
  }

  public Double getRelativeWidth() {
    return relativeWidth;
  }
}
