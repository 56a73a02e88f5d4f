package edu.umich.wld.panels;

import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Base class for the program's panels: keeps the arrays of text fields and check boxes whose
 * changes are reported to stickyComponentChanged, and makes the bold title fonts.
 */
public class BinnerPanel extends JPanel {

	private static final long serialVersionUID = 3203954434561237413L;

	/** Text fields whose edits are reported once setupTextFieldListeners has run */
	protected List<JTextField> textFieldArray = new ArrayList<JTextField>();

	/** Check boxes whose changes are reported once setupTextFieldListeners has run */
	protected List<JCheckBox> checkBoxArray = new ArrayList<JCheckBox>();

	/**
	 * Empties the arrays; must run before the panel's fields are created and registered.
	 */
	protected void initializeArrays() {
		// Fresh lists, so fields registered by an earlier setup are no longer tracked.
		textFieldArray = new ArrayList<JTextField>();
		checkBoxArray = new ArrayList<JCheckBox>();
	}

	/**
	 * Attaches listeners to every registered field and check box, so that each later change is
	 * passed to stickyComponentChanged.
	 */
	protected void setupTextFieldListeners() {
		// Must run once, after all fields and boxes are registered: later ones get no listener,
		// and a second call reports every change twice.
		for (final JTextField field : textFieldArray) {
			field.getDocument().addDocumentListener(new DocumentListener() {
				public void insertUpdate(DocumentEvent e) {
					// Reports the whole text after each edit. Replacing the text may fire a
					// removal and then an insertion, so the emptied text can be reported first.
					stickyComponentChanged(field, field.getText());
				}

				public void removeUpdate(DocumentEvent e) {
					stickyComponentChanged(field, field.getText());
				}

				public void changedUpdate(DocumentEvent e) {
					stickyComponentChanged(field, field.getText());
				}
			});
		}
		for (final JCheckBox box : checkBoxArray) {
			// Fires on both select and deselect, with "true" or "false".
			box.addItemListener(e -> stickyComponentChanged(box, String.valueOf(box.isSelected())));
		}
	}

	/**
	 * Called with the new value of a registered component; subclasses that keep sticky values
	 * store it here.
	 */
	protected void stickyComponentChanged(JComponent component, String value) {
	}

	/**
	 * The border's title font (or the look-and-feel default) in bold, 1 point larger, or 3 points
	 * larger when makeEvenLarger is set.
	 */
	public static Font boldFontForTitlePanel(javax.swing.border.TitledBorder border,
			boolean makeEvenLarger) {
		Font font = border.getTitleFont();
		if (font == null) {
			font = UIManager.getDefaults().getFont("TitledBorder.font");
			if (font == null) {
				// The last fallback is already bold, so it is not derived again.
				font = new Font("SansSerif", Font.BOLD, 12);
			} else {
				font = font.deriveFont(Font.BOLD);
			}
		} else {
			font = font.deriveFont(Font.BOLD);
		}
		// Example: a 12-point title font becomes 13 points, or 15 with makeEvenLarger.
		return new Font(font.getName(), font.getStyle(), font.getSize() + (makeEvenLarger ? 3 : 1));
	}
}
