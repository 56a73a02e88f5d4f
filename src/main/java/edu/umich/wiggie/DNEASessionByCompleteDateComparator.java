/*
 * Orders sessions with no completion date first, then the others newest completion first.
 */
package edu.umich.wiggie;

import java.io.Serializable;
import java.util.Comparator;

public class DNEASessionByCompleteDateComparator implements Comparator<DNEASession>, Serializable {
	
	public DNEASessionByCompleteDateComparator() {}

	@Override
	public int compare(DNEASession o1, DNEASession o2) {
		if (o1.grabCompleteDate() == null && o2.grabCompleteDate() == null)
			return 0;
		if (o1.grabCompleteDate() == null)
			return -1;
		if (o2.grabCompleteDate() == null)
			return 1;
		// Comparing o2 to o1 reverses the natural date order.
		return o2.grabCompleteDate().compareTo(o1.grabCompleteDate());
	}
	
}
