/*
 * Room entity for one selectable answer. questionId ties it to its question, and AnswerText rows
 * point back to it through answer_id. The id is supplied by the caller rather than generated, so
 * inserted rows must already carry their ids.
 */
package com.jalbedor.database;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "answer_table")
public class Answer {

    @PrimaryKey
    @ColumnInfo(name = "id")
    public int id;

    @ColumnInfo(name = "order")
    public int order;

    @ColumnInfo(name = "question_id")
    public int questionId;

    @ColumnInfo(name = "next")
    public int next;

    @ColumnInfo(name = "type")
    public String type;

    @ColumnInfo(name = "action")
    public String action;

    @ColumnInfo(name = "isHidden")
    public boolean isHidden;

    @ColumnInfo(name = "image")
    public String image;

    /**
     * Arguments follow the column order, with isHidden and image last, so positional callers must
     * keep that sequence.
     */
    public Answer(@NonNull int id, int order, int questionId, int next, String type, String action, boolean isHidden, String image) {
        this.id = id;
        this.order = order;
        this.questionId = questionId;
        this.next = next;
        this.type = type;
        this.action = action;
        this.isHidden = isHidden;
        this.image = image;
    }

    @Override
    public String toString() {
        // Log text only; action, isHidden and image are left out.
        return "ID " + Integer.toString(id) + " ORDER " + Integer.toString(order) + " QID " + Integer.toString(questionId) + " NEXT " + Integer.toString(next) + " TYPE " + type;
    }
}
