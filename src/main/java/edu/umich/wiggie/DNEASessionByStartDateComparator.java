/*
 * Orders sessions with no start date first, then the others newest tuning start first.
 */
package edu.umich.wiggie;

import java.io.Serializable;
import java.util.Comparator;

public class DNEASessionByStartDateComparator implements Comparator<DNEASession>, Serializable {

	public DNEASessionByStartDateComparator() {}

	@Override
	public int compare(DNEASession o1, DNEASession o2) {
		if (o1.grabStartDate() == null && o2.grabStartDate() == null)
			return 0;
		if (o1.grabStartDate() == null)
			return -1;
		if (o2.grabStartDate() == null)
			return 1;
		// Comparing o2 to o1 puts later dates earlier.
		return o2.grabStartDate().compareTo(o1.grabStartDate());
	}

}
