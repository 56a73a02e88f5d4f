/*
 * Swing panel that collects a notification email and a random seed inside a titled "Additional
 * Parameters" box. The constructor registers sticky settings under "additionalParameters" in the
 * DNEA properties file, which the sticky text fields then use. setupPanel must be called before
 * the getters are used: it creates both fields, stacks the wrapped grid between two small struts,
 * and attaches the text-field listeners last. getRandomSeed falls back to the default seed
 * whenever the field text is not an integer.
 */
package edu.umich.wiggie.panels;

import edu.umich.wiggie.DNEAConstants;
import edu.umich.wld.EmailVerifier;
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

public class DNEAAdditionalParametersPanel extends DNEAPanel 
{
	private static final long serialVersionUID = 2921338046961267762L;

	//local variables
	private JTextField randomSeedBox;
	private JTextField registeredEmailBox;
	private JPanel additionalParametersWrapPanel;
	
	//constructor
	public DNEAAdditionalParametersPanel() 
	{
		initializeStickySettings("additionalParameters", DNEAConstants.DNEA_PROPS_FILE);
	}

	// PANEL INITIALIZATION METHODS
	@Override
	public void setupPanel() 
	{
		initializeArrays();
		// Must run before the add call below, because it creates additionalParametersWrapPanel.
		// Without it that field is still null when added.
		setupParametersPanel();
		
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
		this.add(Box.createVerticalStrut(2));
		this.add(additionalParametersWrapPanel);
		this.add(Box.createVerticalStrut(2));
	
		setupTextFieldListeners();
	}

	//no "calculated" parameters on this panel
	private void setupParametersPanel()
	{
		JPanel bicParametersPanel = new JPanel();
		
		// Random Seed
		JLabel randomSeedLabel = new JLabel("Random Seed  ");
		
		randomSeedBox = makeStickyTextField("randomSeed", DNEAConstants.DEFAULT_RANDOM_SEED.toString(), true);
		randomSeedBox.setInputVerifier(new NumberVerifier(randomSeedBox, "Random Seed"));
		// The height is capped at 30 pixels while the width is unlimited, so the field can widen
		// but not grow taller in a box layout.
		randomSeedBox.setMaximumSize(new Dimension(Integer.MAX_VALUE, 30));
		
		JLabel registrationEmailLabel = new JLabel("Notification Email ");
		// Until a stored value exists, the field shows the "Please specify" text as its default.
		registeredEmailBox = makeStickyTextField("registeredEmail", "********* Please specify *********", true);
		registeredEmailBox.setInputVerifier(new EmailVerifier(registeredEmailBox, "Registered Email"));
		
		// fill panels with components - grid panel for max of 2 along grid panel then move on to next row
		LayoutGrid panelGrid = new LayoutGrid();
		// The email row is added first, so it appears above the seed row. Each label and its field
		// get equal 0.5 items.
		panelGrid.addRow(Arrays.asList(new LayoutItem(registrationEmailLabel, .5), new LayoutItem(registeredEmailBox, .5)));
		panelGrid.addRow(Arrays.asList(new LayoutItem(randomSeedLabel, .5), new LayoutItem(randomSeedBox, .5)));
		
		LayoutUtils.doGridLayout(bicParametersPanel, panelGrid);
		
		// wrap panel - holds only bic parameters
		additionalParametersWrapPanel = new JPanel();
		additionalParametersWrapPanel.setLayout(new BoxLayout(additionalParametersWrapPanel, BoxLayout.Y_AXIS));
		TitledBorder additionalParametersWrapBorder = BorderFactory.createTitledBorder("Additional Parameters ");
		additionalParametersWrapBorder.setTitleFont(boldFontForTitlePanel(additionalParametersWrapBorder, false));
		additionalParametersWrapBorder.setTitleColor(DNEAConstants.TITLE_COLOR);
		additionalParametersWrapPanel.setBorder(additionalParametersWrapBorder);
		
		// fill wrap panel
		additionalParametersWrapPanel.add(bicParametersPanel);
		additionalParametersWrapPanel.add(Box.createVerticalStrut(2));
	}
	
	/**
	 * Any parse failure yields DEFAULT_RANDOM_SEED: "42" gives 42, but "abc", an empty field, or
	 * "3000000000" (out of int range) give the default. A null field before setupPanel throws
	 * NullPointerException, which the same catch handles.
	 */
	public Integer getRandomSeed()
	{
		Integer randomSeed = DNEAConstants.DEFAULT_RANDOM_SEED;
		
		try
		{
			randomSeed = Integer.parseInt(randomSeedBox.getText());
		}
		catch (Exception e)
		{
			randomSeed = DNEAConstants.DEFAULT_RANDOM_SEED;
		}
		
		return randomSeed;
	}

	public String getRegisteredEmail() {
		// Returns the raw text, which may still be the placeholder. Before setupPanel this throws
		// because the field is null.
		return registeredEmailBox.getText();
	}
}
