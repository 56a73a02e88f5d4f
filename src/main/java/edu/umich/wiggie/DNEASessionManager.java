/*
 * Keeps sessions keyed by UUID and picks the most recent ones, by completion or by start time.
 * getNMostRecent filters the map's sessions, sorts them with one of the two date comparators and
 * keeps the first n. getUUIDsForNMostRecent turns that list into UUIDs in the same order.
 */
package edu.umich.wiggie;


import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DNEASessionManager implements Serializable {

	private static final long serialVersionUID = -8988319016758257697L;

	private Map<String, DNEASession> map;

	public DNEASessionManager() {
		map = new HashMap<String, DNEASession>();
	}


	/**
	 * Stores the caller's map itself, so later changes to it show through here.
	 */
	public DNEASessionManager(Map<String, DNEASession> map) {
		this.map = map;
	}

	public Map<String, DNEASession> getMap() {
		return map;
	}

	public void setMap(Map<String, DNEASession> map) {
		this.map = map;
	}

	public DNEASession grabSessionForUUID(String uuid) {
		return map.get(uuid);
	}

	public List<String> getUUIDsForNMostRecent(int nSessions, Boolean completedSessions){
		List<String> recentUUIDs = new ArrayList<String>();
		List<DNEASession> targetSessions = getNMostRecent(nSessions, completedSessions);
		if (targetSessions == null)
			return recentUUIDs;
		for(int i = 0; i < targetSessions.size(); i++){
			recentUUIDs.add(targetSessions.get(i).getUuid());
		}
		return recentUUIDs;
	}
	
	/**
	 * A null completedSession keeps every session; true keeps only completed ones, ordered by
	 * completion date; false keeps those with a tuning start, completed ones included, ordered by
	 * start date.
	 */
	public List<DNEASession> getNMostRecent(int nSessions, Boolean completedSession) {
		List<DNEASession> allSessions = new ArrayList<DNEASession>();
		if (map == null) {
			return allSessions;
		}
		
		
		for (String key : map.keySet()) {
			if (completedSession == null) { //no filtering by complete
				allSessions.add(map.get(key));
				continue;
			}
			else if(completedSession && !map.get(key).analysisIsComplete()) { //(get most recently completed)
				//call not complete, therefore skip
				continue;
			}
			//don't add if not started
			else if (!completedSession && !map.get(key).analysisHasStartDate()) {
				continue;
			}
			allSessions.add(map.get(key)); //add when we've skipped those not viable
		}
		// The comparators put sessions without a parseable date first, so these can take top-n
		// places ahead of dated ones.
		if (completedSession != null) {
			if (completedSession) { //grab most recently completed
				Collections.sort(allSessions, new DNEASessionByCompleteDateComparator());
			}
			else { //grab most recently started
				Collections.sort(allSessions, new DNEASessionByStartDateComparator());
			}
			
		}
		else {
			Collections.sort(allSessions, new DNEASessionByStartDateComparator());
		}
		List<DNEASession> targetSessions = new ArrayList<DNEASession>();
		// Caps the result at the sessions available: n = 5 with 3 candidates returns 3, and an n
		// of zero or less returns an empty list.
		int upper = Math.min(nSessions, allSessions.size());
		for(int k = 0; k < upper; k++){
			targetSessions.add(allSessions.get(k));
		}
		return targetSessions;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (DNEASession session : map.values()) {
			sb.append(session.toString());
		}
		return sb.toString();
	}	

}
