/*
 * Uploads answers that are still held locally. The constructor observes
 * detailsLoader.getPendingAnswers() for the given lifecycle and keeps the latest list in
 * pendingAnswers. sendPendingAnswers turns each entry into a k6.q_2 and collects them in one
 * k6.n_2. It sends them together through ApiClient and deletes them locally only after the send
 * succeeds. Entries whose questionId is -1 use the buildNoAnswerJson layout; all others use
 * buildAnswerJson.
 */
package app.survey.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import androidx.lifecycle.LifecycleOwner;

import com.jalbedor.network.ApiClient;

import java.util.List;

import app.config.AppSettings;
import app.service.ServiceContainer;
import app.quiz.CompletedQuestion;
import app.quiz.DetailsLoader;

public final class AnswerUploader {

    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }

    /**
     * This stays null until the observer first delivers a list.
     */
    public List<CompletedQuestion> pendingAnswers;
    public final String deviceId;

    public AnswerUploader(Context context, LifecycleOwner lifecycleOwner, String deviceId) {
        ServiceContainer serviceContainer = new ServiceContainer(context, 16);
        this.deviceId = deviceId;
        serviceContainer.detailsLoader.getPendingAnswers()
                .observe(lifecycleOwner, pendingAnswers -> this.pendingAnswers = pendingAnswers);
    }

    /**
     * Builds the record with "fej" set to "1". "idopont" is currentTime divided by 1000, so 12345
     * ms becomes "12". "kezdes_idopont" gets k6.p_2.q when startTime is null.
     */
    public k6.q_2 buildNoAnswerJson(long currentTime, CompletedQuestion answer) {
        k6.q_2 answerObject = new k6.q_2();
        answerObject.j("fej", "1");
        answerObject.j("eszkoz_azonosito", deviceId);
        answerObject.j("idopont", Long.toString(currentTime / 1000));
        if (answer.startTime == null) {
            answerObject.q.put("kezdes_idopont", k6.p_2.q);
        } else {
            answerObject.q.put("kezdes_idopont", new k6.r_2(answer.startTime));
        }
        answerObject.j("mac", com.bumptech.glide.d_2.q());
        answerObject.j("telepitesi_azon", AppSettings.installId);
        answerObject.j("uuid", answer.uuid);
        return answerObject;
    }

    /**
     * Builds the record with "fej" set to "0". "idopont" is questionTime in whole seconds, so
     * 61999 ms gives "61". kerdes_id, valasz_sorszam and valasz_ertek take the answer's
     * questionId, number and text.
     */
    public k6.q_2 buildAnswerJson(CompletedQuestion answer) {
        k6.q_2 answerObject = new k6.q_2();
        answerObject.j("fej", "0");
        answerObject.j("eszkoz_azonosito", deviceId);
        answerObject.j("idopont", Long.toString(answer.questionTime / 1000));

        if (answer.startTime == null) {
            answerObject.q.put("kezdes_idopont", k6.p_2.q);
        } else {
            answerObject.q.put("kezdes_idopont", new k6.r_2(answer.startTime));
        }

        answerObject.j("kerdes_id", String.valueOf(answer.questionId));

        answerObject.j("valasz_sorszam", String.valueOf(answer.number));
        answerObject.j("valasz_ertek", answer.text);
        answerObject.j("uuid", answer.uuid);

        return answerObject;
    }

    /**
     * Returns true only if answers were pending, a network was connected, send accepted the batch
     * and deleteAnswers ran. Any exception is printed and gives false, and the rows stay pending.
     */
    public boolean sendPendingAnswers(Context context) {
        Log.d("a", "running");
        // The field is read once, so the same list is both sent and deleted.
        List<CompletedQuestion> answers = pendingAnswers;
        if (answers == null || answers.size() <= 0) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
        if (!isConnected) {
            return false;
        }
        ServiceContainer serviceContainer = new ServiceContainer(context, 16);

        DetailsLoader detailsLoader = serviceContainer.detailsLoader;
        ApiClient apiClient = serviceContainer.apiClient;

        try {
            k6.n_2 jsonArray = new k6.n_2();
            for (CompletedQuestion answer : answers) {
                k6.q_2 answerObject;
                if (answer.questionId == -1) {
                    answerObject = buildNoAnswerJson(answer.startTime, answer);
                } else {
                    answerObject = buildAnswerJson(answer);
                }
                jsonArray.q.add(answerObject);
            }
            if (!apiClient.send(jsonArray)) {
                return false;
            }
            detailsLoader.deleteAnswers(answers);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }


}
