/*
 * Orders occupations by ascending r, setting the group order in the presenter's TreeMap. Null
 * arguments throw.
 */
package app.norvator.tv.norvator.details2.moreinfo

import app.norvator.tv.norvator.ds.models.program.Credit

import java.util.Comparator

object OccupationComparator : Comparator<Credit.Occupation> {
    override fun compare(occupation1: Credit.Occupation?, occupation2: Credit.Occupation?): Int {
        return occupation1!!.r - occupation2!!.r
    }
}
