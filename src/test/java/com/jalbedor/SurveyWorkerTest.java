package com.jalbedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;

import androidx.work.WorkInfo;

import com.jalbedor.database.CompletedQuestion;
import com.jalbedor.database.Language;
import com.jalbedor.database.QuestionAllAnswers;
import com.jalbedor.enums.Status;
import com.jalbedor.manager.SettingsManager;
import com.jalbedor.model.SurveyRepository;
import com.jalbedor.model.SurveyViewModel;
import com.jalbedor.network.RequestHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SurveyWorkerTest {
    @Rule
    public TemporaryFolder state = new TemporaryFolder();

    private Application app;
    private HttpServer server;
    private SurveyRepository repository;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetStatics();
        server = TestSupport.startServer(state.getRoot());
        app = RuntimeEnvironment.getApplication();
        repository = new SurveyRepository(app);
    }

    @After
    public void tearDown() throws Exception {
        if (server != null) server.stop(0);
        TestSupport.resetStatics();
    }

    private WorkInfo download(String deviceId) throws Exception {
        SettingsManager.getInstance(app).setDeviceId(deviceId);
        new SurveyViewModel(app).getSurvey(app);
        return TestSupport.awaitDownload();
    }

    @Test
    public void downloadStoresTheSurveyItsSettingsAndFiles() throws Exception {
        assertEquals(WorkInfo.State.SUCCEEDED, download("TAB-001").getState());

        List<Language> languages = TestSupport.await(repository.getLanguages());
        assertEquals(Arrays.asList("hu", "en"), Arrays.asList(languages.get(0).code, languages.get(1).code));

        List<QuestionAllAnswers> questions = TestSupport.await(repository.getQuestions());
        assertEquals(22, questions.size());
        for (int i = 0; i < questions.size(); i++) {
            assertEquals(i + 1, questions.get(i).question.questionOrder);
        }
        QuestionAllAnswers numbers = questions.get(3);
        assertEquals("szamok", numbers.question.type);
        assertEquals(2, numbers.questionTexts.size());
        assertEquals(5, numbers.answerAllTexts.size());
        assertEquals(5, numbers.answerAllTexts.get(0).answer.next);
        assertEquals("nps", questions.get(4).question.type);
        assertEquals(11, questions.get(4).answerAllTexts.size());
        assertEquals("SKIP", questions.get(2).question.mode);
        assertEquals("AUTO", questions.get(17).question.mode);
        assertEquals("2", questions.get(17).question.extra);
        // answer texts in both languages, and the answer jump shifted past the system questions
        QuestionAllAnswers single = questions.get(6);
        assertEquals(2, single.answerAllTexts.get(0).answerTexts.size());
        assertEquals(10, single.answerAllTexts.get(2).answer.next);
        assertEquals("jump_last", single.answerAllTexts.get(3).answer.action);

        SettingsManager settings = new SettingsManager(app);
        SharedPreferences preferences = settings.preferences;
        assertEquals(Status.DOWNLOADING, settings.getSurveyStatus());
        assertTrue(settings.getHasStartView());
        assertEquals("QR-77", settings.getQRDevice());
        assertTrue(preferences.getInt("elemBackground", 0) != 0);
        assertEquals(30000, settings.getTimeOutBefore());
        File resources = new File(app.getFilesDir(), "resources");
        assertTrue(new File(resources, preferences.getString("startScreen", "")).isFile());
        assertTrue(new File(resources, "lang_en.png").isFile());
        assertTrue(new File(resources, "varo-zold.png").isFile());
        assertTrue(new File(resources, questions.get(11).answerAllTexts.get(4).answer.image).isFile());
    }

    @Test
    public void shownSystemQuestionsLeadToTheNextOrder() throws Exception {
        // the stand-in's survey with its e-mail system question (order 3) shown on every device
        File data = state.newFolder("data");
        String survey = new String(Files.readAllBytes(new File("stubs/server/data/survey.json").toPath()), StandardCharsets.UTF_8);
        Files.write(new File(data, "survey.json").toPath(), survey.replace("\"csak_online\"", "\"-\"").getBytes(StandardCharsets.UTF_8));
        Files.write(new File(data, "devices.properties").toPath(), "TAB-001=survey.json".getBytes(StandardCharsets.UTF_8));
        server.stop(0);
        server = TestSupport.startServer(data, state.getRoot());

        RequestHandler.requestHandler = null;

        download("TAB-001");
        List<QuestionAllAnswers> questions = TestSupport.await(repository.getQuestions());
        assertEquals(2, questions.get(0).answerAllTexts.get(0).answer.next);
        assertEquals(4, questions.get(2).answerAllTexts.get(0).answer.next);
    }

    @Test
    public void aSecondDownloadReplacesTheFirst() throws Exception {
        download("TAB-001");
        assertEquals(WorkInfo.State.SUCCEEDED, download("TAB-001").getState());
        assertEquals(22, TestSupport.await(repository.getQuestions()).size());
    }

    @Test
    public void aDeviceWithoutSurveyFailsWithTheServersWord() throws Exception {
        WorkInfo info = download("TAB-002");
        assertEquals(WorkInfo.State.FAILED, info.getState());
        assertEquals("nincs_kerdoiv_hozzarendelve", info.getOutputData().getString("error"));
    }

    @Test
    public void unsentAnswersBlockTheDownload() throws Exception {
        TestSupport.background(() -> {
            repository.insertCompletedQuestions(Arrays.asList(new CompletedQuestion(1, 1, -1, -1, "")));
            return null;
        });
        assertEquals("hasCompletedQuestions", download("TAB-001").getOutputData().getString("error"));
    }

    @Test
    public void anUnreachableServerFailsWithoutAnswer() throws Exception {
        server.stop(0);
        server = null;
        WorkInfo info = download("TAB-001");
        assertEquals(WorkInfo.State.FAILED, info.getState());
        assertEquals("isNull", info.getOutputData().getString("error"));
    }
}
