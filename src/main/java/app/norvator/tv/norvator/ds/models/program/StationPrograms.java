/*
 * Holds a station id and its most-watched programs, which StationProgramList reads.
 */
package app.norvator.tv.norvator.ds.models.program;

import java.util.ArrayList;
import java.util.List;

public class StationPrograms {
	long StationId;
	List<Program> MostWatched = new ArrayList<Program>();
}
