/*
 * Flattens the MostWatched programs of every station in list, in station order, into one new list
 * and skips null program entries.
 */
package app.norvator.tv.norvator.ds.models.program;

import java.util.ArrayList;
import java.util.List;

public class StationProgramList {
	private long expires = 0;
	private List<StationPrograms> list = new ArrayList<StationPrograms>();
	
	public List<Program> getAllPrograms(){
		List<Program> result = new ArrayList<Program>();
		for (StationPrograms stationProgram : list) {
			for (Program program : stationProgram.MostWatched) {
				if(program != null){
				result.add(program);
				}
			}
		}
		return result;
	}
	
}
