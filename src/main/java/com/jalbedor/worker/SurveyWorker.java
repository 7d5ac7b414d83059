/*
 * Downloads this device's survey definition as a WorkManager job and rebuilds the local survey
 * from it: display settings, colours and images go into SettingsManager, and questions, texts and
 * answers go into the repository tables. doWork fetches the JSON through SurveyRepository and
 * writes the "adatok", "hatterkepek" and "szinek" values. It then walks "nyelvek": languages
 * first, then system questions, then regular questions and question groups. buildQuestion,
 * buildTexts and buildAnswers share the worker's id counters and questionOffset, so they must run
 * in the order doWork calls them, after it resets those fields. All rows are inserted in one call,
 * and only then are the collected answer images downloaded.
 */
package com.jalbedor.worker;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalbedor.database.Answer;
import com.jalbedor.database.AnswerText;
import com.jalbedor.database.CompletedQuestion;
import com.jalbedor.database.Language;
import com.jalbedor.database.Question;
import com.jalbedor.database.QuestionText;
import com.jalbedor.enums.Status;
import com.jalbedor.manager.FileManager;
import com.jalbedor.manager.SettingsManager;
import com.jalbedor.model.SurveyRepository;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import json.JsonHelper;

import okhttp3.ResponseBody;

/**
 * Runs synchronously on WorkManager's background thread. Every return path first stops the
 * Firebase trace started in doWork.
 */
public class SurveyWorker extends Worker {
    /**
     * The unique work name that SurveyViewModel enqueues under and MainActivity observes.
     */
    public static final String TAG = "SurveyWorker";

    /**
     * Created fresh at the start of each doWork, and used by every build method below.
     */
    public JsonHelper jsonHelper;
    /**
     * Set in doWork before any build method runs. buildQuestion reads the device id and device
     * type from it, so it must be set first.
     */
    public SettingsManager preferences;
    /**
     * Raw list of Question rows, in the order they are built. Group headers, sub-questions and
     * skipped questions are all included.
     */
    public ArrayList questions;
    /**
     * Raw list of QuestionText rows gathered from buildTexts. It is passed whole to insertSurvey.
     */
    public ArrayList texts;

    /**
     * Next Language id. It starts at 1, so findLanguageId can use 0 to mean "not found".
     */
    public int languageIndex;
    /**
     * These counters hand out row ids across all build calls. doWork resets them to 1 before the
     * first question, so ids run 1, 2, 3… in build order.
     */
    public int questionIdCounter;
    public int answerIdCounter;
    public int nextTranslationId;
    public int nextExtraId;
    /**
     * Added to every "sorrend" and jump target from the server. It is 0 while system questions are
     * built, then the number of system questions.
     */
    public int questionOffset;

    public SurveyWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Each failure Result carries an "error" string so observers can tell the cases apart; success
     * carries empty data.
     */
    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        Trace trace = FirebasePerformance.startTrace("doWorkSurvey");
        Log.d("SurveyWorker", "start");
        // Helpers are rebuilt per run, and nothing from an earlier run of this worker object is
        // reused.
        jsonHelper = new JsonHelper();

        Context appContext = getApplicationContext();

        FileManager filesHelper = new FileManager(appContext);
        preferences = new SettingsManager(appContext);
        SurveyRepository repo = new SurveyRepository(appContext);

        // Ellenőrzés: van-e mentett kitöltés
        List<CompletedQuestion> questionList = repo.hasCompletedQuestions();

        // Fails with "hasCompletedQuestions" only when the repository returns exactly one saved
        // completed question. Any other count continues to the download.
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
            // A null root means the request gave nothing usable. A root with an "error" member
            // carries the server's message into the failure data.
            JsonObject root = repo.requestHandler.getSurvey(deviceId);

            if(root == null){
                Data error = new Data.Builder().putString("error", "isNull").build();
                ListenableWorker.Result result = ListenableWorker.Result.failure(error);
                trace.stop();
                return result;
            }

            if(root.get("error") != null){
                Data error = new Data.Builder().putString("error", jsonHelper.getString(root, "error")).build();
                ListenableWorker.Result result = ListenableWorker.Result.failure(error);
                trace.stop();
                return result;
            }

            Log.d("SurveyWorker", root.toString());


            // Old resource files are cleared before the new survey's files are written. The
            // boolean result is only logged, and the work goes on either way.
            boolean deleteState = filesHelper.deleteRootFiles();

            Log.d("SurveyWorker", "ROOT Files delete: " + deleteState);

            // Every "adatok" field below is read from the same object. The survey id and date are
            // stored before any download starts.
            String surveyId = jsonHelper.getString(jsonHelper.getObject(root, "adatok"), "id");
            preferences.setSurveyId(surveyId);
            preferences.saveString(
                    "surveyDate",
                    jsonHelper.getString(jsonHelper.getObject(root, "adatok"), "creation_date"));
            // The status is set to DOWNLOADING here, and nothing later in this worker changes it
            // again.
            preferences.setSurveyStatus(Status.DOWNLOADING);

            // Integer flags become booleans by comparing with 1, so 0, a missing value, or any
            // other number all give false.
            preferences.saveBoolean(
                    "hasStartView",
                    jsonHelper.getInt(jsonHelper.getObject(root, "adatok"), "kell_kezdooldal") == 1
            );

            preferences.saveBoolean(
                    "colorNPS",
                    jsonHelper.getInt(jsonHelper.getObject(root, "adatok"), "szines_nps") == 1
            );

            preferences.saveString(
                    "surveyName",
                    jsonHelper.getString(jsonHelper.getObject(root, "adatok"), "nev")
            );

            preferences.saveBoolean(
                    "progressBar",
                    jsonHelper.getInt(jsonHelper.getObject(root, "adatok"), "progress_bar") == 1
            );

            preferences.saveBoolean(
                    "currentPage",
                    jsonHelper.getInt(jsonHelper.getObject(root, "adatok"), "kell_oldalszam") == 1
            );

            preferences.saveBoolean(
                    "boldText",
                    jsonHelper.getInt(jsonHelper.getObject(root, "adatok"), "felkover") == 1
            );

            // An "allo_nezet" of 1 gives "portrait". Any other value gives "landscape".
            preferences.saveString(
                    "orientation",
                    jsonHelper.getInt(jsonHelper.getObject(root, "adatok"), "allo_nezet") == 1 ? "portrait" : "landscape"
            );

            // The server sends seconds and the app stores milliseconds. For example,
            // "mp_felugro_elott" of 5 is saved as 5000.
            int multiplierSecond = 1000;
            int timeoutBefore = jsonHelper.getInt(jsonHelper.getObject(root, "adatok"), "mp_felugro_elott");
            // A zero or negative timeout is not saved, so the value already stored under that key
            // stays in place.
            if(timeoutBefore > 0){
                preferences.saveInt("timeoutBefore", timeoutBefore * multiplierSecond);
            }
            int timeoutDuring = jsonHelper.getInt(jsonHelper.getObject(root, "adatok"), "mp_felugro_kozben");
            if(timeoutDuring > 0){
                // The "mp_felugro_kozben" value is stored under the key "timeoutAfter".
                preferences.saveInt("timeoutAfter", timeoutDuring * multiplierSecond);
            }
            int timeoutEnd = jsonHelper.getInt(jsonHelper.getObject(root, "adatok"), "mp_utolso_oldalon");
            if(timeoutEnd > 0){
                preferences.saveInt("timeoutEnd", timeoutEnd * multiplierSecond);
            }

            // The base URL comes from the system property "survey.fileUrl", with a default.
            // Background images are fetched from its "out/upload/" folder, and language flags from
            // "includables/langpics/".
            String appPath = System.getProperty("survey.fileUrl", "https://surveys.example/");
            String uploadPath = appPath.concat("out/upload/");

            // The linked online device id is saved before the start screen is chosen, because the
            // fallback test below reads it back from preferences.
            JsonObject onlineDevice = jsonHelper.getObject(root, "hozzakapcsolt_online_eszkoz");
            String qrDevice = jsonHelper.getString(onlineDevice, "azonosito");
            preferences.saveString(
                    "qrDevice",
                    qrDevice
            );

            JsonObject images = jsonHelper.getObject(root, "hatterkepek");

            String startScreen = jsonHelper.getString(images, "kep_kezdo_oldal_tablet_qr");
            // "hasQR" reflects only whether a QR start image is named. It is written before the
            // fallback below may replace the image.
            preferences.saveBoolean(
                    "hasQR",
                    !startScreen.equals("")
            );

            // The plain start image is used whenever the QR image is empty or no "qrDevice" was
            // stored, so a QR screen needs both.
            if (startScreen.equals("") || preferences.preferences.getString("qrDevice", "").equals("")) {
                startScreen = jsonHelper.getString(images, "kep_kezdo_oldal_tablet");
            }

            // The three screen images are always requested. An empty name makes downloadResource
            // return "no_url", and that string is then saved as the preference value.
            preferences.saveString(
                    "startScreen",
                    downloadResource(filesHelper, repo, uploadPath.concat(startScreen), startScreen)
            );

            String middleScreen = jsonHelper.getString(images, "kep_kerdes_oldal");
            preferences.saveString(
                    "middleScreen",
                    downloadResource(filesHelper, repo, uploadPath.concat(middleScreen), middleScreen)
            );

            String endScreen = jsonHelper.getString(images, "kep_utolso_oldal");
            preferences.saveString(
                    "endScreen",
                    downloadResource(filesHelper, repo, uploadPath.concat(endScreen), endScreen)
            );

            // Optional logos and images are downloaded and saved only when named, so their
            // preference keys keep any earlier value when the server leaves them empty.
            String logoStartScreen = jsonHelper.getString(images, "kep_kezdo_oldal_logo");
            if (!logoStartScreen.equals("")) {
                preferences.saveString(
                        "startScreenLogo",
                        downloadResource(filesHelper, repo, uploadPath.concat(logoStartScreen), logoStartScreen)
                );
            }

            String imgStartScreen = jsonHelper.getString(images, "kep_kezdo_oldal_jobb_kep");
            if (!imgStartScreen.equals("")) {
                preferences.saveString(
                        "startScreenImg",
                        downloadResource(filesHelper, repo, uploadPath.concat(imgStartScreen), imgStartScreen)
                );
            }

            String logoLeft = jsonHelper.getString(images, "kep_logo_bal");
            if (!logoLeft.equals("")) {
                preferences.saveString(
                        "logoLeft",
                        downloadResource(filesHelper, repo, uploadPath.concat(logoLeft), logoLeft)
                );
            }

            String logoRight = jsonHelper.getString(images, "kep_logo_jobb");
            if (!logoRight.equals("")) {
                preferences.saveString(
                        "logoRight",
                        downloadResource(filesHelper, repo, uploadPath.concat(logoRight), logoRight)
                );
            }

            String headerLeft = jsonHelper.getString(images, "fejlec_logo_bal");
            if (!headerLeft.equals("")) {
                preferences.saveString(
                        "headerLogoLeft",
                        downloadResource(filesHelper, repo, uploadPath.concat(headerLeft), headerLeft)
                );
            }

            String headerRight = jsonHelper.getString(images, "fejlec_logo_jobb");
            if (!headerRight.equals("")) {
                preferences.saveString(
                        "headerLogoRight",
                        downloadResource(filesHelper, repo, uploadPath.concat(headerRight), headerRight)
                );
            }
            // All fifteen colour values start at 0. An object name that never appears, or an entry
            // with an empty code, stays 0, which is a transparent colour int.
            JsonArray colors = jsonHelper.getArray(root, "szinek");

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

                // Entries are applied in array order, so if the same object name appears twice,
                // the last one wins.
                for (Iterator it = colors.iterator(); it.hasNext(); ) {
                    JsonElement entry = (JsonElement) it.next();
                    JsonObject color = entry.getAsJsonObject();
                    String colorCode = jsonHelper.getString(color, "szinkod");
                    // A missing "#" is added before parsing. For example, "ff0000" becomes
                    // "#ff0000", which Color.parseColor turns into 0xFFFF0000 (-65536).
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

                    // Object names not listed here are ignored.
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

                preferences.saveInt("headerBackground", headerBackground);
                preferences.saveInt("headerText", headerText);
                preferences.saveInt("headerTextAlt", headerTextAlt);
                preferences.saveInt("elemBackground", elemBackground);
                preferences.saveInt("elemBackgroundSelected", elemBackgroundSelected);
                preferences.saveInt("elemBorder", elemBorder);
                preferences.saveInt("elemText", elemText);
                preferences.saveInt("elemTextSelected", elemTextSelected);
                // The edit text colour is not sent by the server and is always black.
                preferences.saveInt("editText", Color.BLACK);
                preferences.saveInt("lastPageText", lastPageText);
                preferences.saveInt("backgroundBox",backgroundBox);
                preferences.saveInt("progressFill",progressFill);
                preferences.saveInt("progressBackground",progressBackground);
                preferences.saveInt("progressText",progressText);
                preferences.saveInt("gombIgen",gombIgen);
                preferences.saveInt("gombNem",gombNem);

            }
            // Reset táblák
            repo.deleteAll();

            // Every table is cleared before anything is built. From here on, the only data is the
            // rows inserted by insertSurvey at the end.
            JsonObject langs = jsonHelper.getObject(root, "nyelvek");

            // Nyelvek betöltése
            ArrayList surveyLangs = new ArrayList();
            // The lists are made fresh on each run, so an earlier run's rows are not carried into
            // this insert.
            this.questions = new ArrayList();
            this.texts = new ArrayList();
            ArrayList answers = new ArrayList();
            ArrayList answerTexts = new ArrayList();
            HashSet imageUrls = new HashSet();

            // Language ids follow the key order of "nyelvek" (Gson keeps insertion order),
            // starting at 1.
            languageIndex = 1;

            Iterator iterator = langs.keySet().iterator();

            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                // Each language's texts come from its own "szovegek" object. The display order
                // comes from "sorrend" on the language object.
                JsonObject langObj = jsonHelper.getObject(langs, key);
                JsonObject langTexts = jsonHelper.getObject(langObj, "szovegek");
                Language language = new Language(
                        this.languageIndex++,
                        key,
                        jsonHelper.getString(langTexts, "kezdo_oldal_tablet"),
                        jsonHelper.getString(langTexts, "kezdo_oldal_tablet_kieg"),
                        jsonHelper.getString(langTexts, "utolso_oldal"),
                        jsonHelper.getString(langTexts, "igen"),
                        jsonHelper.getString(langTexts, "nem"),
                        jsonHelper.getString(langTexts, "felugro_fejlec"),
                        jsonHelper.getString(langTexts, "felugro"),
                        jsonHelper.getString(langTexts, "valasz_tipus_2_kieg"),
                        jsonHelper.getString(langTexts, "tovabb"),
                        jsonHelper.getString(langTexts, "nem_alkalmazhato"),
                        jsonHelper.getString(langTexts, "lablec_szoveg"),
                        jsonHelper.getInt(langObj, "sorrend"));
                surveyLangs.add(language);
                // A flag image for each language is saved as "lang_<code>.png". Its result is not
                // checked.
                downloadResource(filesHelper,
                        repo,
                        appPath.concat("includables/langpics/").concat(key).concat(".png"),
                        "lang_".concat(key).concat(".png"));
            }

            // The selected language is set to 0 and every id counter is reset, so ids in this
            // survey start at 1.
            preferences.setLangugeId(0);
            this.answerIdCounter = 1;
            this.questionIdCounter = 1;
            this.nextExtraId = 1;
            this.nextTranslationId = 1;
            this.questionOffset = 0;

            // The first language in key order is the template. Its arrays decide which questions
            // exist, while buildTexts reads the same positions in every language.
            Language firstLanguage = (Language) surveyLangs.get(0);
            String firstLang = firstLanguage.code;

            JsonObject firstLangObj = jsonHelper.getObject(langs, firstLang);
            JsonArray systemArray = jsonHelper.getArray(firstLangObj, "rendszerszintu_kerdesek");

            int index = 0;

            // index counts every system question, including skipped ones, so it ends equal to the
            // array length.
            for (Iterator questionIt = systemArray.iterator(); questionIt.hasNext(); index++) {
                JsonElement systemQuestionObj = (JsonElement) questionIt.next();
                JsonObject systemQuestion = systemQuestionObj.getAsJsonObject();
                // System questions are built with offset 0, so their order is their own "sorrend".
                Question question = this.buildQuestion(systemQuestion, 0);
                this.questions.add(question);
                // Skipped questions are still stored, but they get no texts or answers. System
                // question texts use "felulirt_kerdes_szoveg" and fall back to
                // "eredeti_kerdes_szoveg".
                if (!question.mode.equals("SKIP")) {
                    this.texts.addAll(this.buildTexts(surveyLangs, langs, "rendszerszintu_kerdesek", index, question.id, "felulirt_kerdes_szoveg", -1, "eredeti_kerdes_szoveg"));
                    answers.addAll(this.buildAnswers(systemQuestionObj.getAsJsonObject(), surveyLangs, question.id, answerTexts, imageUrls, question.max, question.min));
                }
            }

            // questionOffset counts the system questions, so regular question orders are shifted
            // past them; the system questions' own answers above are built with offset 0, as
            // their orders are. For example, with 3 system questions, a question with "sorrend"
            // 1 gets order 4.
            this.questionOffset = index;

            Language rootLanguage = (Language) surveyLangs.get(0);
            String rootLang = rootLanguage.code;

            JsonObject rootLangObj = jsonHelper.getObject(langs, rootLang);
            // Regular questions are read from "kerdesek" of the same first language.
            JsonArray questionArray = jsonHelper.getArray(rootLangObj, "kerdesek");

            Iterator questionIt = questionArray.iterator();

            // questionIndex is the position in "kerdesek" that buildTexts uses to find the same
            // question in each language.
            for (int questionIndex = 0; questionIt.hasNext(); questionIndex++) {
                JsonElement questionObj = (JsonElement) questionIt.next();
                JsonObject originalQuestion = questionObj.getAsJsonObject();
                Question question = this.buildQuestion(originalQuestion, this.questionOffset);
                // A group is stored as a SKIP row with no texts or answers. Each of its
                // "alkerdesek" then becomes its own question with its own id.
                if (question.type.equals("kerdes-csoport")) {
                    question.mode = "SKIP";
                    this.questions.add(question);
                    JsonObject subQuestionQ = questionObj.getAsJsonObject();
                    JsonArray subQuestionArray = jsonHelper.getArray(subQuestionQ, "alkerdesek");

                    Iterator subQuestionIt = subQuestionArray.iterator();

                    for (int subQuestionIndex = 0; subQuestionIt.hasNext(); subQuestionIndex++) {
                        JsonElement subQuestionObj = (JsonElement) subQuestionIt.next();
                        Question subQuestion = this.buildQuestion(subQuestionObj.getAsJsonObject(), this.questionOffset);
                        this.questions.add(subQuestion);
                        if (!subQuestion.mode.equals("SKIP")) {
                            // A sub-question's texts are found by the group's position plus the
                            // sub-question's position, with no fallback key.
                            this.texts.addAll(this.buildTexts(surveyLangs, langs, "kerdesek", questionIndex, subQuestion.id, "kerdes_szoveg", subQuestionIndex, null));
                            answers.addAll(this.buildAnswers(subQuestionObj.getAsJsonObject(), surveyLangs, subQuestion.id, answerTexts, imageUrls, subQuestion.max, subQuestion.min));
                        }
                    }
                } else {
                    this.questions.add(question);
                    if (!question.mode.equals("SKIP")) {
                        this.texts.addAll(this.buildTexts(surveyLangs, langs, "kerdesek", questionIndex, question.id, "kerdes_szoveg", -1, null));
                        answers.addAll(this.buildAnswers(questionObj.getAsJsonObject(), surveyLangs, question.id, answerTexts, imageUrls, question.max, question.min));
                    }
                }
            }

            // Languages, questions, texts, answers and answer texts are all inserted in this
            // single call, after every row has been built.
            repo.insertSurvey(surveyLangs, this.questions, this.texts, answers, answerTexts);

            // imageUrls is a set, so an image used by several answers is downloaded once.
            iterator = imageUrls.iterator();

            while (iterator.hasNext()) {
                String url = (String) iterator.next();
                // The file is saved under the path with "/" replaced by "-", the same rewrite
                // applied to answer.image. For example, "icons/a.png" is fetched from uploadPath +
                // "icons/a.png" and saved as "icons-a.png".
                downloadResource(filesHelper, repo, uploadPath.concat(url), url.replace("/", "-"));
            }

            // Missing images do not fail the work. downloadResource only returns "file_error", and
            // that result is ignored here.
            Data successData = Data.EMPTY;
            ListenableWorker.Result result = new ListenableWorker.Result.Success(successData);
            trace.stop();
            return result;
        }
    }

    /**
     * Looks for an existing answer with the same order and question id; the list holds one
     * question's answers. If one exists, it is returned unchanged, so next, type and jumpToEnd
     * keep the values from when it was created. Otherwise a new answer is made with the next
     * answer id and appended to the list.
     */
    public final Answer getOrCreateAnswer(ArrayList answers, int order, int questionId, int next, String type, JsonObject question) {
        Iterator iterator = answers.iterator();

        while (iterator.hasNext()) {
            Answer answer = (Answer) iterator.next();
            if (answer.order == order && answer.questionId == questionId) {
                return answer;
            }
        }

        // Ellenőrzés: szerepel-e a válasz sorszáma a kerdes_valasz_tiltasok között
        JsonArray restrictionsArray = jsonHelper.getArray(question, "kerdes_valasz_tiltasok");
        // jumpToEnd is true when this order appears as "valasz_sorszama" in
        // "kerdes_valasz_tiltasok". A missing array leaves it false.
        boolean jumpToEnd = false;

        if (restrictionsArray != null) {
            for (JsonElement restrictionObj : restrictionsArray) {
                JsonObject restriction = restrictionObj.getAsJsonObject();
                int answerOrder = jsonHelper.getInt(restriction, "valasz_sorszama");
                if (answerOrder == order) {
                    jumpToEnd = true;
                    break;
                }
            }
        }

        // The image and action start empty, and callers fill them in after creation where needed.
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
     * Searches the built languages by code and returns its id. The result is 0 when none match,
     * and callers skip the text in that case.
     */
    public static int findLanguageId(String langCode, ArrayList surveyLangs) {
        Iterator iterator = surveyLangs.iterator();

        while (iterator.hasNext()) {
            Language language = (Language) iterator.next();
            if (language.code.equals(langCode)) {
                return language.id;
            }
        }

        return 0;
    }

    /**
     * Builds one question's answers in two passes. The first pass creates answers from the raw
     * "valasz_tipus_kod", and the second adds texts, images, jumps and input types from
     * "kerdes_extrak". New AnswerText rows go into answerTexts, and image paths into imageUrls.
     * This method reads the field questionOffset, so doWork must set it before calling.
     */
    public final ArrayList buildAnswers(
            JsonObject question,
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
        // sort, set just above, is the default next question: "sorrend" + offset + 1, the order of
        // the following question. For example, "sorrend" 2 with offset 3 gives next 6.
        JsonArray questionExtras = jsonHelper.getArray(question, "kerdes_extrak");
        String answerValueCode = jsonHelper.getString(question, "valasz_tipus_kod");

        // For free text and custom answers, a "tovabb_ugrik" extra replaces the default with
        // content + offset, without the +1. For example, content 7 with offset 3 points to order
        // 10, the order of the question whose "sorrend" is 7.
        if (answerValueCode.equals("szabad_szoveg") || answerValueCode.equals("egyedi_valaszok")) {
            Iterator iter = questionExtras.iterator();

            while (iter.hasNext()) {
                JsonElement extraObj = (JsonElement) iter.next();
                JsonObject extra = extraObj.getAsJsonObject();
                if (jsonHelper.getString(extra, "adat_kod").equals("tovabb_ugrik")) {
                    sort = jsonHelper.getInt(extra, "adat_content") + questionOffset;
                }
            }
        }

        // Number questions get one answer per value, with orders from 1. For example, min 0 and
        // max 10 gives 11 answers, ordered 1 to 11.
        if (answerValueCode.contains("szamok")) {
            int diff = answerValueMax - answerValueMin;
            int length = diff + 1;

            for (int i = 0; i < length; ++i) {
                getOrCreateAnswer(answers, i + 1, questionId, sort, "number", question);
            }
        } else if (answerValueCode.equals("szabad_szoveg")) {
            // Free text gets a single "input" answer at order 1.
            getOrCreateAnswer(answers, 1, questionId, sort, "input", question);
        } else if (answerValueCode.contains("ikonok")) {
            JsonArray answerArray = jsonHelper.getArray(question, "valasz_tipus_extrak");

            Iterator extraIterator = answerArray.iterator();
            while (extraIterator.hasNext()) {
                JsonElement extraObj = (JsonElement) extraIterator.next();
                JsonObject extra = extraObj.getAsJsonObject();
                String extraKod = jsonHelper.getString(extra, "adat_kod");
                // "ikon3" makes or finds answer 3. An answer's image and its texts can come in
                // separate extras and still merge into one answer through getOrCreateAnswer.
                if (extraKod.contains("ikon")) {
                    Answer answer = getOrCreateAnswer(answers,
                            Integer.parseInt(extraKod.replace("ikon", "")),
                            questionId,
                            sort,
                            "image",
                            question);
                    answer.image = jsonHelper.getString(extra, "adat_content");
                    imageUrls.add(jsonHelper.getString(extra, "adat_content"));
                    // The original path goes into imageUrls, and the answer keeps the dashed file
                    // name that the download step saves it under.
                    answer.image = answer.image.replace("/", "-");
                } else if (extraKod.contains("szoveg")) {
                    // A code such as "szoveg2_en" splits into order "2" and language code "en".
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
                    // A text whose language code matches no built language is dropped.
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

        // The second pass runs for every answer type. It can add answers or change ones made in
        // the first pass.
        while (extrasIterator.hasNext()) {
            JsonElement extraObj = (JsonElement) extrasIterator.next();
            JsonObject extra = extraObj.getAsJsonObject();
            String extraKod = jsonHelper.getString(extra, "adat_kod");

            // Every "valasz…" code starts with the answer order, for example "valasz3_kep" for
            // answer 3. An order that is not a number is logged and that extra is skipped.
            if (extraKod.contains("valasz")) {
                try {
                    if (extraKod.contains("_egyeb")) {
                        Answer answer = getOrCreateAnswer(answers, Integer.parseInt(extraKod.replace("valasz", "").replace("_egyeb", "")), questionId, sort, "normal", question);
                        // The type is forced to "input" even when the answer already existed with
                        // another type.
                        answer.type = "input";
                    } else if (extraKod.contains("_ugrik")) {
                        Log.d("ugrik", extraKod);

                        int order = Integer.parseInt(extraKod.replace("valasz", "").replace("_ugrik", ""));

                        Log.d("ugrik:order", String.valueOf(order));

                        Answer answer = getOrCreateAnswer(answers, order, questionId, sort, "normal", question);

                        Log.d("ugrik:answer", answer.toString());
                        Log.d("ugrik:questionId", String.valueOf(questionId));
                        Log.d("ugrik:next", String.valueOf(sort));

                        // The jump target is stored as content + offset, with no +1. For example,
                        // content 5 with offset 3 jumps to order 8.
                        answer.next = jsonHelper.getInt(extra, "adat_content") + questionOffset;
                        Log.d("ugrik:answer.next", String.valueOf(answer.next));

                    } else if (extraKod.contains("_kep")) {
                        Answer answer = getOrCreateAnswer(answers, Integer.parseInt(extraKod.replace("valasz", "").replace("_kep", "")), questionId, sort, "normal", question);
                        answer.image = jsonHelper.getString(extra, "adat_content");
                        imageUrls.add(answer.image);
                        answer.image = answer.image.replace("/", "-");
                    } else {
                        // A plain code such as "valasz2_de" gives order 2 and language code "de",
                        // and the text is added for that language.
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
                // The answer named by "utolso" always ends the survey. next is set after the
                // lookup, because an existing answer would keep its old next.
                Answer answer = getOrCreateAnswer(answers, jsonHelper.getInt(extra, "adat_content"), questionId, Integer.MAX_VALUE, "normal", question);
                answer.next = Integer.MAX_VALUE;
                answer.action = "jump_last";
            }
        }

        // Answers come back in creation order, and only their order values tie them to the answer
        // positions in the JSON.
        return answers;
    }

    /**
     * The questionOffset parameter shadows the field of the same name. Order and the
     * "nem_alkalmazhato_ugrik" target use the value passed in, which is 0 for system questions.
     */
    public final Question buildQuestion(JsonObject question, int questionOffset) {
        // An id is taken even for questions that end up skipped, so ids follow build order without
        // gaps.
        int id = this.questionIdCounter++;
        int originalId = jsonHelper.getInt(question, "id");
        int order = jsonHelper.getInt(question, "sorrend") + questionOffset;
        // The raw "valasz_tipus_kod" is reduced to a base type. The tests run in order, so the
        // first match wins.
        String type = jsonHelper.getString(question, "valasz_tipus_kod");

        Question entity = new Question(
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
            // Only this exact icon type value gets the "BLOCKICON" mode.
            if (entity.type.equals("ikonok-4-smiley-affidea")) {
                entity.mode = "BLOCKICON";
            }
            entity.type = "ikonok";
        } else if (entity.type.contains("ertekek")) {
            entity.type = "egyedi_valaszok";
        } else if (entity.type.contains("szamok")) {
            entity.type = "szamok";

            // Number questions read their min and max from "valasz_tipus_extrak". Any bound not
            // listed keeps the value it was constructed with.
            JsonArray answerArray = jsonHelper.getArray(question, "valasz_tipus_extrak");

            Iterator it = answerArray.iterator();
            while (it.hasNext()) {
                JsonElement extraObj = (JsonElement) it.next();
                JsonObject extra = extraObj.getAsJsonObject();
                if (jsonHelper.getString(extra, "adat_kod").equals("min")) {
                    entity.min = jsonHelper.getInt(extra, "adat_content");
                } else if (jsonHelper.getString(extra, "adat_kod").equals("max")) {
                    entity.max = jsonHelper.getInt(extra, "adat_content");
                }
            }
        }

        // Extras are applied in array order. A later matching extra can replace the mode or extra
        // set by an earlier one.
        JsonArray questionExtras = jsonHelper.getArray(question, "kerdes_extrak");

        Iterator iter = questionExtras.iterator();

        while (iter.hasNext()) {
            JsonElement extraObj = (JsonElement) iter.next();
            JsonObject extra = extraObj.getAsJsonObject();
            String extraKod = jsonHelper.getString(extra, "adat_kod");
            // "tobb_max" and "tobb_min" apply only to types that were normalised to
            // "egyedi_valaszok".
            if (entity.type.equals("egyedi_valaszok")) {
                if (extraKod.contains("tobb_max")) {
                    entity.max = jsonHelper.getInt(extra, "adat_content");
                } else if (extraKod.contains("tobb_min")) {
                    entity.min = jsonHelper.getInt(extra, "adat_content");
                }
            }

            Log.d("mydevice", preferences.getDeviceId());
            Log.d("mydevice", jsonHelper.getString(extra, "adat_content"));
            Log.d("mydevice", extraKod);
            // The exact codes "csak_online" and "skip" always skip the question. Any other code
            // containing "skip" skips it only when its content equals this device's id.
            if (extraKod.equals("csak_online") || extraKod.equals("skip") ||
                    (extraKod.contains("skip") && jsonHelper.getString(extra, "adat_content").equals(preferences.getDeviceId()))) {
                entity.mode = "SKIP";
            } else {
                if (extraKod.contains("automatikus_valasz") && jsonHelper.getString(extra, "adat_content").contains(preferences.getDeviceId())) {
                    entity.mode = "AUTO";
                    // The "<deviceId>;" prefix is removed and the rest is kept. For example,
                    // content "D1;2" on device "D1" leaves extra "2".
                    entity.extra = jsonHelper.getString(extra, "adat_content").replace(preferences.getDeviceId().concat(";"), "");
                }

                // An "nps" extra retypes the question unless it was normalised to "ikonok".
                if (extraKod.equals("nps") && !entity.type.equals("ikonok")) {
                    entity.type = "nps";
                }

                if (extraKod.equals("nem_alkalmazhato") && jsonHelper.getString(extra, "adat_content").equals("1")) {
                    entity.mode = "CANSKIP";
                }

                if (extraKod.equals("nem_alkalmazhato_ugrik")) {
                    // The target order is stored as text, shifted by the offset. For example,
                    // content "4" with offset 3 gives "7".
                    entity.extra = String.valueOf(Integer.parseInt(jsonHelper.getString(extra, "adat_content")) + questionOffset);
                }

                // Round buttons apply to all devices, or only to the device type named after the
                // comma. Content "0" turns them off.
                if (extraKod.equals("kerek_gombok") || extraKod.equals("kerek_gombok," + preferences.getDeviceType())) {
                    if (!jsonHelper.getString(extra, "adat_content").equals("0")) {
                        entity.mode = "ROUND";
                        entity.extra = jsonHelper.getString(extra, "adat_content");
                    }
                }
            }
        }

        // This second pass runs after all the modes above, so its SKIP overrides them.
        boolean canShow = false;
        boolean hasDevice = false;
        Iterator iter2 = questionExtras.iterator();

        while (iter2.hasNext()) {
            JsonElement extraObj = (JsonElement) iter2.next();
            JsonObject extra = extraObj.getAsJsonObject();
            String kod = jsonHelper.getString(extra, "adat_kod");
            String name = jsonHelper.getString(extra, "adat_content");
            // Any "csak_eszkoz" entry limits the question to the devices listed. The question is
            // shown only when one entry's content equals this device's id.
            if (kod.equals("csak_eszkoz")) canShow = true;

            if (kod.equals("csak_eszkoz") && name.equals(preferences.getDeviceId())) {
                hasDevice = true;
            }


        }

        if (canShow && !hasDevice) {
            entity.mode = "SKIP";
        }

        Log.d("mydevice", String.valueOf(canShow));
        Log.d("mydevice", String.valueOf(hasDevice));

        return entity;
    }


    /**
     * Makes one text row per language for a question. The question is found at position
     * questionIndex in the arrayKey array, and at position subQuestionIndex in "alkerdesek" unless
     * subQuestionIndex is -1. If textKey is empty, fallbackTextKey is used in its place when it is
     * given.
     */
    public final ArrayList buildTexts(
            ArrayList surveyLangs,
            JsonObject languages,
            String arrayKey,
            int questionIndex,
            int questionId,
            String textKey,
            int subQuestionIndex,
            String fallbackTextKey
    ) {
        // Makes one text per built language, using the same question position in each language's
        // array. This only lines up when the arrays are in the same order across languages.
        ArrayList texts = new ArrayList();
        Iterator iterator = surveyLangs.iterator();

        while (iterator.hasNext()) {
            Language lang = (Language) iterator.next();
            // Each language's own question object is read, so the text is in that language.
            JsonArray questionArray = jsonHelper.getArray(jsonHelper.getObject(languages, lang.code), arrayKey);
            JsonObject question = null;
            if (questionArray != null) {
                question = questionArray.get(questionIndex).getAsJsonObject();
            }

            // For a sub-question, the group found above is replaced by its child at
            // subQuestionIndex.
            if (subQuestionIndex != -1) {
                JsonArray childQuestionArray = jsonHelper.getArray(question, "alkerdesek");
                question = null;
                if (childQuestionArray != null) {
                    question = childQuestionArray.get(subQuestionIndex).getAsJsonObject();
                }
            }

            JsonObject questionTexts = jsonHelper.getObject(jsonHelper.getObject(languages, lang.code), "szovegek");
            // The extra text comes from the language's "szovegek", under "valasz_tipus_<id>_kieg".
            // The id is this question's "valasz_tipus_id".
            String kiegText = jsonHelper.getString(questionTexts, "valasz_tipus_" + jsonHelper.getString(question, "valasz_tipus_id") + "_kieg");
            String text = jsonHelper.getString(question, textKey);
            // The fallback applies only when the main text is an empty string and a fallback key
            // was given, as for system questions.
            if (text.equals("") && fallbackTextKey != null) {
                text = jsonHelper.getString(question, fallbackTextKey);
            }

            // The text ids come from the shared counter, so they stay unique across every question
            // in the survey.
            QuestionText textEntity = new QuestionText(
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

    /**
     * Saves the url into "resources/name" and returns the name. It returns "no_url" for an empty
     * name and "file_error" on any failure.
     */
    public static String downloadResource(FileManager filesHelper, SurveyRepository repo, String url,
                                          String name) {
        // An empty name makes no request and returns "no_url", and callers store that string as
        // is.
        if (name.equals("")) {
            return "no_url";
        }

        ResponseBody response = repo.requestHandler.downloadFile(url);
        boolean success = false;

        try {
            // Files live in "resources" under the app's files directory, which is created if
            // missing. If it cannot be created, the result is "file_error".
            File directory = new File(filesHelper.context.getFilesDir().getAbsolutePath().concat("/resources"));
            if (!directory.exists() && !directory.mkdir()) {
                throw new SecurityException("Can't create main directory");
            }

            File file = new File(directory, name);
            // Both paths are made canonical before they are compared, so a name such as "../x"
            // lands outside the folder and is rejected. Only names that resolve to a file directly
            // inside or below "resources" pass.
            String directoryPath = directory.getCanonicalPath();
            if (!file.getCanonicalPath().startsWith(directoryPath + File.separator)) {
                throw new SecurityException("Resource name outside main directory");
            }

            InputStream source = null;
            FileOutputStream sink = null;
            // copied becomes true only after the whole body is written and flushed. A read or
            // write IOException is logged and leaves it false.
            boolean copied = false;

            try {
                byte[] buffer = new byte[4096];
                // The length is used only in the progress log, and it can be -1 when the server
                // does not send it.
                long totalLength = response.contentLength();
                source = response.byteStream();
                sink = new FileOutputStream(file);

                long totalRead = 0;
                int bufferLength;
                // Copies in 4096-byte chunks until read returns -1, logging the running total
                // after each chunk.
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
                // Closing happens even after a failed copy. An IOException from close skips the
                // line that sets success, so the result is "file_error".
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
            // A null response fails at contentLength with a NullPointerException, and it ends here
            // like the other errors.
            e.printStackTrace();
        }

        // The plain name is returned on success, so callers can store it and find the file again
        // under "resources".
        return (!success ? "file_error" : name);
    }
}
