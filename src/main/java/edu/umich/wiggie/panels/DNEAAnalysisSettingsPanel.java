/*
 * Stacks four parameter sub-panels vertically and turns their current values into one DNEASettings
 * object. The constructor stores the template and runs setupPanel, so the sub-panels exist before
 * getCurrentSettings reads from them. Each call to getCurrentSettings starts from the template, or
 * from a fresh object, and overwrites the tuning, stability, NetGSA and additional fields.
 */
package edu.umich.wiggie.panels;

import edu.umich.wiggie.DNEASettings;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class DNEAAnalysisSettingsPanel extends DNEAPanel {

	private static final long serialVersionUID = -6864653805022678254L;

	// Panels:
	private DNEATuningParametersPanel tuningParametersPanel;
	private DNEANetGSAParametersPanel netGSAParametersPanel;
	private DNEAAdditionalParametersPanel dneaAdditionalParametersPanel;
	private DNEAStabilityParametersPanel stabilityParametersPanel;

	// Template copied by getCurrentSettings(); may be null.
	private DNEASettings templateSettings;

	public DNEAAnalysisSettingsPanel(DNEASettings settings) {
		templateSettings = settings;
		// Calling setupPanel again would replace the sub-panel fields and add a second set of
		// components to this panel.
		setupPanel();

	}

	public void setupPanel() {
		tuningParametersPanel = new DNEATuningParametersPanel();
		tuningParametersPanel.setupPanel();

		netGSAParametersPanel = new DNEANetGSAParametersPanel();
		netGSAParametersPanel.setupPanel();

		dneaAdditionalParametersPanel = new DNEAAdditionalParametersPanel();
		dneaAdditionalParametersPanel.setupPanel();

		stabilityParametersPanel = new DNEAStabilityParametersPanel();
		stabilityParametersPanel.setupPanel();

		// The on-screen order (tuning, stability, NetGSA, additional) differs from the
		// construction order; a 36-pixel strut closes the column.
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(Box.createVerticalStrut(1));
		add(new JPanel());
		add(Box.createVerticalStrut(1));
		add(tuningParametersPanel);
		add(Box.createVerticalStrut(1));
		add(stabilityParametersPanel);
		add(Box.createVerticalStrut(1));
		add(netGSAParametersPanel);
		add(Box.createVerticalStrut(1));
		add(dneaAdditionalParametersPanel);
		add(Box.createVerticalStrut(36));
	}

	public DNEASettings getCurrentSettings() {
		// With a null template, a new DNEASettings is used. Any field not overwritten below keeps
		// whatever makeInitializedCopy or the constructor gave it.
		DNEASettings settings = (templateSettings == null ? (new DNEASettings())
				: templateSettings.makeInitializedCopy());
		settings.setLambdaMax(tuningParametersPanel.getMaxLambda());
		settings.setLambdaMin(tuningParametersPanel.getMinLambda());
		settings.setStepsize(tuningParametersPanel.getStepsize());
		settings.setEtaTuning(tuningParametersPanel.getEtaTuning());

		settings.setnStabSelReps(stabilityParametersPanel.getNStabSelReps());
		settings.setnSubSampReps(stabilityParametersPanel.getNSubsampleReps());
		settings.setEtaStabSel(stabilityParametersPanel.getEtaStabSel());

		settings.setTau(netGSAParametersPanel.getTau());
		settings.setFdrCutoff(netGSAParametersPanel.getFDRCutoff());
		settings.setEps(netGSAParametersPanel.getEps());

		settings.setRandomSeed(dneaAdditionalParametersPanel.getRandomSeed());
		settings.setRegisteredEmail(dneaAdditionalParametersPanel
				.getRegisteredEmail());
		return settings;
	}
}
