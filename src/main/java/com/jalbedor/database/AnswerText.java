/*
 * Room entity holding one answer's text for one langId, matched to its Answer through answerId;
 * the id is supplied, not generated.
 */
package com.jalbedor.database;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "answer_text_table")
public class AnswerText {

    @PrimaryKey
    @ColumnInfo(name = "id")
    public int id;

    @ColumnInfo(name = "lang_id")
    public int langId;

    @ColumnInfo(name = "answer_id")
    public int answerId;

    @ColumnInfo(name = "content")
    public String content;

    public AnswerText(@NonNull int id, int langId, int answerId, String content) {
        this.id = id;
        this.langId = langId;
        this.answerId = answerId;
        this.content = content;
    }

    @Override
    public String toString() {
        // Log text listing every column of the row.
        return "ID " + Integer.toString(id) + " LID " + Integer.toString(langId) + " AID " + Integer.toString(answerId) + " CONTENT " + content;
    }
}
