package app.norvator.tv.norvator.ds.models.progselection

import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.ds.models.program.Program

import com.f.a.f
import com.f.a.h
import com.f.a.m

/**
 * Reads a [ProgSelection] (channel id and program) from json.
 */
class MoshiProgSelectionDeserializer(val dp: ServiceComponent) {

    @f
    fun fromJson(jsonReader: m, programAdapter: h<Program>): ProgSelection {
        jsonReader.c()
        jsonReader.e()
        jsonReader.i()
        val channelId = jsonReader.k()
        jsonReader.f()
        // A null program result is replaced by an empty Program, so a ProgSelection built here
        // never holds a null program.
        val program = programAdapter.a(jsonReader) ?: Program()
        jsonReader.d()
        return ProgSelection(channelId, program)
    }
}
