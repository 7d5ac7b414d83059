/*
 * Room result bundling a Question with every QuestionText and every Answer (with its texts) whose
 * question_id equals the question's question_id, not its id.
 */
package com.jalbedor.database;

import androidx.annotation.NonNull;
import androidx.room.Embedded;
import androidx.room.Relation;

import java.util.List;

public class QuestionAllAnswers {
    @Embedded
    public Question question;

    @Relation(
            parentColumn = "question_id",
            entityColumn = "question_id"
    )
    @NonNull
    public List<QuestionText> questionTexts;

    @Relation(
            parentColumn = "question_id",
            entityColumn = "question_id",
            entity = Answer.class
    )
    @NonNull
    public List<AnswerAllText> answerAllTexts;
}
