/*
 * Shows a "Resource Options" box holding a number-of-cores spinner and reports its value as an
 * Integer. The spinner itself is not sticky; a hidden sticky text field, nCoresBox, carries the
 * value. At setup the spinner is seeded from that field's text, and afterwards each spinner change
 * is written back into it, which is also what getNCores parses. setupPanel fixes the order: the
 * spinner is created first so the grid can place it, then the fields and layout, then the seeding
 * once nCoresBox exists.
 */
package edu.umich.wiggie.panels;

import edu.umich.wiggie.DNEAConstants;
import edu.umich.wld.LayoutGrid;
import edu.umich.wld.LayoutItem;
import edu.umich.wld.LayoutUtils;

import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DNEAResourceParametersPanel extends DNEAPanel {
    private static final long serialVersionUID = -1155577926039808370L;
    private JTextField nCoresBox;
    private JTextField nCoresBox2;

    private JPanel resourceParametersWrapPanel;


    private JSpinner nCoresSpinner;

    /**
     * These are the bounds for the cores spinner, 1 to 1000 in steps of 1.
     * initializeSpinnersFromTextBoxes reuses the same bounds to reject a stored value.
     */
    int coresMin = 1;
    int coresMax = 1000;
    int coresStep = 1;


    public DNEAResourceParametersPanel() {
        super();
        initializeStickySettings("resourceParameters", DNEAConstants.DNEA_PROPS_FILE);
    }

    public void setupPanel() {
        initializeArrays();
        setupSpinners();
        setupParametersPanel();
        initializeSpinnersFromTextBoxes();
        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        this.add(Box.createVerticalStrut(2));
        this.add(resourceParametersWrapPanel);
        this.add(Box.createVerticalStrut(2));
        setupTextFieldListeners();
    }

    private void setupSpinners() {
        // The spinner starts at 10 within those bounds, and that value is replaced when
        // initializeSpinnersFromTextBoxes runs.
        SpinnerModel spinnerModelCores = new SpinnerNumberModel(10, coresMin, coresMax, coresStep);
        this.nCoresSpinner = new JSpinner(spinnerModelCores);
        // Mirror the spinner value into the hidden sticky text field
        nCoresSpinner.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(final ChangeEvent e) {
                // nCoresBox is still null when this listener is registered. No spinner value is
                // set until after setupParametersPanel has created the field.
                nCoresBox.setText("" + ((JSpinner) e.getSource()).getValue());
            }
        });
    }

    /**
     * Applies the stored text only when it parses as an integer within 1..1000; "2000", "0" or
     * "abc" all reach the catch and use DEFAULT_N_CORES. Setting a value that differs from the
     * current one fires the change listener, which rewrites nCoresBox with the accepted value.
     */
    private void initializeSpinnersFromTextBoxes() {
        try {
            Integer nInitialCores = Integer.parseInt(this.nCoresBox.getText());
            if (nInitialCores < coresMin || nInitialCores > coresMax) {
                throw (new Exception("Illegal value"));
            }
            nCoresSpinner.setValue(nInitialCores);
        } catch (Exception e) {
            nCoresSpinner.setValue(DNEAConstants.DEFAULT_N_CORES);
        }
    }

    private void setupParametersPanel() {
        JPanel resourceParametersPanel = new JPanel();
        JLabel nCoresLabel = new JLabel("Number of Cores  ");

        TitledBorder anyBorder = BorderFactory.createTitledBorder("00");
        anyBorder.setTitleColor(DNEAConstants.TITLE_COLOR);
        nCoresLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        this.nCoresBox = makeStickyTextField("nCores",
                DNEAConstants.DEFAULT_N_CORES.toString(), true);
        this.nCoresBox2 = makeStickyTextField("nCores2",
                DNEAConstants.DEFAULT_N_CORES.toString(), true);
        LayoutGrid panelGrid = new LayoutGrid();
        // The 0.47 blank labels on both sides take nearly all the width, which centres the narrow
        // label and spinner.
        panelGrid.addRow(Arrays.asList(new LayoutItem(new JLabel("   "), 0.47),
                new LayoutItem(nCoresLabel, 0.03),
                new LayoutItem(nCoresSpinner, 0.03),
                new LayoutItem(new JLabel("   "), 0.47)));
        LayoutUtils.doGridLayout(resourceParametersPanel, panelGrid);
        // The sticky fields are never placed in the grid and are kept hidden; they only hold
        // values.
        this.nCoresBox.setVisible(false);
        this.nCoresBox2.setVisible(false);

        resourceParametersWrapPanel = new JPanel();
        resourceParametersWrapPanel.setLayout(new BoxLayout(resourceParametersWrapPanel,
                BoxLayout.Y_AXIS));

        TitledBorder resourceParametersWrapBorder = BorderFactory.createTitledBorder("Resource Options");
        resourceParametersWrapBorder.setTitleFont(boldFontForTitlePanel(
                resourceParametersWrapBorder, false));
        resourceParametersWrapBorder.setTitleColor(DNEAConstants.TITLE_COLOR);

        resourceParametersWrapPanel.setBorder(resourceParametersWrapBorder);
        resourceParametersWrapPanel.add(resourceParametersPanel);
    }

    /**
     * Parses the hidden field, so it returns the spinner's last mirrored value; unparseable text
     * gives DEFAULT_N_CORES.
     */
    public Integer getNCores() {
        Integer nCores = DNEAConstants.DEFAULT_N_CORES;
        try {
            nCores = Integer.parseInt(nCoresBox.getText());
        } catch (Exception e) {
            nCores = DNEAConstants.DEFAULT_N_CORES;
        }
        return nCores;
    }


}
