package edu.umich.wld;

import java.util.regex.Pattern;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Accepts a text field only if its text looks like an e-mail address (name@domain.tld);
 * otherwise tells the user which field is wrong.
 */
public class EmailVerifier extends InputVerifier {
  private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
  private JTextField field;
  private String fieldLabel;

  public EmailVerifier(JTextField field, String fieldLabel) {
    this.field = field;
    this.fieldLabel = fieldLabel;
  }

  @Override
  public boolean verify(JComponent input) {
    // Checks the field passed to the constructor, not input. Surrounding spaces are ignored. The
    // dialog appears every time verification fails.
    if (EMAIL.matcher(field.getText().trim()).matches()) {
      return true;
    }
    JOptionPane.showMessageDialog(null, fieldLabel + " must be an e-mail address.    ");
    return false;
  }
}
