package com.jalbedor.worker;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.emoji2.text.o;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import b1.g_2;

import com.bumptech.glide.d_2;
import com.jalbedor.network.ApiClient;
import com.google.firebase.perf.metrics.Trace;

import f7.m0_2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import json.JsonHelper;

import k6.n_2;
import k6.q_2;

import app.quiz.Answer;
import app.quiz.AnswerText;
import app.quiz.CompletedQuestion;
import quiz.Language;
import app.quiz.QuestionEntity;
import app.quiz.QuestionTextEntity;
import quiz.SurveyDao_Impl;

import repository.SurveyRepository;

import settings.AppPreferences;

import y0.b0_2;
import y0.f0_2;
import y0.j0_2;

public class SurveyWorker extends Worker {

    public JsonHelper jsonHelper;
    public AppPreferences preferences;
    public ArrayList questions;
    public ArrayList texts;

    public int languageIndex;
    public int questionIdCounter;
    public int answerIdCounter;
    public int nextTranslationId;
    public int nextExtraId;
    public int questionOffset;

    public SurveyWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        Trace trace = u5.b_2.a("doWorkSurvey");
        Log.d("SurveyWorker", "start");
        jsonHelper = new JsonHelper(21);

        Context appContext = getApplicationContext();

        o filesHelper = new o(appContext, 4, 0);
        preferences = new AppPreferences(appContext);
        SurveyRepository repo = new SurveyRepository(appContext, 16);

        // Ellenőrzés: van-e mentett kitöltés
        SurveyDao_Impl completedDao = (SurveyDao_Impl) repo.dao;
        f0_2 query = f0_2.d(0, "SELECT * FROM CompletedQuestion cq LIMIT 1");
        b0_2 completedDb = completedDao.database;
        completedDb.b();
        Cursor cursor = com.bumptech.glide.e_2.a0(completedDb, query, false);
        ArrayList questionList;
        try {
            int idIndex = d_2.o(cursor, "id");
            int questionTimeIndex = d_2.o(cursor, "questionTime");
            int startTimeIndex = d_2.o(cursor, "startTime");
            int questionIdIndex = d_2.o(cursor, "questionId");
            int numberIndex = d_2.o(cursor, "number");
            int textIndex = d_2.o(cursor, "text");
            int deviceIdIndex = d_2.o(cursor, "deviceID");
            int uniqueIdIndex = d_2.o(cursor, "uniqueID");
            int uuidIndex = d_2.o(cursor, "uuid");
            questionList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                long questionTime = cursor.getLong(questionTimeIndex);
                long startTime = cursor.getLong(startTimeIndex);
                int questionId = cursor.getInt(questionIdIndex);
                int number = cursor.getInt(numberIndex);
                String text = cursor.isNull(textIndex) ? null : cursor.getString(textIndex);
                String deviceId = cursor.isNull(deviceIdIndex) ? null : cursor.getString(deviceIdIndex);
                CompletedQuestion completed = new CompletedQuestion(questionTime, startTime, questionId, number, text, deviceId);
                completed.id = cursor.getLong(idIndex);
                completed.uniqueID = cursor.getDouble(uniqueIdIndex);
                if (cursor.isNull(uuidIndex)) {
                    completed.uuid = null;
                } else {
                    completed.uuid = cursor.getString(uuidIndex);
                }
                questionList.add(completed);
            }
        } finally {
            cursor.close();
            query.M();
        }

        // Only the check for exactly one row matters, since the query has LIMIT 1. Any stored
        // completed answer blocks the refresh, so unsent results are never wiped by a new survey.
        if (questionList.size() == 1) {
            Data error = new Data.Builder()
                    .putString("error", "hasCompletedQuestions")
                    .build();
            ListenableWorker.Result result = ListenableWorker.Result.failure(error);
            trace.stop();
            return result;
        } else {
            Log.d("SurveyWorker", preferences.getDeviceId());
            String deviceId = preferences.getDeviceId();
            // On a null response the worker fails with "isNull". If the response carries an
            // "error" key, its text is passed on as the failure data and nothing local has been
            // changed yet.
            q_2 root = ((ApiClient) repo.api).getSurvey(deviceId);

            if(root == null){
                Data error = new Data.Builder().putString("error", "isNull").build();
                ListenableWorker.Result result = ListenableWorker.Result.failure(error);
                trace.stop();
                return result;
            }

            if(root.o("error") != null){
                Data error = new Data.Builder().putString("error", jsonHelper.getString(root, "error")).build();
                ListenableWorker.Result result = ListenableWorker.Result.failure(error);
                trace.stop();
                return result;
            }

            Log.d("SurveyWorker", root.toString());


            // Every file in "resources" is deleted before the new images arrive. deleteState only
            // reports whether the files up to the first failure were deleted. Later deletions are
            // still tried but not recorded.
            boolean deleteState = false;
            String path = filesHelper.r.getFilesDir().getAbsolutePath().concat("/resources");
            File dir = new File(path);
            if (dir.exists() && dir.isDirectory()) {
                String[] children = dir.list();
                deleteState = true;
                for (int i = 0; i < children.length; i++) {
                    if (deleteState) {
                        deleteState = new File(dir, children[i]).delete();
                    } else {
                        new File(dir, children[i]).delete();
                    }

                }
            }

            StringBuilder sb = new StringBuilder();
            sb.append("ROOT Files delete: ");
            sb.append(Boolean.toString(deleteState));

            Log.d("SurveyWorker", sb.toString());

            String surveyId = jsonHelper.getString(jsonHelper.getObject(root, "adatok"), "id");
            preferences.putString(
                    "surveyId",
                    surveyId
            );
            preferences.surveyId = surveyId;
            preferences.putString(
                    "surveyDate",
                    jsonHelper.getString(jsonHelper.getObject(root, "adatok"), "creation_date"));
            preferences.putString(
                    "surveyStatus",
                    androidx.activity.b_2.v(2)
            );
            AppPreferences.surveyStatus = 2;

            preferences.putBoolean(
                    "hasStartView",
                    jsonHelper.getInt(jsonHelper.getObject(root, "adatok"), "kell_kezdooldal") == 1
            );

            preferences.putBoolean(
                    "colorNPS",
                    jsonHelper.getInt(jsonHelper.getObject(root, "adatok"), "szines_nps") == 1
            );

            preferences.putString(
                    "surveyName",
                    jsonHelper.getString(jsonHelper.getObject(root, "adatok"), "nev")
            );

            preferences.putBoolean(
                    "progressBar",
                    jsonHelper.getInt(jsonHelper.getObject(root, "adatok"), "progress_bar") == 1
            );

            preferences.putBoolean(
                    "currentPage",
                    jsonHelper.getInt(jsonHelper.getObject(root, "adatok"), "kell_oldalszam") == 1
            );

            preferences.putBoolean(
                    "boldText",
                    jsonHelper.getInt(jsonHelper.getObject(root, "adatok"), "felkover") == 1
            );

            preferences.putString(
                    "orientation",
                    jsonHelper.getInt(jsonHelper.getObject(root, "adatok"), "allo_nezet") == 1 ? "portrait" : "landscape"
            );

            // Server timeouts come in seconds and are stored in milliseconds, so 5 becomes 5000.
            // Zero or negative values leave the previously stored value in place.
            int multiplierSecond = 1000;
            int timeoutBefore = jsonHelper.getInt(jsonHelper.getObject(root, "adatok"), "mp_felugro_elott");
            if(timeoutBefore > 0){
                preferences.putInt("timeoutBefore", timeoutBefore * multiplierSecond);
            }
            int timeoutDuring = jsonHelper.getInt(jsonHelper.getObject(root, "adatok"), "mp_felugro_kozben");
            if(timeoutDuring > 0){
                preferences.putInt("timeoutAfter", timeoutDuring * multiplierSecond);
            }
            int timeoutEnd = jsonHelper.getInt(jsonHelper.getObject(root, "adatok"), "mp_utolso_oldalon");
            if(timeoutEnd > 0){
                preferences.putInt("timeoutEnd", timeoutEnd * multiplierSecond);
            }

            String appPath = "https://surveys.example/";
            String uploadPath = appPath.concat("out/upload/");

            q_2 onlineDevice = jsonHelper.getObject(root, "hozzakapcsolt_online_eszkoz");
            String qrDevice = jsonHelper.getString(onlineDevice, "azonosito");
            preferences.putString(
                    "qrDevice",
                    qrDevice
            );

            q_2 images = jsonHelper.getObject(root, "hatterkepek");

            String startScreen = jsonHelper.getString(images, "kep_kezdo_oldal_tablet_qr");
            preferences.putBoolean(
                    "hasQR",
                    !startScreen.equals("")
            );

            // The QR start image is used only when both the QR image name and the stored
            // "qrDevice" are non-empty. Otherwise the plain tablet start image replaces it.
            if (startScreen.equals("") || preferences.sharedPreferences.getString("qrDevice", "").equals("")) {
                startScreen = jsonHelper.getString(images, "kep_kezdo_oldal_tablet");
            }

            preferences.putString(
                    "startScreen",
                    downloadResource(filesHelper, repo, uploadPath.concat(startScreen), startScreen)
            );

            String middleScreen = jsonHelper.getString(images, "kep_kerdes_oldal");
            preferences.putString(
                    "middleScreen",
                    downloadResource(filesHelper, repo, uploadPath.concat(middleScreen), middleScreen)
            );

            String endScreen = jsonHelper.getString(images, "kep_utolso_oldal");
            preferences.putString(
                    "endScreen",
                    downloadResource(filesHelper, repo, uploadPath.concat(endScreen), endScreen)
            );

            String logoStartScreen = jsonHelper.getString(images, "kep_kezdo_oldal_logo");
            if (!logoStartScreen.equals("")) {
                preferences.putString(
                        "startScreenLogo",
                        downloadResource(filesHelper, repo, uploadPath.concat(logoStartScreen), logoStartScreen)
                );
            }

            String imgStartScreen = jsonHelper.getString(images, "kep_kezdo_oldal_jobb_kep");
            if (!imgStartScreen.equals("")) {
                preferences.putString(
                        "startScreenImg",
                        downloadResource(filesHelper, repo, uploadPath.concat(imgStartScreen), imgStartScreen)
                );
            }

            String logoLeft = jsonHelper.getString(images, "kep_logo_bal");
            if (!logoLeft.equals("")) {
                preferences.putString(
                        "logoLeft",
                        downloadResource(filesHelper, repo, uploadPath.concat(logoLeft), logoLeft)
                );
            }

            String logoRight = jsonHelper.getString(images, "kep_logo_jobb");
            if (!logoRight.equals("")) {
                preferences.putString(
                        "logoRight",
                        downloadResource(filesHelper, repo, uploadPath.concat(logoRight), logoRight)
                );
            }

            String headerLeft = jsonHelper.getString(images, "fejlec_logo_bal");
            if (!headerLeft.equals("")) {
                preferences.putString(
                        "headerLogoLeft",
                        downloadResource(filesHelper, repo, uploadPath.concat(headerLeft), headerLeft)
                );
            }

            String headerRight = jsonHelper.getString(images, "fejlec_logo_jobb");
            if (!headerRight.equals("")) {
                preferences.putString(
                        "headerLogoRight",
                        downloadResource(filesHelper, repo, uploadPath.concat(headerRight), headerRight)
                );
            }
            n_2 colors = jsonHelper.getArray(root, "szinek");

            Log.d("trest", "testest");

            if (colors != null) {
                int headerBackground = 0;
                int headerText = 0;
                int headerTextAlt = 0;
                int elemBackground = 0;
                int elemBackgroundSelected = 0;
                int elemBorder = 0;
                int elemText = 0;
                int elemTextSelected = 0;
                int lastPageText = 0;
                int backgroundBox = 0;
                int progressFill = 0;
                int progressBackground = 0;
                int progressText = 0;
                int gombIgen = 0;
                int gombNem = 0;

                // Colour codes may arrive without a leading '#', and one is added, so "FF0000"
                // becomes "#FF0000". An empty code stays 0, which is fully transparent. Any object
                // name not listed here is ignored.
                for (Iterator it = colors.iterator(); it.hasNext(); ) {
                    k6.o entry = (k6.o) it.next();
                    q_2 color = entry.g();
                    String colorCode = jsonHelper.getString(color, "szinkod");
                    if (!colorCode.isEmpty()) {
                        if (colorCode.charAt(0) != '#') {
                            colorCode = "#" + colorCode;
                        }
                    }

                    int colorDecimal = 0;
                    if (!colorCode.isEmpty()) {
                        colorDecimal = Color.parseColor(colorCode);
                    }


                    Log.d("objektum_nev", jsonHelper.getString(color, "objektum_nev"));
                    String objectName = jsonHelper.getString(color, "objektum_nev");

                    switch (objectName) {
                        case "fejlec_hatter":
                            headerBackground = colorDecimal;
                            break;
                        case "fejlec_szoveg":
                            headerText = colorDecimal;
                            break;
                        case "fejlec_szoveg_kieg":
                            headerTextAlt = colorDecimal;
                            break;
                        case "gomb_hatter":
                            elemBackground = colorDecimal;
                            break;
                        case "gomb_aktiv_hatter":
                            elemBackgroundSelected = colorDecimal;
                            break;
                        case "gomb_keret":
                            elemBorder = colorDecimal;
                            break;
                        case "gomb_szoveg":
                            elemText = colorDecimal;
                            break;
                        case "gomb_aktiv_szoveg":
                            elemTextSelected = colorDecimal;
                            break;
                        case "zaro_oldal_szoveg":
                            lastPageText = colorDecimal;
                            break;
                        case "csillag_hatter":
                            backgroundBox = colorDecimal;
                            break;
                        case "progress_bar_kitolt":
                            progressFill = colorDecimal;
                            break;
                        case "progress_bar_hatter":
                            progressBackground = colorDecimal;
                            break;
                        case "progress_bar_szoveg":
                            progressText = colorDecimal;
                            break;
                        case "gomb_igen_szin":
                            Log.d("gomb_igen_szin", "" + colorDecimal);
                            gombIgen = colorDecimal;
                            break;
                        case "gomb_nem_szin":
                            Log.d("gomb_nem_szin", "" + colorDecimal);
                            gombNem = colorDecimal;
                            break;

                    }
                }

                preferences.putInt("headerBackground", headerBackground);
                preferences.putInt("headerText", headerText);
                preferences.putInt("headerTextAlt", headerTextAlt);
                preferences.putInt("elemBackground", elemBackground);
                preferences.putInt("elemBackgroundSelected", elemBackgroundSelected);
                preferences.putInt("elemBorder", elemBorder);
                preferences.putInt("elemText", elemText);
                preferences.putInt("elemTextSelected", elemTextSelected);
                // -16777216 is 0xFF000000, opaque black.
                preferences.putInt("editText", -16777216);
                preferences.putInt("lastPageText", lastPageText);
                preferences.putInt("backgroundBox",backgroundBox);
                preferences.putInt("progressFill",progressFill);
                preferences.putInt("progressBackground",progressBackground);
                preferences.putInt("progressText",progressText);
                preferences.putInt("gombIgen",gombIgen);
                preferences.putInt("gombNem",gombNem);

            }
            // Reset táblák
            SurveyDao_Impl resetDao = (SurveyDao_Impl) repo.dao;
            b0_2 resetDb = resetDao.database;

            resetDb.b();
            j0_2 deleteLanguages = resetDao.deleteLanguagesStatement;
            g_2 deleteLanguagesStmt = deleteLanguages.a();
            resetDb.c();
            try {
                deleteLanguagesStmt.y();
                resetDb.l();
            } finally {
                resetDb.i();
                deleteLanguages.c(deleteLanguagesStmt);
            }

            resetDb.b();
            j0_2 deleteQuestions = resetDao.deleteQuestionsStatement;
            g_2 deleteQuestionsStmt = deleteQuestions.a();
            resetDb.c();
            try {
                deleteQuestionsStmt.y();
                resetDb.l();
            } finally {
                resetDb.i();
                deleteQuestions.c(deleteQuestionsStmt);
            }

            resetDb.b();
            j0_2 deleteQuestionTexts = resetDao.deleteQuestionTextsStatement;
            g_2 deleteQuestionTextsStmt = deleteQuestionTexts.a();
            resetDb.c();
            try {
                deleteQuestionTextsStmt.y();
                resetDb.l();
            } finally {
                resetDb.i();
                deleteQuestionTexts.c(deleteQuestionTextsStmt);
            }

            resetDb.b();
            j0_2 deleteAnswers = resetDao.deleteAnswersStatement;
            g_2 deleteAnswersStmt = deleteAnswers.a();
            resetDb.c();
            try {
                deleteAnswersStmt.y();
                resetDb.l();
            } finally {
                resetDb.i();
                deleteAnswers.c(deleteAnswersStmt);
            }

            q_2 langs = jsonHelper.getObject(root, "nyelvek");

            // Nyelvek betöltése
            ArrayList surveyLangs = new ArrayList();
            this.questions = new ArrayList();
            this.texts = new ArrayList();
            ArrayList answers = new ArrayList();
            ArrayList answerTexts = new ArrayList();
            HashSet imageUrls = new HashSet();

            // Language ids start at 1 in the order of the "nyelvek" keys. findLanguageId relies on
            // 0 meaning "not found".
            languageIndex = 1;

            Iterator iterator = langs.q.keySet().iterator();

            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                q_2 langObj = jsonHelper.getObject(langs, key);
                q_2 langName = jsonHelper.getObject(langObj, "szovegek");
                Language survey = new Language(
                        this.languageIndex++,
                        key,
                        jsonHelper.getString(langName, "kezdo_oldal_tablet"),
                        jsonHelper.getString(langName, "kezdo_oldal_tablet_kieg"),
                        jsonHelper.getString(langName, "utolso_oldal"),
                        jsonHelper.getString(langName, "igen"),
                        jsonHelper.getString(langName, "nem"),
                        jsonHelper.getString(langName, "felugro_fejlec"),
                        jsonHelper.getString(langName, "felugro"),
                        jsonHelper.getString(langName, "valasz_tipus_2_kieg"),
                        jsonHelper.getString(langName, "tovabb"),
                        jsonHelper.getString(langName, "nem_alkalmazhato"),
                        jsonHelper.getString(langName, "lablec_szoveg"),
                        jsonHelper.getInt(langObj, "sorrend"));
                surveyLangs.add(survey);
                downloadResource(filesHelper,
                        repo,
                        appPath.concat("includables/langpics/").concat(key).concat(".png"),
                        "lang_".concat(key).concat(".png"));
            }

            // All id counters restart at 1 on every run, which matches the tables having just been
            // cleared.
            preferences.setLanguage(0);
            this.answerIdCounter = 1;
            this.questionIdCounter = 1;
            this.nextExtraId = 1;
            this.nextTranslationId = 1;
            this.questionOffset = 0;

            // Question structure is read only from the first language. Other languages contribute
            // texts through buildTexts by the same array index, so their arrays must line up with
            // the first one. An empty "nyelvek" object makes get(0) throw.
            Language firstAnswer = (Language) surveyLangs.get(0);
            String firstLang = firstAnswer.code;

            q_2 systemAnswer = jsonHelper.getObject(langs, firstLang);
            n_2 systemArray = jsonHelper.getArray(systemAnswer, "rendszerszintu_kerdesek");

            int index = 0;

            for (Iterator questionIt = systemArray.iterator(); questionIt.hasNext(); index++) {
                k6.o systemAnswerObj = (k6.o) questionIt.next();
                q_2 systemQuestion = systemAnswerObj.g();
                QuestionEntity question = this.buildQuestion(systemQuestion, 0);
                this.questions.add(question);
                if (!question.status.equals("SKIP")) {
                    this.texts.addAll(this.buildTexts(surveyLangs, langs, "rendszerszintu_kerdesek", index, question.id, "felulirt_kerdes_szoveg", -1, "eredeti_kerdes_szoveg"));
                    answers.addAll(this.buildAnswers(systemAnswerObj.g(), surveyLangs, question.id, answerTexts, imageUrls, question.maxValue, question.minValue));
                }

                // questionOffset counts the system questions, so regular question orders are
                // shifted past them. For example, with 3 system questions, a question with
                // "sorrend" 1 gets order 4.
                ++this.questionOffset;
            }

            Language rootAnswer = (Language) surveyLangs.get(0);
            String rootLang = rootAnswer.code;

            q_2 rootQuestion = jsonHelper.getObject(langs, rootLang);
            n_2 questionArray = jsonHelper.getArray(rootQuestion, "kerdesek");

            Iterator questionIt = questionArray.iterator();

            for (int questionIndex = 0; questionIt.hasNext(); questionIndex++) {
                k6.o questionObj = (k6.o) questionIt.next();
                q_2 originalQuestion = questionObj.g();
                QuestionEntity systemQuestion = this.buildQuestion(originalQuestion, this.questionOffset);
                // A question group is stored as a SKIP row that holds its sub-questions. The
                // sub-questions get their own rows, with texts looked up by both the group index
                // and the sub-index.
                if (systemQuestion.type.equals("kerdes-csoport")) {
                    systemQuestion.status = "SKIP";
                    this.questions.add(systemQuestion);
                    q_2 subQuestionQ = questionObj.g();
                    n_2 subQuestionArray = jsonHelper.getArray(subQuestionQ, "alkerdesek");

                    Iterator subQuestionIt = subQuestionArray.iterator();

                    for (int subQuestionIndex = 0; subQuestionIt.hasNext(); subQuestionIndex++) {
                        k6.o subQuestionObj = (k6.o) subQuestionIt.next();
                        QuestionEntity subQuestion = this.buildQuestion(subQuestionObj.g(), this.questionOffset);
                        this.questions.add(subQuestion);
                        if (!subQuestion.status.equals("SKIP")) {
                            this.texts.addAll(this.buildTexts(surveyLangs, langs, "kerdesek", questionIndex, subQuestion.id, "kerdes_szoveg", subQuestionIndex, (String) null));
                            answers.addAll(this.buildAnswers(subQuestionObj.g(), surveyLangs, subQuestion.id, answerTexts, imageUrls, subQuestion.maxValue, subQuestion.minValue));
                        }
                    }
                } else {
                    this.questions.add(systemQuestion);
                    if (!systemQuestion.status.equals("SKIP")) {
                        this.texts.addAll(this.buildTexts(surveyLangs, langs, "kerdesek", questionIndex, systemQuestion.id, "kerdes_szoveg", -1, (String) null));
                        answers.addAll(this.buildAnswers(questionObj.g(), surveyLangs, systemQuestion.id, answerTexts, imageUrls, systemQuestion.maxValue, systemQuestion.minValue));
                    }
                }
            }

            ArrayList questionsToSave = this.questions;
            ArrayList textsToSave = this.texts;
            SurveyDao_Impl insertDao = (SurveyDao_Impl) repo.dao;
            b0_2 insertDb = insertDao.database;
            // All five entity lists are inserted in one transaction, so they are saved together or
            // not at all.
            insertDb.b();
            insertDb.c();
            try {
                insertDao.insertionAdapterOfLanguage.f(surveyLangs);
                insertDao.insertionAdapterOfQuestionEntity.f(questionsToSave);
                insertDao.insertionAdapterOfQuestionTextEntity.f(textsToSave);
                insertDao.insertionAdapterOfAnswer.f(answers);
                insertDao.insertionAdapterOfAnswerText.f(answerTexts);
                insertDb.l();
            } finally {
                insertDb.i();
            }

            // Answer images are downloaded after the database commit. Slashes in the server path
            // become dashes, which keeps each file directly inside "resources".
            iterator = imageUrls.iterator();

            while (iterator.hasNext()) {
                String url = (String) iterator.next();
                downloadResource(filesHelper, repo, uploadPath.concat(url), url.replace("/", "-"));
            }

            // Failed image downloads do not fail the work. They only leave "file_error" where a
            // file name would be.
            Data successData = Data.EMPTY;
            ListenableWorker.Result result = new ListenableWorker.Result.Success(successData);
            trace.stop();
            return result;
        }
    }

    /**
     * Returns the existing answer with the same order and question, or appends a new one with the
     * next answerIdCounter id. Repeated extras for one answer option therefore update a single
     * row. "next" and "type" are taken only when the answer is created.
     */
    public final Answer getOrCreateAnswer(ArrayList answers, int order, int questionId, int next, String type, q_2 question) {
        Iterator iterator = answers.iterator();

        while (iterator.hasNext()) {
            Answer answer = (Answer) iterator.next();
            if (answer.order == order && answer.questionId == questionId) {
                return answer;
            }
        }

        // Ellenőrzés: szerepel-e a válasz sorszáma a kerdes_valasz_tiltasok között
        n_2 restrictionsArray = jsonHelper.getArray(question, "kerdes_valasz_tiltasok");
        boolean jumpToEnd = false;

        if (restrictionsArray != null) {
            for (k6.o restrictionObj : (Iterable<k6.o>) restrictionsArray) {
                q_2 restriction = restrictionObj.g();
                int answerOrder = jsonHelper.getInt(restriction, "valasz_sorszama");
                if (answerOrder == order) {
                    jumpToEnd = true;
                    break;
                }
            }
        }

        Answer answer = new Answer(
                answerIdCounter++,
                order,
                questionId,
                next,
                type,
                "",
                jumpToEnd,
                ""
        );
        answers.add(answer);
        return answer;
    }

    /**
     * Returns the id of the language with this code, or 0 when there is none.
     */
    public static int findLanguageId(String langCode, ArrayList surveyLangs) {
        Iterator iterator = surveyLangs.iterator();

        while (iterator.hasNext()) {
            Language langTexts = (Language) iterator.next();
            if (langTexts.code.equals(langCode)) {
                return langTexts.id;
            }
        }

        return 0;
    }

    /**
     * Builds the answer rows for one question. Translated labels go into answerTexts and image
     * paths into imageUrls.
     */
    public final ArrayList buildAnswers(
            q_2 question,
            ArrayList surveyLangs,
            int questionId,
            ArrayList answerTexts,
            HashSet imageUrls,
            int answerValueMax,
            int answerValueMin
    ) {
        ArrayList answers = new ArrayList();

        // 1. fázis - Alapvető válaszopciók és jumpToQuestion kezelése
        int sort = jsonHelper.getInt(question, "sorrend") + questionOffset + 1;
        n_2 questionExtras = jsonHelper.getArray(question, "kerdes_extrak");
        String answerValueCode = jsonHelper.getString(question, "valasz_tipus_kod");

        if (answerValueCode.equals("szabad_szoveg") || answerValueCode.equals("egyedi_valaszok")) {
            Iterator iter = questionExtras.iterator();

            while (iter.hasNext()) {
                k6.o extraObj = (k6.o) iter.next();
                q_2 extra = extraObj.g();
                if (jsonHelper.getString(extra, "adat_kod").equals("tovabb_ugrik")) {
                    // For free text and custom answers, a "tovabb_ugrik" extra replaces the
                    // default next question. Its target is shifted by the offset but gets no +1.
                    sort = jsonHelper.getInt(extra, "adat_content") + questionOffset;
                }
            }
        }

        if (answerValueCode.contains("szamok")) {
            // A number scale yields max - min + 1 answers, ordered from 1 upward rather than by
            // value. For example, min 0 and max 10 give 11 answers with orders 1 to 11.
            int diff = answerValueMax - answerValueMin;
            int length = diff + 1;

            for (int i = 0; i < length; ++i) {
                getOrCreateAnswer(answers, i + 1, questionId, sort, "number", question);
            }
        } else if (answerValueCode.equals("szabad_szoveg")) {
            getOrCreateAnswer(answers, 1, questionId, sort, "input", question);
        } else if (answerValueCode.contains("ikonok")) {
            n_2 answerArray = jsonHelper.getArray(question, "valasz_tipus_extrak");

            Iterator extraIterator = answerArray.iterator();
            while (extraIterator.hasNext()) {
                k6.o extraObj = (k6.o) extraIterator.next();
                q_2 extra = extraObj.g();
                String extraKod = jsonHelper.getString(extra, "adat_kod");
                if (extraKod.contains("ikon")) {
                    Answer answer = getOrCreateAnswer(answers,
                            Integer.parseInt(extraKod.replace("ikon", "")),
                            questionId,
                            sort,
                            "image",
                            question);
                    answer.image = jsonHelper.getString(extra, "adat_content");
                    imageUrls.add(jsonHelper.getString(extra, "adat_content"));
                } else if (extraKod.contains("szoveg")) {
                    // Codes such as "szoveg3_en" give an answer order of 3 and a language code of
                    // "en". A code without '_' throws ArrayIndexOutOfBounds here, because this
                    // loop has no catch.
                    String[] parts = extraKod
                            .replace("szoveg", "")
                            .split("_");

                    Answer answer = getOrCreateAnswer(answers,
                            Integer.parseInt(parts[0]),
                            questionId,
                            sort,
                            "image",
                            question);
                    int languageId = findLanguageId(parts[1], surveyLangs);
                    if (languageId > 0) {
                        answerTexts.add(
                                new AnswerText(
                                        nextExtraId++,
                                        languageId,
                                        answer.id,
                                        jsonHelper.getString(extra, "adat_content")
                                ));
                    }
                }
            }
        }

        // 2. fázis - Szöveges válaszok feldolgozása
        Iterator extrasIterator = questionExtras.iterator();

        while (extrasIterator.hasNext()) {
            k6.o extraObj = (k6.o) extrasIterator.next();
            q_2 extra = extraObj.g();
            String extraKod = jsonHelper.getString(extra, "adat_kod");

            if (extraKod.contains("valasz")) {
                try {
                    if (extraKod.contains("_egyeb")) {
                        Answer answer = getOrCreateAnswer(answers, Integer.parseInt(extraKod.replace("valasz", "").replace("_egyeb", "")), questionId, sort, "normal", question);
                        answer.type = "input";
                    } else if (extraKod.contains("_ugrik")) {
                        Log.d("ugrik", extraKod);

                        int order = Integer.parseInt(extraKod.replace("valasz", "").replace("_ugrik", ""));

                        Log.d("ugrik:order", String.valueOf(order));

                        Answer answer = getOrCreateAnswer(answers, order, questionId, sort, "normal", question);

                        Log.d("ugrik:answer", answer.toString());
                        Log.d("ugrik:questionId", String.valueOf(questionId));
                        Log.d("ugrik:next", String.valueOf(sort));

                        answer.next = jsonHelper.getInt(extra, "adat_content") + questionOffset;
                        Log.d("ugrik:answer.next", String.valueOf(answer.next));

                    } else if (extraKod.contains("_kep")) {
                        Answer answer = getOrCreateAnswer(answers, Integer.parseInt(extraKod.replace("valasz", "").replace("_kep", "")), questionId, sort, "normal", question);
                        answer.image = jsonHelper.getString(extra, "adat_content");
                        imageUrls.add(answer.image);
                        answer.image = answer.image.replace("/", "-");
                    } else {
                        String[] parts = extraKod.replace("valasz", "").split("_");
                        Answer answer = getOrCreateAnswer(answers, Integer.parseInt(parts[0]), questionId, sort, "normal", question);
                        int languageId = findLanguageId(parts[1], surveyLangs);
                        if (languageId > 0) {
                            answerTexts.add(new AnswerText(nextExtraId++, languageId, answer.id, jsonHelper.getString(extra, "adat_content")));
                        }
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else if (extraKod.equals("utolso")) {
                // An "utolso" extra marks an answer that jumps to the last page. Integer.MAX_VALUE
                // is used as the next target.
                Answer answer = getOrCreateAnswer(answers, jsonHelper.getInt(extra, "adat_content"), questionId, Integer.MAX_VALUE, "normal", question);
                answer.next = Integer.MAX_VALUE;
                answer.action = "jump_last";
            }
        }

        return answers;
    }

    /**
     * Creates one question row with the next questionIdCounter id and a status derived from its
     * extras. min and max default to 1, the status to "", and the value to "-1".
     */
    public final QuestionEntity buildQuestion(q_2 question, int questionOffset) {
        int id = this.questionIdCounter++;
        int originalId = jsonHelper.getInt(question, "id");
        int order = jsonHelper.getInt(question, "sorrend") + questionOffset;
        String type = jsonHelper.getString(question, "valasz_tipus_kod");

        QuestionEntity entity = new QuestionEntity(
                id,
                originalId,
                order,
                type,
                1,
                1,
                "",
                "-1"
        );

        if (entity.type.contains("csillag")) {
            entity.type = "csillagok";
        } else if (entity.type.contains("ikonok")) {
            if (entity.type.equals("ikonok-4-smiley-affidea")) {
                entity.status = "BLOCKICON";
            }
            entity.type = "ikonok";
        } else if (entity.type.contains("ertekek")) {
            entity.type = "egyedi_valaszok";
        } else if (entity.type.contains("szamok")) {
            entity.type = "szamok";

            n_2 answerArray = jsonHelper.getArray(question, "valasz_tipus_extrak");

            Iterator it = answerArray.iterator();
            while (it.hasNext()) {
                k6.o extraObj = (k6.o) it.next();
                q_2 extra = extraObj.g();
                if (jsonHelper.getString(extra, "adat_kod").equals("min")) {
                    entity.minValue = jsonHelper.getInt(extra, "adat_content");
                } else if (jsonHelper.getString(extra, "adat_kod").equals("max")) {
                    entity.maxValue = jsonHelper.getInt(extra, "adat_content");
                }
            }
        }

        n_2 questionExtras = jsonHelper.getArray(question, "kerdes_extrak");

        Iterator iter = questionExtras.iterator();

        while (iter.hasNext()) {
            k6.o extraObj = (k6.o) iter.next();
            q_2 extra = extraObj.g();
            String extraKod = jsonHelper.getString(extra, "adat_kod");
            if (entity.type.equals("egyedi_valaszok")) {
                if (extraKod.contains("tobb_max")) {
                    entity.maxValue = jsonHelper.getInt(extra, "adat_content");
                } else if (extraKod.contains("tobb_min")) {
                    entity.minValue = jsonHelper.getInt(extra, "adat_content");
                }
            }

            Log.d("mydevice", preferences.getDeviceId());
            Log.d("mydevice", jsonHelper.getString(extra, "adat_content"));
            Log.d("mydevice", extraKod);
            // SKIP wins over every other extra on the same entry. A later extra can still set
            // another status, but the device check after this loop can force SKIP again.
            if (extraKod.equals("csak_online") || extraKod.equals("skip") ||
                    (extraKod.contains("skip") && jsonHelper.getString(extra, "adat_content").equals(preferences.getDeviceId()))) {
                entity.status = "SKIP";
            } else {
                if (extraKod.contains("automatikus_valasz") && jsonHelper.getString(extra, "adat_content").contains(preferences.getDeviceId())) {
                    entity.status = "AUTO";
                    // An automatic value is given as "deviceId;value". This device's prefix is
                    // removed to leave the value.
                    entity.value = jsonHelper.getString(extra, "adat_content").replace(preferences.getDeviceId().concat(";"), "");
                }

                if (extraKod.equals("nps") && !entity.type.equals("ikonok")) {
                    entity.type = "nps";
                }

                if (extraKod.equals("nem_alkalmazhato") && jsonHelper.getString(extra, "adat_content").equals("1")) {
                    entity.status = "CANSKIP";
                }

                if (extraKod.equals("nem_alkalmazhato_ugrik")) {
                    // A non-numeric "nem_alkalmazhato_ugrik" content throws NumberFormatException,
                    // which nothing here catches.
                    entity.value = String.valueOf(Integer.parseInt(jsonHelper.getString(extra, "adat_content")) + questionOffset);
                }

                if (extraKod.equals("kerek_gombok") || extraKod.equals("kerek_gombok," + preferences.getDeviceType())) {
                    if (!jsonHelper.getString(extra, "adat_content").equals("0")) {
                        entity.status = "ROUND";
                        entity.value = jsonHelper.getString(extra, "adat_content");
                    }
                }
            }
        }

        // If any "csak_eszkoz" entry exists, the question is shown only on a device whose id
        // matches one of those entries.
        boolean canShow = false;
        boolean hasDevice = false;
        Iterator iter2 = questionExtras.iterator();

        while (iter2.hasNext()) {
            k6.o extraObj = (k6.o) iter2.next();
            q_2 extra = extraObj.g();
            String kod = jsonHelper.getString(extra, "adat_kod");
            String name = jsonHelper.getString(extra, "adat_content");
            if (kod.equals("csak_eszkoz")) canShow = true;

            if (kod.equals("csak_eszkoz") && name.equals(preferences.getDeviceId())) {
                hasDevice = true;
            }


        }

        if (canShow && !hasDevice) {
            entity.status = "SKIP";
        }

        Log.d("mydevice", String.valueOf(canShow));
        Log.d("mydevice", String.valueOf(hasDevice));

        return entity;
    }


    /**
     * Makes one text row per language for a question. The question is found at position idx in the
     * askapCode array, and at position index in "alkerdesek" unless index is -1. If askapDescCode
     * is empty, genkapDescCode is used in its place when it is given.
     */
    public final ArrayList buildTexts(
            ArrayList surveyLangs,
            q_2 systemQuestions,
            String askapCode,
            int idx,
            int questionId,
            String askapDescCode,
            int index,
            String genkapDescCode
    ) {
        ArrayList texts = new ArrayList();
        Iterator iterator = surveyLangs.iterator();

        while (true) {
            while (iterator.hasNext()) {
                Language lang = (Language) iterator.next();
                n_2 questionArray = jsonHelper.getArray(jsonHelper.getObject(systemQuestions, lang.code), askapCode);
                q_2 question = null;
                if (questionArray != null) {
                    question = ((k6.o) questionArray.q.get(idx)).g();
                }

                if (index != -1) {
                    n_2 childQuestionArray = jsonHelper.getArray(question, "alkerdesek");
                    question = null;
                    if (childQuestionArray != null) {
                        question = ((k6.o) childQuestionArray.q.get(index)).g();
                    }
                }

                q_2 questionTexts = jsonHelper.getObject(jsonHelper.getObject(systemQuestions, lang.code), "szovegek");
                String kiegText = jsonHelper.getString(questionTexts, "valasz_tipus_" + jsonHelper.getString(question, "valasz_tipus_id") + "_kieg");
                String text = jsonHelper.getString(question, askapDescCode);
                if (text.equals("") && genkapDescCode != null) {
                    text = jsonHelper.getString(question, genkapDescCode);
                }

                QuestionTextEntity textEntity = new QuestionTextEntity(
                        nextTranslationId++,
                        lang.id,
                        questionId,
                        text,
                        kiegText != null ? kiegText : ""
                );

                texts.add(textEntity);
            }

            return texts;
        }
    }

    /**
     * Saves the url into "resources/name" and returns the name. It returns "no_url" for an empty
     * url and "file_error" on any failure.
     */
    public static String downloadResource(o filesHelper, SurveyRepository repo, String url,
                                          String name) {
        if (url.equals("")) {
            return "no_url";
        }

        m0_2 response = ((ApiClient) repo.api).downloadFile(url);
        boolean success = false;

        try {
            File directory = new File(filesHelper.r.getFilesDir().getAbsolutePath().concat("/resources"));
            if (!directory.exists() && !directory.mkdir()) {
                throw new SecurityException("Can't create main directory");
            }

            File file = new File(directory, name);
            String directoryPath = directory.getCanonicalPath();
            // Refuses names that resolve outside "resources", for example through "..", so
            // server-supplied names cannot write elsewhere in app storage.
            if (!file.getCanonicalPath().startsWith(directoryPath + File.separator)) {
                throw new SecurityException("Resource name outside main directory");
            }

            o7.e_2 source = null;
            FileOutputStream sink = null;
            boolean copied = false;

            try {
                byte[] buffer = new byte[4096];
                long totalLength = response.d();
                source = response.n().T();
                sink = new FileOutputStream(file);

                long totalRead = 0;
                int bufferLength;
                while ((bufferLength = source.read(buffer)) != -1) {
                    sink.write(buffer, 0, bufferLength);
                    totalRead = totalRead + bufferLength;
                    Log.d("file download:", name + " " + totalRead + " of " + totalLength);
                }

                sink.flush();
                copied = true;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (source != null) {
                    source.close();
                }

                if (sink != null) {
                    sink.close();
                }
            }
            // Csak akkor sikeres, ha a streamek lezárása is rendben volt
            success = copied;
        } catch (IOException | NullPointerException | SecurityException e) {
            e.printStackTrace();
        }

        return (!success ? "file_error" : name);
    }
}
