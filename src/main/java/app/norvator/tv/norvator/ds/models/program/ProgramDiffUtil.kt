package app.norvator.tv.norvator.ds.models.program

object ProgramDiffUtil {

    /**
     * The same broadcast: same locId, start and end. Two nulls are the same; one null is not.
     */
    @JvmStatic
    fun areTheSame(first: Program?, second: Program?): Boolean {
        if (first == null || second == null) return first === second
        return first.locId == second.locId && first.startTime == second.startTime && first.endTime == second.endTime
    }

    /**
     * Adds to [target] every program of [source] that it does not hold yet, and keeps [target]
     * ordered by start time. [source] is left as it is.
     */
    @JvmStatic
    fun combineWithoutRepeating(source: List<Program>, target: MutableList<Program>) {
        for (program in source) {
            if (target.none { areTheSame(it, program) }) {
                target.add(program)
            }
        }
        target.sortBy { it.startTime }
    }
}
