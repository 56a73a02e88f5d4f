/*
 * Builds a titled "Stability Selection Parameters" box with three labelled text fields for the
 * minimum, maximum and step size of a lambda grid, and turns their text into Double values for
 * callers. The constructor ties the panel's sticky settings to the "lambdaGridParameters" section
 * of the shared properties file. setupPanel must then run once to create the fields before any
 * getter reads them. Each field comes from makeStickyTextField with a key and a default from
 * DNEAConstants, and gets a NumberVerifier to check what the user types. The getters parse the
 * live field text and fall back to the matching default on any failure.
 */
package edu.umich.wiggie.panels;

import edu.umich.wiggie.DNEAConstants;
import edu.umich.wld.LayoutGrid;
import edu.umich.wld.LayoutItem;
import edu.umich.wld.LayoutUtils;
import edu.umich.wld.NumberVerifier;

import java.awt.Dimension;
import java.awt.Font;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class DNEALambdaGridPanel extends DNEAPanel {
    private static final long serialVersionUID = 323079425278577399L;
    private JTextField minBox;
    private JTextField maxBox;
    private JTextField stepSizeBox;

    private JPanel lambdaGridWrapPanel;

    public DNEALambdaGridPanel() {
        super();
        initializeStickySettings("lambdaGridParameters", DNEAConstants.DNEA_PROPS_FILE);
    }

    /**
     * Order matters here: the fields and wrap panel are built first, then stacked between 2-pixel
     * struts, and setupTextFieldListeners runs last, once all three sticky fields exist.
     */
    public void setupPanel() {
        initializeArrays();
        setupParametersPanel();
        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        this.add(Box.createVerticalStrut(2));
        this.add(lambdaGridWrapPanel);
        this.add(Box.createVerticalStrut(2));
        setupTextFieldListeners();
    }

    private void setupParametersPanel() {
        JPanel searchParametersPanel = new JPanel();

        JLabel minLabel = new JLabel("Min  ");
        this.minBox = makeStickyTextField("minLambda",
                DNEAConstants.DEFAULT_LAMBDA_MIN.toString(), true);
        minBox.setInputVerifier(new NumberVerifier(minBox,
                "Minimum candidate lambda"));
        // Width is unbounded but height is capped at 30 pixels, so the vertical box layout cannot
        // stretch the field to fill spare height.
        minBox.setMaximumSize(new Dimension(Integer.MAX_VALUE, 30));

        JLabel maxLabel = new JLabel("Max  ");
        this.maxBox = makeStickyTextField("maxLambda",
                DNEAConstants.DEFAULT_LAMBDA_MAX.toString(), true);
        maxBox.setInputVerifier(new NumberVerifier(maxBox,
                "Maximum candidate lambda"));
        maxBox.setMaximumSize(new Dimension(Integer.MAX_VALUE, 30));

        JLabel stepSizeLabel = new JLabel("Stepsize  ");
        this.stepSizeBox = makeStickyTextField("stepSize",
                DNEAConstants.DEFAULT_LAMBDA_STEPSIZE.toString(), true);
        stepSizeBox.setInputVerifier(new NumberVerifier(stepSizeBox,
                "Step size"));
        stepSizeBox.setMaximumSize(new Dimension(Integer.MAX_VALUE, 30));

        JLabel blankLabel = new JLabel("  ");
        JLabel countsLabel = new JLabel("<html><div style = \"width : 96%; margin-left : 2%\"> Lambda values to test : <br> 0.01, 0.03, 0.05, 0.07, 0.09, 0.11, 0.13, 0.15, 0.17, 0.19, 0.21, 0.23, 0.25, 0.27, 0.29<.</div></html>");

        Font italicFont = new Font(countsLabel.getFont().getName(), Font.ITALIC, countsLabel.getFont().getSize());
        countsLabel.setFont(italicFont);

        LayoutGrid panelGrid = new LayoutGrid();
        // Each row splits its width into 0.45 for the label, 0.45 for the field and 0.1 for a
        // blank spacer, keeping the three fields aligned in one column.
        panelGrid.addRow(Arrays.asList(new LayoutItem(minLabel, 0.45),
                new LayoutItem(minBox, 0.45), new LayoutItem(blankLabel, 0.1)));
        panelGrid.addRow(Arrays.asList(new LayoutItem(maxLabel, 0.45),
                new LayoutItem(maxBox, 0.45), new LayoutItem(blankLabel, 0.1)));
        panelGrid.addRow(Arrays.asList(new LayoutItem(stepSizeLabel, 0.45),
                new LayoutItem(stepSizeBox, 0.45), new LayoutItem(blankLabel, 0.1)));

        LayoutUtils.doGridLayout(searchParametersPanel, panelGrid);
        lambdaGridWrapPanel = new JPanel();
        lambdaGridWrapPanel.setLayout(new BoxLayout(lambdaGridWrapPanel,
                BoxLayout.Y_AXIS));

        TitledBorder lambdaGridWrapBorder = BorderFactory.createTitledBorder("Stability Selection Parameters ");
        lambdaGridWrapBorder.setTitleFont(boldFontForTitlePanel(
                lambdaGridWrapBorder, false));
        lambdaGridWrapBorder.setTitleColor(DNEAConstants.TITLE_COLOR);

        lambdaGridWrapPanel.setBorder(lambdaGridWrapBorder);

        lambdaGridWrapPanel.add(searchParametersPanel);
        lambdaGridWrapPanel.add(Box.createVerticalStrut(2));
    }


    /**
     * Parses whatever the min field holds at call time. Any exception lands in the catch and
     * yields DEFAULT_LAMBDA_MIN: "abc" or an empty field gives a NumberFormatException, and a
     * field not yet created by setupPanel gives a NullPointerException. No range check or
     * comparison with the max is made here, so "-1" comes back as -1.0.
     */
    public Double getMinLambda() {
        Double min = DNEAConstants.DEFAULT_LAMBDA_MIN;
        try {
            min = Double.parseDouble(minBox.getText());
        } catch (Exception e) {
            min = DNEAConstants.DEFAULT_LAMBDA_MIN;
        }
        return min;
    }


    public Double getMaxLambda() {
        Double max = DNEAConstants.DEFAULT_LAMBDA_MAX;
        try {
            max = Double.parseDouble(maxBox.getText());
        } catch (Exception e) {
            max = DNEAConstants.DEFAULT_LAMBDA_MAX;
        }
        return max;
    }

    /**
     * Follows the same fallback rule: "0.02" gives 0.02, and unparseable text gives
     * DEFAULT_LAMBDA_STEPSIZE. A zero or negative step is passed through unchanged.
     */
    public Double getStepsize() {
        Double step = DNEAConstants.DEFAULT_LAMBDA_STEPSIZE;
        try {
            step = Double.parseDouble(stepSizeBox.getText());
        } catch (Exception e) {
            step = DNEAConstants.DEFAULT_LAMBDA_STEPSIZE;
        }
        return step;
    }


}
