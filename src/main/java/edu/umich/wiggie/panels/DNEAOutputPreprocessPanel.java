/*
 * Lays out a titled "Grouped Data" box with two buttons, "Create Group File ..." and "Save Grouped
 * Data...". Their clicks call the abstract writeProcessedGroupFile and writeProcessedDataSet,
 * which each subclass must supply. setupPanel takes the initial enabled state for both buttons and
 * adds a hidden row holding an indeterminate progress bar below them. Everything is built in
 * setupPanel and appended to this panel, so calling it a second time would add a second copy of
 * the whole box.
 */
package edu.umich.wiggie.panels;

import edu.umich.wiggie.DNEAConstants;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.TitledBorder;

public abstract class DNEAOutputPreprocessPanel extends DNEAPanel {
    private static final long serialVersionUID = 1603584364793875876L;
    private JButton writeGroupedDataButton;
    private JButton createGroupFileButton;
    private JProgressBar outputPreprocessProgBar;

    /**
     * buttonsEnabled is unboxed for setEnabled, so passing null throws a NullPointerException.
     */
    public void setupPanel(final Boolean buttonsEnabled) {
        createGroupFileButton = new JButton("Create Group File ...");
        // The listener calls writeProcessedGroupFile directly, so the subclass's work runs
        // synchronously on the Swing event thread that delivered the click.
        createGroupFileButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent ae) {
                writeProcessedGroupFile();
            }
        });
        createGroupFileButton.setEnabled(buttonsEnabled);

        this.writeGroupedDataButton = new JButton("Save Grouped Data...");
        writeGroupedDataButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent ae) {
                writeProcessedDataSet();
            }
        });
        writeGroupedDataButton.setEnabled(buttonsEnabled);


        JPanel outputPreprocessPanel = new JPanel();
        outputPreprocessPanel.setLayout(new BoxLayout(outputPreprocessPanel,
                BoxLayout.X_AXIS));
        // Glue placed before, between and after the buttons shares the spare width equally,
        // spreading the two buttons evenly across the row.
        outputPreprocessPanel.add(Box.createHorizontalGlue());
        outputPreprocessPanel.add(createGroupFileButton);
        outputPreprocessPanel.add(Box.createHorizontalGlue());
        outputPreprocessPanel.add(writeGroupedDataButton);
        outputPreprocessPanel.add(Box.createHorizontalGlue());

        JPanel outputPreprocessProgPanel = new JPanel();
        outputPreprocessProgPanel.setLayout(new BoxLayout(outputPreprocessProgPanel,
                BoxLayout.X_AXIS));
        outputPreprocessProgPanel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6,
                6));
        // While the bar is indeterminate, its 0 to 500 range is not shown and the bar only
        // animates. Its holder panel has 6-pixel padding on each side and starts hidden.
        outputPreprocessProgBar = new JProgressBar(0, 500);
        outputPreprocessProgBar.setIndeterminate(true);
        outputPreprocessProgPanel.add(outputPreprocessProgBar);
        outputPreprocessProgPanel.setVisible(false);

        JPanel runPreprocessWrapPanel = new JPanel();

        TitledBorder runPreprocessWrapBorder = BorderFactory.createTitledBorder("Grouped Data ");
        runPreprocessWrapBorder.setTitleFont(boldFontForTitlePanel(
                runPreprocessWrapBorder, false));
        runPreprocessWrapBorder.setTitleColor(DNEAConstants.TITLE_COLOR);

        runPreprocessWrapPanel.setBorder(runPreprocessWrapBorder);
        runPreprocessWrapPanel.setLayout(new BoxLayout(runPreprocessWrapPanel,
                BoxLayout.Y_AXIS));
        runPreprocessWrapPanel.add(outputPreprocessPanel);
        runPreprocessWrapPanel.add(outputPreprocessProgPanel);

        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        this.add(Box.createVerticalStrut(1));
        this.add(runPreprocessWrapPanel);
        this.add(Box.createVerticalStrut(1));
    }

    protected abstract void writeProcessedDataSet();

    protected abstract void writeProcessedGroupFile();


}
