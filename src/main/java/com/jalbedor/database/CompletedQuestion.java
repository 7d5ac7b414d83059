/*
 * Room entity for rows queued for upload: each row is either a recorded answer or, when questionId
 * is -1, a header marking a questionnaire started at startTime.
 */
package com.jalbedor.database;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "completed_question_table")
public class CompletedQuestion {

    /**
     * Left at 0 by the constructor and assigned by Room on insert; deleting a list matches rows by
     * this key.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    public long id;

    @ColumnInfo(name = "question_time")
    public long questionTime;

    @ColumnInfo(name = "start_time")
    public long startTime;

    @ColumnInfo(name = "question_id")
    public int questionId;

    @ColumnInfo(name = "number")
    public int number;

    @ColumnInfo(name = "text")
    public String text;

    public CompletedQuestion(long questionTime, long startTime, int questionId, int number, String text) {
        this.questionTime = questionTime;
        this.startTime = startTime;
        this.questionId = questionId;
        this.number = number;
        this.text = text;
    }
}
