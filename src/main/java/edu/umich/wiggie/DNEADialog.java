/*
 * Base modal dialog that builds a button row with an optional Select button and a Close button.
 * Pressing either button records whether the user cancelled and hides the dialog held in the
 * protected dialog field, and callers then read isCancelled(). Subclasses reuse the panel builder
 * and the bold title font helper.
 */
package edu.umich.wiggie;

import edu.umich.wld.panels.BinnerPanel;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * A class for dialogs in Wiggie 
 */
public class DNEADialog extends JDialog {
	private static final long serialVersionUID = 7427264652071743703L;

	/**
	 * Select sets this to false and Close sets it to true, so it tells callers which button ended
	 * the modal dialog.
	 */
	protected boolean cancelled = false;

	/**
	 * Both button listeners hide this dialog, not this object, so it must be assigned before a
	 * button is pressed.
	 */
	protected JDialog dialog;

	public DNEADialog(JFrame parent) {
		// The true flag makes the dialog modal, so setVisible(true) blocks until it is hidden.
		super(parent, true);

	}
	
	protected Font boldFontForTitlePanel(TitledBorder border, 
			boolean makeEvenLarger) {
		return BinnerPanel.boldFontForTitlePanel(border, makeEvenLarger);
	}

	protected JPanel createButtonPanel() {
		return createButtonPanel(false);
	}

	/**
	 * Select, if shown, sits left of Close, with gaps of 15, 25 and 10 pixels; otherwise only
	 * Close appears.
	 */
	protected JPanel createButtonPanel(Boolean showSelect) {
		JPanel ret = new JPanel();
		ret.add(Box.createHorizontalStrut(15));
		JButton selectButton = makeActionButton( " Select ", 
				makeOKActionListener(), true);
		if (showSelect == true) {
			ret.add(selectButton);
			ret.add(Box.createHorizontalStrut(25));
		}
		ret.add(makeActionButton("  Close  ", makeCancelActionListener(), false));
		ret.add(Box.createHorizontalStrut(10));
		ret.setOpaque(true);
		return ret;
	}

	/**
	 * Creates action listener for OK button
	 * 
	 * @return ActionListener
	 */
	private ActionListener makeOKActionListener() {
		return new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				setCancelled(false);
				dialog.setVisible(false);
			}
		};
	}

	/**
	 * Create a button
	 * 
	 * @param label
	 *            button label
	 * @param listener
	 *            button action listener
	 * @param isDefault
	 *            indicates default button
	 * @return JButton
	 */
	private JButton makeActionButton(String label, ActionListener listener,
			boolean isDefault) {
		JButton button = new JButton(label);
		button.addActionListener(listener);
		// Pressing Enter in the dialog fires the root pane's default button.
		if (isDefault)
			getRootPane().setDefaultButton(button);
		return button;
	}

	/**
	 * Creates action listener for cancel button
	 * 
	 * @return ActionListener
	 */
	private ActionListener makeCancelActionListener() {
		return new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				setCancelled(true);
				dialog.setVisible(false);
			}
		};
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

}
