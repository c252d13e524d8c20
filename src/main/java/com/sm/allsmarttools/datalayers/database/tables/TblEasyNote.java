package com.sm.allsmarttools.datalayers.database.tables;

import java.io.Serializable;

/**
 * A note of EasyNote (table TblEasyNote); Serializable so it can travel in an Intent.
 */
public class TblEasyNote implements Serializable {

    private int noteId;
    private String noteTitle;
    private String noteDescription;
    /** Not a column: whether the row is selected in its list. */
    private boolean isSelected;

    public TblEasyNote() {
    }

    public TblEasyNote(int noteId, String noteTitle, String noteDescription) {
        this.noteId = noteId;
        this.noteTitle = noteTitle;
        this.noteDescription = noteDescription;
    }

    public int getNoteId() {
        return noteId;
    }

    public void setNoteId(int noteId) {
        this.noteId = noteId;
    }

    public String getNoteTitle() {
        return noteTitle;
    }

    public void setNoteTitle(String noteTitle) {
        this.noteTitle = noteTitle;
    }

    public String getNoteDescription() {
        return noteDescription;
    }

    public void setNoteDescription(String noteDescription) {
        this.noteDescription = noteDescription;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }
}
