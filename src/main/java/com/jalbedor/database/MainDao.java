/*
 * Room data access for the survey: LiveData reads of languages, questions and queued completed
 * rows, a single call that inserts a whole survey, and deletes that clear each table.
 */
package com.jalbedor.database;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import java.util.List;

@Dao
public interface MainDao {

    @Query("SELECT * FROM language_table")
    public LiveData<List<Language>> getLanguages();

    @Transaction
    @Query("SELECT * FROM question_table")
    public LiveData<List<QuestionAllAnswers>> getQuestions();

    @Transaction
    @Query("SELECT * FROM question_table WHERE type='INSERT'LIMIT 1 ")
    public QuestionAllAnswers getQuestionWithImg();

    @Update
    void updateAnswers(List<Answer> answers);

    /**
     * Oldest start_time first, capped at num rows; the LiveData emits again whenever the table
     * changes.
     */
    @Query("SELECT * FROM completed_question_table ORDER BY start_time ASC LIMIT :num")
    public LiveData<List<CompletedQuestion>> getCompletedQuestions(int num);

    /**
     * Synchronous read of every row; Room rejects it on the main thread unless main-thread queries
     * are allowed.
     */
    @Query("SELECT * FROM completed_question_table")
    public List<CompletedQuestion> hasCompletedQuestions();

    /**
     * Inserts all five lists in one transaction under the default ABORT strategy, so any existing
     * id fails the whole insert.
     */
    @Insert 
    public void insertSurvey(List<Language> languages, List<Question> question, List<QuestionText> questionTexts, List<Answer> answers, List<AnswerText> answerTexts);

    @Insert
    public void insertCompletedQuestions(List<CompletedQuestion> questions);

    @Query("DELETE FROM question_table")
    public void deleteAllQuestions();

    /**
     * The text tables are cleared too, since a new survey restarts their ids at 1.
     */
    @Query("DELETE FROM question_text_table")
    public void deleteAllQuestionTexts();

    @Query("DELETE FROM answer_text_table")
    public void deleteAllAnswerTexts();

    @Query("DELETE FROM answer_table")
    public void deleteAllAnswers();

    @Query("DELETE FROM language_table")
    public void deleteAllLanguages();

    @Query("DELETE FROM completed_question_table")
    public void deleteAllCompletedQuestions();

    /**
     * Matches by primary key id, so only rows that were actually stored are removed.
     */
    @Delete
    public void deleteCompletedQuestions(List<CompletedQuestion> questions);
}
