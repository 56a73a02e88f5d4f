package edu.umich.wiggie.panels;

import edu.umich.wiggie.DNEAConstants;
import edu.umich.wiggie.DNEASession;
import edu.umich.wiggie.DNEASessionManager;
import edu.umich.wiggie.util.DNEAUtils;
import edu.umich.wld.LayoutUtils;
import edu.umich.wld.panels.BinnerPanel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Panel holding completed or pending sessions
 *
 */
public class DNEASessionsPanel extends BinnerPanel {

	/**
	 * The same panel type serves both the completed and the pending list.
	 */
	private DNEACompletedSessionsPanel	completedSessionsPanel;
	private DNEACompletedSessionsPanel  pendingSessionsPanel;

	private JPanel		sessionsWrapPanel;
		
	private Map<String, DNEASession>	completedSessionMap = new HashMap<String, DNEASession>();
	private Map<String, DNEASession>    pendingSessionMap = new HashMap<String, DNEASession>();
	 
	 public void setupPanel() {
		 
		 // fetch the sessions, ones to be displayed
		 DNEASessionManager sessionManager = null;
		 // Any failure reading the saved session manager falls back to an empty one below.
		 try {
			 sessionManager = DNEAUtils.getDNEAObjectProp(DNEAConstants.DNEA_SESSION_PROPS_FILE,  
							 DNEAConstants.SESSION_INFO_KEY, DNEASessionManager.class);

		 } catch (Exception e) {
			 // ignore; a new session manager is used below
		 }
		 
		 if (sessionManager == null) sessionManager = new DNEASessionManager();
		 
		 List<DNEASession> mostRecentComplete = sessionManager.getNMostRecent(10, true);
		 // The pending list holds the two most recently started sessions that are still pending.
		 List<DNEASession> mostRecentPending = sessionManager.getNMostRecent(Integer.MAX_VALUE, false);
		 mostRecentPending.removeIf(session -> !session.analysisIsPending());
		 mostRecentPending = mostRecentPending.subList(0, Math.min(2, mostRecentPending.size()));
		 // Drives the padding below: fewer sessions get more blank lines.
		 int nTotalSessions = mostRecentComplete.size()+ mostRecentPending.size();

		 // initialize the arrays. just for initialization info files. 
		 initializeArrays();
		 
		 // set up a panel for completed and pending sessions
		 // last 10 completed sessions
		 completedSessionsPanel = new DNEACompletedSessionsPanel();
		 completedSessionsPanel.setupPanel(mostRecentComplete, "Completed Analyses");
		 
		 // last 2 pending sessions
		 pendingSessionsPanel = new DNEACompletedSessionsPanel();
		 pendingSessionsPanel.setupPanel(mostRecentPending, "Pending Analyses");
		 
		 // wrap the sessions in this panel
		 sessionsWrapPanel = new JPanel();
		 sessionsWrapPanel.setLayout(new BoxLayout(sessionsWrapPanel, BoxLayout.Y_AXIS));
		 TitledBorder sessionsWrapBorder = BorderFactory.createTitledBorder("Session History");
		 sessionsWrapBorder.setTitleFont(boldFontForTitlePanel(sessionsWrapBorder, false));
		 sessionsWrapBorder.setTitleColor(DNEAConstants.TITLE_COLOR);
		 sessionsWrapPanel.setBorder(sessionsWrapBorder);

		 add(Box.createVerticalStrut(1));
		 // These three lines are added before the layout is set; BoxLayout then still lays them
		 // out as children, above the history.
		 add(new JPanel());
		 add(Box.createVerticalStrut(1));
		 sessionsWrapPanel.add(pendingSessionsPanel);
		 sessionsWrapPanel.add(Box.createVerticalStrut(10));
		 sessionsWrapPanel.add(completedSessionsPanel);
		 sessionsWrapPanel.add(Box.createVerticalStrut(1));
		 
		 // vertical box layout
		 setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		 
		 add(Box.createVerticalStrut(1));
		 add(sessionsWrapPanel);
		 
		 // Pads short histories so the panel keeps its height, e.g. 6 sessions give 5*(10-6)=20
		 // lines; 10 or more give none.
		 LayoutUtils.addBlankLines(this, 5*Math.max((10-nTotalSessions), 0));
		 
		 add(Box.createVerticalStrut(1));
	 }
	 
}
