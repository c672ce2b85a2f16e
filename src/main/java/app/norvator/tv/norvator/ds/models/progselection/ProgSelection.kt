/*
 * Pairs a channel id with a program, as the deserializer reads them.
 */
package app.norvator.tv.norvator.ds.models.progselection

import app.norvator.tv.norvator.ds.models.program.Program

data class ProgSelection(
        val channelId: String,
        val program: Program
)
