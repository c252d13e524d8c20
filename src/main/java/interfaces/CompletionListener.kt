package interfaces

import com.sm.allsmarttools.datalayers.database.tables.EventReminderTbl

/** Event list rows (EventReminderAdapter → AllEventActivity): selection toggled, or opened. */
interface CompletionListener {
    fun onItemSelected(eventReminderTbl: EventReminderTbl, pos: Int)
    fun onItemClick(eventReminderTbl: EventReminderTbl)
}
