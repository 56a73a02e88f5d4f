package edu.umich.wld;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * File chooser helper.
 */
public class BinnerFileUtils {
  /** Choose a file to read. */
  public static final int LOAD = 0;

  /**
   * Asks the user for a file of the given extension.
   *
   * @param title the dialog title
   * @param loadOrSave LOAD for an open dialog, anything else for a save dialog
   * @param extension the file extension to show, without the dot (e.g. "csv")
   * @param description the description of the extension filter
   * @param startFile the file or folder to start in, or null for the default folder
   * @return the chosen file, or null if the user cancelled
   */
  public static File getFile(String title, int loadOrSave, String extension,
      String description, String startFile) {
    // A null startFile makes JFileChooser open in the user's default directory.
    JFileChooser chooser = new JFileChooser(startFile);
    chooser.setDialogTitle(title);
    // The filter only limits what is listed. A typed name without the extension is returned as
    // typed, and no extension is added.
    chooser.setFileFilter(new FileNameExtensionFilter(description, extension));
    int result = loadOrSave == LOAD ? chooser.showOpenDialog(null)
        : chooser.showSaveDialog(null);
    // Cancel and dialog error both give null.
    if (result != JFileChooser.APPROVE_OPTION) {
      return null;
    }
    return chooser.getSelectedFile();
  }
}
