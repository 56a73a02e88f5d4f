package edu.umich.wld;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Lays out panels as rows of components whose widths follow their relative widths.
 */
public class LayoutUtils {

  /**
   * Lays out each row of the grid in the panel, top to bottom. Within a row every component
   * gets a share of the row's width in proportion to its relative width.
   */
  public static void doGridLayout(JPanel panel, LayoutGrid grid) {
    // Replaces the panel's layout, so each row panel is stacked below the one added before it.
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    for (List<LayoutItem> row : grid.getRows()) {
      // Each row panel's layout shares the row list, so the layout follows later changes to that
      // list.
      JPanel rowPanel = new JPanel(new RowLayout(row));
      for (LayoutItem item : row) {
        // A component has only one parent, so adding it to this row removes it from any row panel
        // it was in before.
        rowPanel.add(item.getComponent());
      }
      panel.add(rowPanel);
    }
  }

  /**
   * Adds nLines blank label lines to the bottom of the panel.
   */
  public static void addBlankLines(JPanel panel, int nLines) {
    for (int i = 0; i < nLines; i++) {
      JLabel blank = new JLabel(" ");
      // BoxLayout lines up components by alignment, so the blank lines sit at the left edge.
      blank.setAlignmentX(Component.LEFT_ALIGNMENT);
      panel.add(blank);
    }
  }

  /**
   * Places the components of one row side by side, each as wide as its share of the total
   * relative width, and as high as the row.
   */
  private static class RowLayout implements LayoutManager2 {
    private List<LayoutItem> items;

    RowLayout(List<LayoutItem> items) {
      this.items = items;
    }

    public void layoutContainer(Container parent) {
      Insets insets = parent.getInsets();
      int width = parent.getWidth() - insets.left - insets.right;
      int height = parent.getHeight() - insets.top - insets.bottom;
      // A component whose share is narrower than it needs gets its preferred width, and the others
      // share what is left, again by relative width.
      double[] widths = new double[items.size()];
      boolean[] fixed = new boolean[items.size()];
      double remaining = width;
      boolean changed = true;
      // Each pass fixes at most one component and then recomputes the shares of the rest, so the
      // loop runs at most one pass more than there are items. Example: width 300, relative widths
      // 1, 1, 1, the first preferring 150: the first pass gives 100 each and fixes the first at
      // 150; the second gives the other two 75 each.
      while (changed) {
        changed = false;
        double total = 0.0;
        for (int i = 0; i < items.size(); i++) {
          total += fixed[i] ? 0.0 : items.get(i).getRelativeWidth();
        }
        for (int i = 0; i < items.size(); i++) {
          Component component = items.get(i).getComponent();
          double share = total > 0.0 ? remaining * items.get(i).getRelativeWidth() / total : 0.0;
          widths[i] = fixed[i] ? widths[i] : share;
          if (!fixed[i] && component.getParent() == parent
              && share < component.getPreferredSize().width) {
            fixed[i] = true;
            // Capped at what is left, so remaining never drops below zero.
            widths[i] = Math.min(component.getPreferredSize().width, remaining);
            remaining -= widths[i];
            changed = true;
            break;
          }
        }
      }
      double x = 0.0;
      for (int i = 0; i < items.size(); i++) {
        // Rounding the running position rather than each width makes the widths add up to the row
        // width. Example: three widths of 33.33 start at 0, 33 and 67 and are 33, 34 and 33 wide.
        int left = (int) Math.round(x);
        x += widths[i];
        // A component that also sits in a later row of the grid was moved there by add(..), so
        // its share here stays empty.
        if (items.get(i).getComponent().getParent() == parent) {
          items.get(i).getComponent().setBounds(insets.left + left, insets.top,
              (int) Math.round(x) - left, height);
        }
      }
    }

    /**
     * Sums the widths and takes the tallest height over all components in the container, not only
     * the items list.
     */
    private Dimension size(Container parent, boolean minimum) {
      int width = 0;
      int height = 0;
      for (Component c : parent.getComponents()) {
        Dimension d = minimum ? c.getMinimumSize() : c.getPreferredSize();
        width += d.width;
        height = Math.max(height, d.height);
      }
      Insets insets = parent.getInsets();
      return new Dimension(width + insets.left + insets.right,
          height + insets.top + insets.bottom);
    }

    public Dimension preferredLayoutSize(Container parent) {
      return size(parent, false);
    }

    public Dimension minimumLayoutSize(Container parent) {
      return size(parent, true);
    }

    /**
     * Unbounded width but preferred height, so the vertical BoxLayout stretches rows sideways
     * only.
     */
    public Dimension maximumLayoutSize(Container parent) {
      return new Dimension(Integer.MAX_VALUE, size(parent, false).height);
    }

    public void addLayoutComponent(String name, Component comp) {
    }

    public void addLayoutComponent(Component comp, Object constraints) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    public float getLayoutAlignmentX(Container target) {
      return 0.5f;
    }

    public float getLayoutAlignmentY(Container target) {
      return 0.5f;
    }

    /**
     * Nothing is cached, so there is nothing to reset.
     */
    public void invalidateLayout(Container target) {
    }
  }
}
