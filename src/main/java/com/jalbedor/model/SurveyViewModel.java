/*
 * Exposes survey data to the UI. The questions LiveData is fetched once in the constructor and
 * reused, while languages are fetched again on each call. Survey download is handed to
 * SurveyWorker as unique work. The image-question read and the answer update run on a fresh
 * single-thread executor. The image-question result is posted back to the main looper through a
 * Result callback.
 */
package com.jalbedor.model;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.jalbedor.database.Answer;
import com.jalbedor.database.AnswerAllText;
import com.jalbedor.database.CompletedQuestion;
import com.jalbedor.database.Language;
import com.jalbedor.database.QuestionAllAnswers;
import com.jalbedor.interfaces.Result;
import com.jalbedor.worker.SurveyWorker;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SurveyViewModel extends AndroidViewModel {
    public final SurveyRepository repository;
    public final LiveData<List<QuestionAllAnswers>> questions;

    /**
     * Keeping questions in a final field means every observer of getQuestions shares the one
     * LiveData the repository produced here.
     */
    public SurveyViewModel(Application application) {
        super(application);
        repository = new SurveyRepository(application);
        questions = repository.getQuestions();
    }

    /**
     * Asks the repository anew on each call, unlike getQuestions, so each caller may get a
     * different LiveData.
     */
    public LiveData<List<Language>> getLanguages() {
        return repository.getLanguages();
    }

    public LiveData<List<QuestionAllAnswers>> getQuestions() {
        return questions;
    }

    /**
     * Returns nothing; with REPLACE under SurveyWorker.TAG, a second call cancels pending or
     * running survey work and starts over, so at most one such job is active.
     */
    public void getSurvey(Context context) {
        Log.d("worker", "model");
        OneTimeWorkRequest surveyWorkRequest = new OneTimeWorkRequest.Builder(SurveyWorker.class).build();

        WorkManager
                .getInstance(context)
                .beginUniqueWork(
                        SurveyWorker.TAG,
                        ExistingWorkPolicy.REPLACE,
                        surveyWorkRequest
                ).enqueue();
    }

    /**
     * Runs on the caller's thread, so the caller must already be off the main thread.
     */
    public void insertCompletedQuestions(List<CompletedQuestion> cq) {
        repository.insertCompletedQuestions(cq);
    }

    public void getQuestionWithImg(final Result result) {
        // A new executor per call; shutdown right after execute still lets the queued task finish,
        // after which the thread ends.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final List<AnswerAllText> items = repository.getQuestionWithImg().answerAllTexts;

                // The list is read off the main thread and then posted to the main looper, so
                // result.get may touch views.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        result.get(items);
                    }
                });
            }
        });
        executor.shutdown();
    }

    public void updateAnswers(final List<Answer> answers) {
        // Fire and forget: no callback, so callers are not told when or whether the update lands.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                repository.updateAnswers(answers);
            }
        });
        executor.shutdown();
    }
}
