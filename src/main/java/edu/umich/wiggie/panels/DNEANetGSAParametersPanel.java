/*
 * Builds a titled "NetGSA Parameters" box with three labelled sticky text fields for tau, the
 * minimum partial correlation (eps) and the FDR cutoff, and exposes their text as Double values.
 * The constructor binds the sticky settings to the "netGSAParameters" section of the shared
 * properties file. setupPanel then creates the fields and layout, and the getters read the fields
 * after that. Each field takes its default from DNEAConstants and is checked by a NumberVerifier.
 * The getters fall back to those same defaults when the text cannot be parsed.
 */
package edu.umich.wiggie.panels;

import edu.umich.wiggie.DNEAConstants;
import edu.umich.wld.LayoutGrid;
import edu.umich.wld.LayoutItem;
import edu.umich.wld.LayoutUtils;
import edu.umich.wld.NumberVerifier;

import java.awt.Dimension;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class DNEANetGSAParametersPanel extends DNEAPanel {
    private static final long serialVersionUID = 3650702645722505103L;
    private JTextField tauBox;
    private JTextField fdrBox;
    private JTextField epsBox;

    private JPanel netGSAParametersWrapPanel;

    public DNEANetGSAParametersPanel() {
        super();
        initializeStickySettings("netGSAParameters", DNEAConstants.DNEA_PROPS_FILE);
    }

    public void setupPanel() {
        initializeArrays();
        setupParametersPanel();
        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        this.add(Box.createVerticalStrut(2));
        this.add(netGSAParametersWrapPanel);
        this.add(Box.createVerticalStrut(2));
        // Called last, so every sticky field made in setupParametersPanel already exists when it
        // runs.
        setupTextFieldListeners();
    }

    private void setupParametersPanel() {
        JPanel netGSAParametersPanel = new JPanel();

        JLabel tauLabel = new JLabel("Threshold for Consensus Matrix (Tau)");
        this.tauBox = makeStickyTextField("tau",
                DNEAConstants.DEFAULT_TAU.toString(), true);
        tauBox.setInputVerifier(new NumberVerifier(tauBox, "Tau"));
        // The tau field's height is capped at 10 pixels, while the eps and FDR fields below it are
        // capped at 30.
        tauBox.setMaximumSize(new Dimension(Integer.MAX_VALUE, 10));

        JLabel epsLabel = new JLabel("Minimum Partial Correlation  ");
        this.epsBox = makeStickyTextField("minEps",
                DNEAConstants.DEFAULT_EPS.toString(), true);
        epsBox.setInputVerifier(new NumberVerifier(epsBox, "Eps"));
        epsBox.setMaximumSize(new Dimension(Integer.MAX_VALUE, 30));

        JLabel fdrLabel = new JLabel("FDR Cutoff  ");
        this.fdrBox = makeStickyTextField("fdrCutoff",
                DNEAConstants.DEFAULT_FDR_CUTOFF.toString(), true);
        fdrBox.setInputVerifier(new NumberVerifier(fdrBox, "FDR"));
        fdrBox.setMaximumSize(new Dimension(Integer.MAX_VALUE, 30));


        LayoutGrid panelGrid = new LayoutGrid();
        // Rows run tau, eps, FDR from top to bottom, each split evenly 0.5/0.5 between label and
        // field.
        panelGrid.addRow(Arrays.asList(new LayoutItem(tauLabel, 0.50),
                new LayoutItem(tauBox, 0.50)));

        panelGrid.addRow(Arrays.asList(new LayoutItem(epsLabel, 0.50),
                new LayoutItem(epsBox, 0.50)));
        panelGrid.addRow(Arrays.asList(new LayoutItem(fdrLabel, 0.50),
                new LayoutItem(fdrBox, 0.50)));

        LayoutUtils.doGridLayout(netGSAParametersPanel, panelGrid);

        netGSAParametersWrapPanel = new JPanel();
        netGSAParametersWrapPanel.setLayout(new BoxLayout(netGSAParametersWrapPanel,
                BoxLayout.Y_AXIS));

        TitledBorder netGSAParametersWrapBorder = BorderFactory.createTitledBorder("NetGSA Parameters ");
        netGSAParametersWrapBorder.setTitleFont(boldFontForTitlePanel(
                netGSAParametersWrapBorder, false));
        netGSAParametersWrapBorder.setTitleColor(DNEAConstants.TITLE_COLOR);

        netGSAParametersWrapPanel.setBorder(netGSAParametersWrapBorder);

        netGSAParametersWrapPanel.add(netGSAParametersPanel);
        netGSAParametersWrapPanel.add(Box.createVerticalStrut(2));
    }

    /**
     * Reads the field text on each call. For example, "0.05" returns 0.05, while "" or "five"
     * throws inside the try and returns DEFAULT_FDR_CUTOFF. Values outside 0 to 1 are not rejected
     * here.
     */
    public Double getFDRCutoff() {
        Double fdr = DNEAConstants.DEFAULT_FDR_CUTOFF;
        try {
            fdr = Double.parseDouble(fdrBox.getText());
        } catch (Exception e) {
            fdr = DNEAConstants.DEFAULT_FDR_CUTOFF;
        }
        return fdr;
    }

    public Double getTau() {
        Double tau = DNEAConstants.DEFAULT_TAU;
        try {
            tau = Double.parseDouble(tauBox.getText());
        } catch (Exception e) {
            tau = DNEAConstants.DEFAULT_TAU;
        }
        return tau;
    }

    public Double getEps() {
        Double eps = DNEAConstants.DEFAULT_EPS;
        try {
            eps = Double.parseDouble(epsBox.getText());
        } catch (Exception e) {
            eps = DNEAConstants.DEFAULT_EPS;
        }
        return eps;
    }


}
