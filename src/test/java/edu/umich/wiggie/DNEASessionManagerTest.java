/*
 * Fills a session manager's map with sessions whose tuning start and NetGSA end stamps mark them
 * completed, running or unstarted. It then checks that getNMostRecent lists either the completed
 * sessions alone or every started one, newest first. Last, it saves the manager to the real
 * configuration directory and checks that the Session History panel shows the same two lists.
 */
package edu.umich.wiggie;

import static org.junit.Assert.assertEquals;

import edu.umich.wiggie.panels.DNEACompletedSessionsPanel;
import edu.umich.wiggie.panels.DNEASessionsPanel;
import edu.umich.wiggie.util.DNEAUtils;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

import org.junit.Test;

/**
 * Session History: which saved sessions count as completed or started, and their order.
 */
public class DNEASessionManagerTest {

	/**
	 * Uses the name as both uuid and map key, so sessionNamesShown can match a label's text
	 * against the map's keys.
	 */
	private static DNEASession session(DNEASessionManager manager, String name, String start,
			String end) {
		DNEASession session = new DNEASession();
		session.setUuid(name);
		session.setSessionName(name);
		session.getSessionProgress().setTuningStart(start);
		session.getSessionProgress().setNetGSAEnd(end);
		manager.getMap().put(name, session);
		return session;
	}

	private static List<String> names(List<DNEASession> sessions) {
		List<String> names = new ArrayList<String>();
		for (DNEASession session : sessions) {
			names.add(session.getSessionName());
		}
		return names;
	}

	private static List<String> sessionNamesShown(DNEACompletedSessionsPanel list,
			DNEASessionManager manager) {
		List<String> names = new ArrayList<String>();
		// Labels whose text is not a session name, such as headings, are skipped; the rest keep
		// their depth-first order.
		for (JLabel label : WindowTestSupport.findAll(list, JLabel.class, l -> true)) {
			if (manager.getMap().containsKey(label.getText())) {
				names.add(label.getText());
			}
		}
		return names;
	}

	@Test
	public void completedAndStartedSessionsComeNewestFirst() throws Exception {
		DNEASessionManager manager = new DNEASessionManager();
		session(manager, "early", "01/02/2026 09:00:00", "01/03/2026 10:00:00");
		session(manager, "late", "01/04/2026 09:00:00", "01/05/2026 08:00:00");
		DNEASession running = session(manager, "running", "01/06/2026 09:00:00", "-");
		session(manager, "unstarted", "-", "-");

		// The true flag keeps only sessions with an end stamp. The unstarted session, whose start
		// is "-", is in neither list.
		assertEquals(List.of("late", "early"), names(manager.getNMostRecent(10, true)));
		assertEquals(List.of("running", "late", "early"), names(manager.getNMostRecent(10, false)));
		assertEquals("-", running.getSessionProgress().getNetGSAEnd());

		DNEAUtils.ensureDNEAConfigDirectoryExists();
		// The panel reads its sessions from this stored property, so the manager is saved before
		// setupPanel runs.
		DNEAUtils.setDNEAObjectProp(DNEAConstants.DNEA_SESSION_PROPS_FILE,
				DNEAConstants.SESSION_INFO_KEY, manager);
		DNEASessionsPanel history = new DNEASessionsPanel();
		history.setupPanel();
		// findAll returns the panels in depth-first order, in which the started list comes before
		// the completed one.
		List<DNEACompletedSessionsPanel> lists = WindowTestSupport.findAll(history,
				DNEACompletedSessionsPanel.class, p -> true);
		assertEquals(List.of("late", "early"), sessionNamesShown(lists.get(1), manager));
		assertEquals(List.of("running"), sessionNamesShown(lists.get(0), manager));
	}
}
