package interfaces

import com.sm.allsmarttools.datalayers.database.tables.TblEasyNote

/** Note list rows (EasyNoteAdapter → EasyNoteActivity): selection toggled, or opened for editing. */
interface EasyNoteClickListener {
    fun onNoteSelected(note: TblEasyNote, position: Int)
    fun onNoteClick(note: TblEasyNote)
}
