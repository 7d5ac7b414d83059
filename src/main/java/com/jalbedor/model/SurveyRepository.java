/*
 * Gives view-model code one object for survey data, backed by the local database DAO and the
 * shared network request handler. Reads of languages, questions and completed questions come back
 * from the DAO, some as LiveData. Survey download, file download and report posting go through the
 * request handler and block until the HTTP call ends. Nothing is cached here, and each method
 * makes one DAO or handler call, except deleteAll, which runs six DAO deletes in turn.
 */
package com.jalbedor.model;

import android.content.Context;

import androidx.lifecycle.LiveData;

import com.jalbedor.database.Answer;
import com.jalbedor.database.AnswerText;
import com.jalbedor.database.CompletedQuestion;
import com.jalbedor.database.Language;
import com.jalbedor.database.MainDao;
import com.jalbedor.database.MainDatabase;
import com.jalbedor.database.Question;
import com.jalbedor.database.QuestionAllAnswers;
import com.jalbedor.database.QuestionText;
import com.jalbedor.network.RequestHandler;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import okhttp3.ResponseBody;

public class SurveyRepository {
    public MainDao mainDao;
    public RequestHandler requestHandler;

    /**
     * Needs a Context because the database lookup takes one; the handler comes from the static
     * instance, so all repositories share one Retrofit client.
     */
    public SurveyRepository(Context context) {
        MainDatabase db = MainDatabase.getDatabase(context);
        mainDao = db.mainDao();
        requestHandler = RequestHandler.getInstance();
    }

    public LiveData<List<Language>> getLanguages() {
        return mainDao.getLanguages();
    }

    public LiveData<List<QuestionAllAnswers>> getQuestions() {
        return mainDao.getQuestions();
    }

    /**
     * Blocks the calling thread for the whole HTTP call and may return null, so call it from a
     * background thread and check the result.
     */
    public JsonObject getSurvey(String deviceID) {
        return requestHandler.getSurvey(deviceID);
    }

    /**
     * All five lists go to one DAO call, so whether they are written together is decided by
     * MainDao.insertSurvey.
     */
    public void insertSurvey(List<Language> languages, List<Question> questions, List<QuestionText> questionTexts, List<Answer> answers, List<AnswerText> anwserTexts) {
        mainDao.insertSurvey(languages, questions, questionTexts, answers, anwserTexts);
    }

    /**
     * Six separate deletes, so a failure partway leaves the earlier tables already cleared;
     * completed questions are wiped along with the survey.
     */
    public void deleteAll() {
        mainDao.deleteAllLanguages();
        mainDao.deleteAllQuestions();
        mainDao.deleteAllQuestionTexts();
        mainDao.deleteAllAnswerTexts();
        mainDao.deleteAllAnswers();
        mainDao.deleteAllCompletedQuestions();
    }

    /**
     * Returns the raw body or null; the caller must read and close it.
     */
    public ResponseBody downloadFile(String fileUrl) {
        return requestHandler.downloadFile(fileUrl);
    }

    public void insertCompletedQuestions(List<CompletedQuestion> cq) {
        mainDao.insertCompletedQuestions(cq);
    }

    public LiveData<List<CompletedQuestion>> getCompletedQuestions(int limit) {
        return mainDao.getCompletedQuestions(limit);
    }

    /**
     * Returns the list itself rather than a flag; the caller judges emptiness from its size.
     */
    public List<CompletedQuestion> hasCompletedQuestions() {
        return mainDao.hasCompletedQuestions();
    }

    public void deleteCompletedQuestions(List<CompletedQuestion> cq) {
        mainDao.deleteCompletedQuestions(cq);
    }

    /**
     * True only when the server's reply list starts with "OK".
     */
    public boolean makeReport(JsonArray jsonArray) {
        return requestHandler.makeReport(jsonArray);
    }

    public QuestionAllAnswers getQuestionWithImg() {
        return mainDao.getQuestionWithImg();
    }

    public void updateAnswers(List<Answer> answers) {
        mainDao.updateAnswers(answers);
    }
}
