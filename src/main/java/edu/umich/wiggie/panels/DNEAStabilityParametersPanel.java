/*
 * Builds the stability selection settings panel: a text field for eta and two spinners for the
 * repetition counts, each spinner paired with a hidden sticky text field that holds its value as
 * text. setupSpinners must run before setupParametersPanel, because the grid places the spinners.
 * The spinner listeners write into text fields that only exist once setupParametersPanel has run.
 * initializeSpinnersFromTextBoxes then copies the restored text into the spinners, replacing any
 * invalid value with its default. The getters read only the text fields and fall back to the
 * defaults when parsing fails.
 */
package edu.umich.wiggie.panels;

import edu.umich.wiggie.DNEAConstants;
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
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Panel for showing and editing the stability selection parameters
 *
 */
public class DNEAStabilityParametersPanel extends DNEAPanel {

	private static final long serialVersionUID = 9023009683252675954L;
	/**
	 * Free-text eta value, checked by a NumberVerifier and read back by getEtaStabSel.
	 */
	private JTextField	etaBox;
	
	// main panel
	private JPanel		stabilityParametersWrapPanel;

	// stability selection properties
	private JTextField	nStabSelRepsBox;
	/**
	 * Hidden store for the subsample spinner's value; it is the field getNSubsampleReps parses.
	 */
	private JTextField  nSubSampleRepsBox;
		
	/**
	 * These spinners are the visible controls for the two repetition counts; their listeners
	 * mirror each change into the hidden text fields.
	 */
	private JSpinner	nStabSelRepsSpinner;
	private JSpinner	nSubSampleRepsSpinner;
	
	/**
	 * Spinner bounds and steps, also used by initializeSpinnersFromTextBoxes to decide whether a
	 * restored value is acceptable.
	 */
	int subSampleRepsMin = 50;
	int subSampleRepsMax = 200;
	int subSampleRepsStep = 25;
	int stabSelRepsMin = 50;
	int stabSelRepsMax = 250;
	int stabSelRepsStep = 10;
	
	 public DNEAStabilityParametersPanel() {
		initializeStickySettings("stabilityParameters", DNEAConstants.DNEA_PROPS_FILE);
	 }
	 
	 public void setupPanel() {
		 
		 // initialize the arrays. just for initialization info files. 
		 initializeArrays();

		 // The spinners must exist before setupParametersPanel, since its grid rows place them.
		 setupSpinners();
		 
		 // panel for the stability selection parameters
		  setupParametersPanel();
		  
		  // set spinner values based on the various text fields
		  initializeSpinnersFromTextBoxes();
		  
		  // vertical box layout
		  setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			 
		  add(Box.createVerticalStrut(2));
		  add(stabilityParametersWrapPanel);
		  add(Box.createVerticalStrut(2));
		 
		  setupTextFieldListeners();

	 }
	 
	 
	private void setupParametersPanel() {
		
		JPanel	stabilityParametersPanel = new JPanel();
			
		JLabel etaLabel = new JLabel("Eta  ");
		// The default eta is shown unless a sticky value replaces it.
		etaBox = makeStickyTextField("eta", DNEAConstants.DEFAULT_ETA_STAB_SEL.toString(),  true);
		etaBox.setInputVerifier(new NumberVerifier(etaBox, "Eta"));
		etaBox.setMaximumSize(new Dimension(Integer.MAX_VALUE,30));
		
		JLabel nStabSelRepsLabel = new JLabel("Stability Selection Reps :  ");
		nStabSelRepsBox = makeStickyTextField("stabSelReps", DNEAConstants.DEFAULT_N_STAB_SEL_REPS.toString(), true);
		nStabSelRepsBox.setInputVerifier(new NumberVerifier(nStabSelRepsBox, "Stability Selection Reps"));
		nStabSelRepsBox.setMaximumSize(new Dimension(Integer.MAX_VALUE,30));
		// Kept hidden but still laid out, so the spinner is the only control the user sees while
		// this field carries the value.
		nStabSelRepsBox.setVisible(false);
		
		JLabel nSubSampleRepsLabel = new JLabel("N Subsample Reps  ");
		nSubSampleRepsBox = makeStickyTextField("subSampleReps", DNEAConstants.DEFAULT_N_SUBSAMPLE_REPS.toString(), true);
		nSubSampleRepsBox.setInputVerifier(new NumberVerifier(nSubSampleRepsBox, "N Subsample Reps"));
		nSubSampleRepsBox.setMaximumSize(new Dimension(Integer.MAX_VALUE,30));
		nSubSampleRepsBox.setVisible(false);
	
		
		LayoutGrid panelGrid = new LayoutGrid();
		
		// Each row splits its width into three equal columns: label, control, and a filler or
		// hidden field.
		panelGrid.addRow(Arrays.asList(
				new LayoutItem(etaLabel, 0.33),
				new LayoutItem(etaBox, 0.33),
				new LayoutItem(new JLabel(""), 0.33)));
		
		panelGrid.addRow(Arrays.asList(
				new LayoutItem(nStabSelRepsLabel, 0.33),
				new LayoutItem(nStabSelRepsSpinner, 0.33),
				new LayoutItem(nStabSelRepsBox, 0.33)));
		
		panelGrid.addRow(Arrays.asList(
				new LayoutItem(nSubSampleRepsLabel, 0.33),
				new LayoutItem(nSubSampleRepsSpinner, 0.33),
				new LayoutItem(nSubSampleRepsBox, 0.33)));

				
		LayoutUtils.doGridLayout(stabilityParametersPanel, panelGrid);
		
		// main panel
		stabilityParametersWrapPanel = new JPanel();
		stabilityParametersWrapPanel.setLayout(new BoxLayout(stabilityParametersWrapPanel, BoxLayout.Y_AXIS));
		TitledBorder stabilityParametersWrapBorder = BorderFactory.createTitledBorder("Stabilty Selection Parameters ");
		stabilityParametersWrapBorder.setTitleFont(boldFontForTitlePanel(stabilityParametersWrapBorder, false));
		stabilityParametersWrapBorder.setTitleColor(DNEAConstants.TITLE_COLOR);
		stabilityParametersWrapPanel.setBorder(stabilityParametersWrapBorder);
		

		
		stabilityParametersWrapPanel.add(stabilityParametersPanel);
		stabilityParametersWrapPanel.add(Box.createVerticalStrut(2));	
		
	}
	
	  /**
	   * Starts the spinners at 100 and 50 within the bounds below.
	   */
	  private void setupSpinners() {
		 
		// spinner models
		  SpinnerModel spinnerModelStabReps =
                  new SpinnerNumberModel(100,
                		  stabSelRepsMin, 
                		  stabSelRepsMax,    
                		  stabSelRepsStep);  //step						 
		 SpinnerModel spinnerModelSubSampleReps =
                 new SpinnerNumberModel(50,
               		  subSampleRepsMin, 
               		  subSampleRepsMax,    
               		  subSampleRepsStep);  //step				
		 
		// stability selection reps spinner
		 nStabSelRepsSpinner = new JSpinner(spinnerModelStabReps);
		 nStabSelRepsSpinner.addChangeListener(new ChangeListener(){
				@Override
				public void stateChanged(ChangeEvent e) {
					// Copies the spinner value into the hidden field as a string, e.g. 110 becomes
					// "110".
					nStabSelRepsBox.setText(((JSpinner)e.getSource()).getValue()+"");
				}						
			});
		 
		// subsample reps spinner
		 nSubSampleRepsSpinner = new JSpinner(spinnerModelSubSampleReps);
		 nSubSampleRepsSpinner.addChangeListener(new ChangeListener(){
					@Override
					public void stateChanged(ChangeEvent e) {
						nSubSampleRepsBox.setText(((JSpinner)e.getSource()).getValue()+"");
					}						
			});
		
	 }
	 
	 /**
	  * Set values in spinners based on the initial values of the text boxes. This is particularly applicable
	  * when initial values have been set via sticky settings. 
	  */
	 private void initializeSpinnersFromTextBoxes() {
	
		 // Accepts a restored stability selection count only if it parses and lies in 50..250; for
		 // example "300" or "abc" leads to the default instead.
		 try {
				Integer nInitialStabSelReps  = Integer.parseInt(nStabSelRepsBox.getText());
				if ((nInitialStabSelReps < stabSelRepsMin)  || (nInitialStabSelReps > stabSelRepsMax)) {
					throw (new Exception("Illegal value"));
				}
				nStabSelRepsSpinner.setValue(nInitialStabSelReps);
			} catch (Exception e) {
				nStabSelRepsSpinner.setValue(DNEAConstants.DEFAULT_N_STAB_SEL_REPS);
			} 
			
			// Subsample counts must also be multiples of 25. For example, "120" gives 120 % 25 =
			// 20, so the default is used, while "150" gives 0 and is kept.
			try {
				Integer nInitialReps  = Integer.parseInt(nSubSampleRepsBox.getText());
				if ((nInitialReps < subSampleRepsMin)  
					|| (nInitialReps > subSampleRepsMax)
					|| ((nInitialReps % subSampleRepsStep) > 0)) {
					throw (new Exception("Illegal value"));
				}
				nSubSampleRepsSpinner.setValue(nInitialReps);
			} catch (Exception e) {
				nSubSampleRepsSpinner.setValue(DNEAConstants.DEFAULT_N_SUBSAMPLE_REPS);
			} 
	 }


	/**
	 * Parses the hidden text field with no range check; text that does not parse gives the
	 * default.
	 */
	public Integer getNStabSelReps() {
		Integer nStabSelReps = DNEAConstants.DEFAULT_N_STAB_SEL_REPS;
		try {
			nStabSelReps = Integer.parseInt(nStabSelRepsBox.getText());
		} catch (Exception e) {
			nStabSelReps = DNEAConstants.DEFAULT_N_STAB_SEL_REPS;
		}
		return nStabSelReps;
	}

	public Integer getNSubsampleReps() {
		Integer nSubsampleReps = DNEAConstants.DEFAULT_N_SUBSAMPLE_REPS;
		try {
			nSubsampleReps  = Integer.parseInt(nSubSampleRepsBox.getText());
		} catch (Exception e) {
			nSubsampleReps = DNEAConstants.DEFAULT_N_SUBSAMPLE_REPS;
		}
		return nSubsampleReps;
	}

	/**
	 * Unparseable eta text, such as an empty field, gives the default eta.
	 */
	public Double getEtaStabSel() {
		Double eta = DNEAConstants.DEFAULT_ETA_STAB_SEL;
		try {
			eta  = Double.parseDouble(etaBox.getText());
		} catch (Exception e) {
			eta = DNEAConstants.DEFAULT_ETA_STAB_SEL;
		}
		return eta;
	}

	
}
