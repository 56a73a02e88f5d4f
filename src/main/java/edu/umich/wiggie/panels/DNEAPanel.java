package edu.umich.wiggie.panels;

import edu.umich.wiggie.DNEAConstants;
import edu.umich.wiggie.util.DNEAUtils;
import edu.umich.wld.panels.BinnerPanel;

import java.awt.Color;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * Base class of the DNEA panels. Fields and check boxes made with makeStickyTextField and
 * makeStickyCheckBox start from their last saved values and save every change, under the group
 * named by initializeStickySettings in the given file of the configuration directory.
 */
public class DNEAPanel extends BinnerPanel {

	private static final long serialVersionUID = -4127365089142265310L;

	protected static final Color TITLE_COLOR = DNEAConstants.TITLE_COLOR;

	protected static final Integer DEFAULT_PAGE_BOTTOM_BLANKS = DNEAConstants.DEFAULT_PAGE_BOTTOM_BLANKS;

	private String stickyGroupName = "";
	/**
	 * Null until initializeStickySettings runs; while it is null, sticky fields and boxes take
	 * their defaults and no change is saved.
	 */
	private String stickyFileName = null;

	/**
	 * Builds the panel's contents; panels with contents override it.
	 */
	public void setupPanel() {
	}

	/**
	 * Names the group and the properties file that this panel's sticky values are kept under.
	 */
	protected void initializeStickySettings(String stickyGroupName, String stickyFileName) {
		this.stickyGroupName = stickyGroupName;
		this.stickyFileName = stickyFileName;
		DNEAUtils.ensureDNEAConfigDirectoryExists();
	}

	/**
	 * A text field holding the saved value of name, or defaultValue when none is saved.
	 */
	protected JTextField makeStickyTextField(String name, String defaultValue, boolean addToArray) {
		JTextField field = new JTextField(grabStickyValue(name, defaultValue));
		// The name must match the one read above, because stickyComponentChanged builds the save
		// key from getName().
		field.setName(name);
		if (addToArray) {
			textFieldArray.add(field);
		}
		return field;
	}

	/**
	 * A check box selected as last saved under name, or as defaultValue when none is saved.
	 */
	protected JCheckBox makeStickyCheckBox(String label, String name, boolean defaultValue,
			boolean addToArray) {
		JCheckBox box = new JCheckBox(label,
				Boolean.parseBoolean(grabStickyValue(name, String.valueOf(defaultValue))));
		box.setName(name);
		if (addToArray) {
			checkBoxArray.add(box);
		}
		return box;
	}

	@Override
	protected void stickyComponentChanged(JComponent component, String value) {
		if (stickyFileName != null) {
			// For example, group "dneaPendingSessions" and name "tuningStart" give the key
			// "dneaPendingSessions.tuningStart".
			DNEAUtils.setDNEAProp(stickyFileName, stickyGroupName + "." + component.getName(), value);
		}
	}

	private String grabStickyValue(String name, String defaultValue) {
		String value = stickyFileName == null ? null
				: DNEAUtils.getDNEAProp(stickyFileName, stickyGroupName + "." + name);
		// Only a missing (null) value falls back to defaultValue.
		return value == null ? defaultValue : value;
	}
}
