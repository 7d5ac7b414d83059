/*
 * Room result pairing an Answer with every AnswerText whose answer_id equals the answer's id.
 */
package com.jalbedor.database;

import androidx.annotation.NonNull;
import androidx.room.Embedded;
import androidx.room.Relation;

import java.util.List;

public class AnswerAllText {
    @Embedded
    public Answer answer;

    @Relation(
            parentColumn = "id",
            entityColumn = "answer_id"
    )
    @NonNull
    public List<AnswerText> answerTexts;
}
