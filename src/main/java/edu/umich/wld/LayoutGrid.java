package edu.umich.wld;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of {@link LayoutItem}s, laid out top to bottom by {@link LayoutUtils#doGridLayout}.
 */
public class LayoutGrid {
  private List<List<LayoutItem>> rows = new ArrayList<List<LayoutItem>>();

  public LayoutGrid() {
  }

  /**
   * The row list is stored, not copied, so later changes to it also change the grid.
   */
  public void addRow(List<LayoutItem> row) {
    rows.add(row);
  }

  public List<List<LayoutItem>> getRows() {
    return rows;
  }
}
