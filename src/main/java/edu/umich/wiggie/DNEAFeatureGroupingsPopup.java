/*
 * Shows a modal dialog with two sample-group names above a DNEAViewFeatureGroupsPanel, row
 * captions to its left and a button panel below. The constructor stores the given groupings,
 * builds every panel through createControls, then adds the outer panel to a new JDialog and shows
 * it. Because modality is set before setVisible, showing the dialog blocks until it closes. So
 * getFeatureGroupings, which checks the cancelled state, is meant to be called after the
 * constructor returns.
 */
package edu.umich.wiggie;

import edu.umich.wiggie.panels.DNEAViewFeatureGroupsPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DNEAFeatureGroupingsPopup extends DNEADialog{

    private static final long serialVersionUID = 4384224248678352709L;
    private JPanel wrapperPanel;
    private JPanel leftPanel;
    private JPanel rightPanel;
    private JPanel groupLabelPanel;
    private JPanel buttonPanel;
    private DNEAViewFeatureGroupsPanel featureGroupsPanel;
    /**
     * Kept exactly as passed in. Nothing here changes it, and getFeatureGroupings returns this
     * same reference unless the dialog was cancelled.
     */
    private List<DNEAFeatureGrouping> featureGroupings = null;

    /**
     *  Initialize Feature Groupings pop-up to display options to users
     */
    public DNEAFeatureGroupingsPopup(JFrame parent, List<DNEAFeatureGrouping> featureGroupings, boolean fShowDialog,
                                     Boolean enableSelect, String outputDirectory, Double toleranceFromSlider,
                                     DNEAAnalysis currentAnalysis, DNEAAnalysisData analysisData) {
        super(parent);

        this.featureGroupings = featureGroupings;

        // The panels built below are added to this JDialog, which is the window that gets sized
        // and shown here.
        dialog = new JDialog();
        dialog.setTitle("Pearson's Correlation Heatmaps  ");

        // This call must come before the add below, because it is what assigns wrapperPanel. Run
        // later, the add would receive null.
        createControls(dialog, enableSelect, outputDirectory, toleranceFromSlider, currentAnalysis, analysisData);

        dialog.add(wrapperPanel, BorderLayout.CENTER);

        // Set before setVisible so that, when fShowDialog is true, setVisible blocks the caller
        // until the dialog closes. When it is false, the dialog is built but never shown.
        dialog.setModal(true);
        dialog.setSize(1050, 900);
        dialog.setLocationRelativeTo(getOwner());
        dialog.setVisible(fShowDialog);
    }

    /**
     *  Create the labels, heatmap panel and button panel
     */
    private void createControls(JDialog dialog, Boolean selectEnabled, String outputDirectory, Double toleranceFromSlider,
                                DNEAAnalysis currentAnalysis, DNEAAnalysisData analysisData)
    {
        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));

        wrapperPanel = new JPanel();
        wrapperPanel.setLayout(new BoxLayout(wrapperPanel, BoxLayout.X_AXIS));
        wrapperPanel.setAlignmentX(Component.CENTER_ALIGNMENT);

        leftPanel = new JPanel();
        leftPanel.setLayout(new BoxLayout(leftPanel, BoxLayout.Y_AXIS));
        leftPanel.setAlignmentX(Component.CENTER_ALIGNMENT);
        JLabel fullDataLabel = new JLabel("Original Data ");
        fullDataLabel.setFont(new Font("SansSerif", Font.BOLD, 18));
        JLabel reducedDataLabel = new JLabel("Data for Analysis ");
        reducedDataLabel.setFont(new Font("SansSerif", Font.BOLD, 18));
        leftPanel.add(fullDataLabel);
        // The 340-pixel strut sets the vertical distance between the two captions in the left
        // column.
        leftPanel.add(Box.createVerticalStrut(340));
        leftPanel.add(reducedDataLabel);

        rightPanel = new JPanel();
        rightPanel.setLayout(new BoxLayout(rightPanel, BoxLayout.Y_AXIS));
        rightPanel.setAlignmentX(Component.CENTER_ALIGNMENT);
        rightPanel.setAlignmentY(Component.CENTER_ALIGNMENT);

        groupLabelPanel = new JPanel();
        groupLabelPanel.setLayout(new BoxLayout(groupLabelPanel, BoxLayout.X_AXIS));
        groupLabelPanel.setAlignmentX(Component.CENTER_ALIGNMENT);
        String label1 = analysisData.getSampleGroup1Name();
        String label2 = analysisData.getSampleGroup2Name();
        // Names shorter than three characters get a prefix, so "A" becomes "Group 1: A". Names of
        // three or more characters are shown unchanged. Both names must be non-null, since
        // length() is called on them.
        if (label1.length() < 3) {
            label1 = "Group 1: " + label1;
        }
        if (label2.length() < 3) {
            label2 = "Group 2: " + label2;
        }
        JLabel group1Label = new JLabel(label1);
        group1Label.setFont(new Font("SansSerif", Font.BOLD, 18));
        JLabel group2Label = new JLabel(label2);
        group2Label.setFont(new Font("SansSerif", Font.BOLD, 18));
        groupLabelPanel.add(group1Label);
        // A fixed 200-pixel gap keeps the two group names apart above the feature-groups panel.
        groupLabelPanel.add(Box.createHorizontalStrut(200));
        groupLabelPanel.add(group2Label);

        featureGroupsPanel = new DNEAViewFeatureGroupsPanel(outputDirectory, toleranceFromSlider, currentAnalysis);
        featureGroupsPanel.setBounds(0,0, 800, 800);

        buttonPanel = createButtonPanel(false);

        rightPanel.add(groupLabelPanel);
        rightPanel.add(Box.createVerticalStrut(10));
        rightPanel.add(featureGroupsPanel);
        rightPanel.add(Box.createVerticalStrut(10));
        rightPanel.add(buttonPanel);
        rightPanel.add(Box.createVerticalStrut(1));
        // The 50-pixel struts on both ends pad the row horizontally.
        wrapperPanel.add(Box.createHorizontalStrut(50));
        wrapperPanel.add(leftPanel);
        wrapperPanel.add(rightPanel);
        wrapperPanel.add(Box.createHorizontalStrut(50));
    }

    //Return list of Feature Groups
    public List<DNEAFeatureGrouping> getFeatureGroupings() {
        // The list passed in is returned only when the dialog was not cancelled; otherwise null is
        // returned.
        if (!isCancelled()) {
            return this.featureGroupings;
        } else {
            return null;
        }
    }
}
