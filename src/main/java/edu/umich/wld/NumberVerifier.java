package edu.umich.wld;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Accepts a text field only if its text is a number; otherwise tells the user which field is
 * wrong.
 */
public class NumberVerifier extends InputVerifier {
  private JTextField field;
  private String fieldLabel;

  public NumberVerifier(JTextField field, String fieldLabel) {
    this.field = field;
    this.fieldLabel = fieldLabel;
  }

  @Override
  public boolean verify(JComponent input) {
    try {
      Double.parseDouble(field.getText().trim());
      return true;
    } catch (NumberFormatException e) {
      // Returning false makes Swing keep focus in the field, so this dialog appears each time
      // focus tries to leave with bad text.
      JOptionPane.showMessageDialog(null, fieldLabel + " must be a number.    ");
      return false;
    }
  }
}
