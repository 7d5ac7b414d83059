/*
 * Room entity for one survey question, holding its type, mode, min and max bounds and extra data.
 * questionId, not the primary key id, links it to its QuestionText and Answer rows.
 */
package com.jalbedor.database;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "question_table")
public class Question {

    @PrimaryKey
    @ColumnInfo(name = "id")
    public int id;

    @ColumnInfo(name = "question_id")
    public int questionId;

    @ColumnInfo(name = "question_order")
    public int questionOrder;

    @ColumnInfo(name = "type")
    public String type;

    @ColumnInfo(name = "min")
    public int min;

    @ColumnInfo(name = "max")
    public int max;

    @ColumnInfo(name = "extra")
    public String extra;

    @ColumnInfo(name = "mode")
    public String mode;

    public Question(@NonNull int id, int questionId, int questionOrder, String type, int min, int max, String mode, String extra) {
        this.id = id;
        this.questionId = questionId;
        this.questionOrder = questionOrder;
        this.type = type;
        this.min = min;
        this.max = max;
        this.extra = extra;
        this.mode = mode;
    }

    /**
     * True only when mode equals "SKIP" exactly, case included; a null mode throws
     * NullPointerException.
     */
    public boolean skip() {
        return mode.equals("SKIP");
    }
}
