package edu.umich.wiggie;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

/**
 * A class for dialogs in Wiggie 
 */
public class DNEADialog extends JDialog {
	private static final long serialVersionUID = 7427264652071743703L;

	protected boolean cancelled = false;

	/**
	 * The OK and Close listeners hide this field, not this dialog. It must be assigned before
	 * either button is pressed, or a NullPointerException follows.
	 */
	protected JDialog dialog;

	public DNEADialog(JFrame parent) {
		super(parent, true);

	}
	
	protected Font boldFontForTitlePanel(TitledBorder border, 
			boolean makeEvenLarger) {
		// Prefer the border's own font, then the look-and-feel default, then a fixed fallback.
		// Each path ends in bold before it is enlarged.
		Font font = border.getTitleFont();
		if (font == null) {
			font = UIManager.getDefaults().getFont("TitledBorder.font");
			// Fall back to a fixed font when none is defined in the defaults.
			if (font == null) {
				font = new Font("SansSerif", Font.BOLD, 12);
			} else {
				font = font.deriveFont(Font.BOLD);
			}
		} else {
			font = font.deriveFont(Font.BOLD);
		}
		// The font grows by 1 point, or by 3 points when makeEvenLarger is set. For example, a
		// 12-point font becomes 13 or 15.
		Font biggerFont = new Font(font.getName(), font.getStyle(), 
				font.getSize() + (makeEvenLarger ? 3 : 1));
		return biggerFont;
	}

	protected JPanel createButtonPanel() {
		return createButtonPanel(false);
	}

	protected JPanel createButtonPanel(Boolean showSelect) {
		JPanel ret = new JPanel();
		ret.add(Box.createHorizontalStrut(15));
		// The Select button is always built, and it becomes the root pane's default button even
		// when it is not added to the panel.
		JButton selectButton = makeActionButton( " Select ", 
				makeOKActionListener(), true);
		// showSelect is a Boolean, so passing null here causes an unboxing NullPointerException.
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
				// Selecting clears the cancelled flag before hiding, so the caller reads
				// isCancelled() as false.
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
