/*
 * Room entity for a question's content and sub content in one langId, matched through question_id
 * rather than Question.id; the id is supplied, not generated.
 */
package com.jalbedor.database;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "question_text_table")
public class QuestionText {
    @PrimaryKey
    @ColumnInfo(name = "id")
    public int id;

    @ColumnInfo(name = "lang_id")
    public int langId;

    @ColumnInfo(name = "question_id")
    public int questionId;

    @ColumnInfo(name = "content")
    public String content;

    @ColumnInfo(name = "sub_content")
    public String subContent;

    public QuestionText(@NonNull int id, int langId, int questionId, String content, String subContent) {
        this.id = id;
        this.langId = langId;
        this.questionId = questionId;
        this.content = content;
        this.subContent = subContent;
    }
}
