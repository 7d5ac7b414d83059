/*
 * Collects finished answers stored on the device and sends them to the server as one JSON array.
 * Once a report succeeds, it deletes the sent rows. The constructor observes up to 50 completed
 * rows and caches the newest list in questions. process reads that cache, so it returns false
 * until the observer has delivered a non-empty list. Each row becomes one of two objects, both
 * carrying deviceId: a header object when questionId is -1, or an answer object otherwise.
 */
package com.jalbedor;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.jalbedor.database.CompletedQuestion;
import com.jalbedor.manager.SettingsManager;
import com.jalbedor.model.SurveyRepository;
import com.jalbedor.util.DeviceUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Ez az osztály küld el adatokat a szervernek
 * A válaszok elküldése csak akkor történik, amikor van internet
 */

public class AnswerHandler {
    public final static String TAG = AnswerHandler.class.getSimpleName();
    /**
     * Set by the observer on every change, replacing the whole list; null until the first
     * delivery.
     */
    public List<CompletedQuestion> questions;
    public String deviceId;

    public AnswerHandler(Context context, LifecycleOwner lifecycleOwner, String deviceId) {
        SurveyRepository surveyRepository = new SurveyRepository(context);
        this.deviceId = deviceId;

        //Betölti a adatbázisból a kész válaszokat
        LiveData<List<CompletedQuestion>> liveData = surveyRepository.getCompletedQuestions(50);
        // LiveData delivers only while lifecycleOwner is at least STARTED and drops the observer
        // when it is destroyed, so the cache stops updating after that.
        liveData.observe(lifecycleOwner, new Observer<List<CompletedQuestion>>() {
            @Override
            public void onChanged(List<CompletedQuestion> completedQuestions) {
                questions = completedQuestions;
                Log.d(TAG, Integer.toString(completedQuestions.size()));
            }
        });
    }

    public boolean process(Context context) {
        Log.d(TAG, "running");
        // Reads the field once, so the list that is checked, sent and deleted is the same one even
        // if the observer swaps questions meanwhile.
        List<CompletedQuestion> tmp = questions;
        // A missing list, an empty list or no connection all skip sending and return false.
        if (tmp != null && tmp.size() > 0 && DeviceUtil.isOnline(context)) {
            SurveyRepository surveyRepository = new SurveyRepository(context);

            try {
                JsonArray array = new JsonArray();
                for (CompletedQuestion question : tmp) {
                    array.add(
                            question.questionId == -1 ? createNewQuestionnaire(question.startTime, context) : createQuestionJsonObject(question)
                    );
                }

                //Ha sikerült elküldenie az adatokat, törli az adatbázisból a kész válaszokat
                if (surveyRepository.makeReport(array)) {
                    // Deletes only the rows in the snapshot that was sent, so rows stored after it
                    // stay queued for the next call.
                    surveyRepository.deleteCompletedQuestions(tmp);
                    return true;
                }
            } catch (Exception e) {
                // Any failure while building or sending ends in false with the rows kept, so they
                // are retried on a later call.
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Answer row marked with fej "0"; every value is written as a string, and questionTime is
     * divided by 1000 with truncation, so 12345678 becomes "12345".
     */
    public final JsonObject createQuestionJsonObject(CompletedQuestion completedQuestion) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("fej", "0");
        jsonObject.addProperty("eszkoz_azonosito", deviceId);
        jsonObject.addProperty("idopont", Long.toString(completedQuestion.questionTime / 1000L));
        jsonObject.addProperty("kerdes_id", String.valueOf(completedQuestion.questionId));
        jsonObject.addProperty("valasz_sorszam", String.valueOf(completedQuestion.number));
        jsonObject.addProperty("valasz_ertek", completedQuestion.text);
        return jsonObject;
    }

    /**
     * Header row marked with fej "1" that opens a questionnaire; date is the startTime of a row
     * whose questionId is -1, scaled by 1000 the same way.
     */
    public final JsonObject createNewQuestionnaire(long date, Context context) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("fej", "1");
        jsonObject.addProperty("eszkoz_azonosito", deviceId);
        jsonObject.addProperty("idopont", Long.toString(date / 1000L));
        jsonObject.addProperty("mac", DeviceUtil.getMacAddress());
        jsonObject.addProperty("telepitesi_azon", SettingsManager.instanceId);
        return jsonObject;
    }


}
