package com.jalbedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalbedor.database.Answer;
import com.jalbedor.database.AnswerText;
import com.jalbedor.database.CompletedQuestion;
import com.jalbedor.database.Language;
import com.jalbedor.database.Question;
import com.jalbedor.database.QuestionAllAnswers;
import com.jalbedor.database.QuestionText;
import com.jalbedor.model.SurveyRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SurveyRepositoryTest {
    private SurveyRepository repository;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetStatics();
        repository = new SurveyRepository(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.resetStatics();
    }

    @Test
    public void storedSurveyReadsBackInQuestionOrderWithTextsAndAnswers() throws Exception {
        TestSupport.background(() -> {
            repository.insertSurvey(
                    Arrays.asList(new Language(1, "hu", "Kezd", "", "Vege", "Igen", "Nem", "", "", "", "Tovabb", "", "", 1)),
                    // stored out of order: the list follows questionOrder
                    Arrays.asList(new Question(1, 20, 2, "szamok", 1, 5, "", "-1"),
                            new Question(2, 10, 1, "egyedi_valaszok", 1, 1, "", "-1")),
                    // texts and answers refer to the question's row id, as the download writes them
                    Arrays.asList(new QuestionText(1, 1, 1, "Second", ""), new QuestionText(2, 1, 2, "First", "sub")),
                    Arrays.asList(new Answer(1, 1, 2, 3, "normal", "", false, ""), new Answer(2, 2, 2, 3, "normal", "", true, "")),
                    Arrays.asList(new AnswerText(1, 1, 1, "A"), new AnswerText(2, 1, 2, "B")));
            return null;
        });

        List<QuestionAllAnswers> questions = TestSupport.await(repository.getQuestions());

        assertEquals(2, questions.size());
        QuestionAllAnswers first = questions.get(0);
        assertEquals(10, first.question.questionId);
        assertEquals("First", first.questionTexts.get(0).content);
        assertEquals(2, first.answerAllTexts.size());
        assertEquals("A", first.answerAllTexts.get(0).answerTexts.get(0).content);
        assertTrue(first.answerAllTexts.get(1).answer.isHidden);
        assertEquals("Second", questions.get(1).questionTexts.get(0).content);
        assertTrue(questions.get(1).answerAllTexts.isEmpty());
    }

    @Test
    public void completedQuestionsComeOldestFirstAndLeaveWhenDeleted() throws Exception {
        TestSupport.background(() -> {
            repository.insertCompletedQuestions(Arrays.asList(
                    new CompletedQuestion(2000, 2000, 5, 1, "late"),
                    new CompletedQuestion(1000, 1000, -1, -1, "")));
            return null;
        });

        List<CompletedQuestion> stored = TestSupport.await(repository.getCompletedQuestions(50));
        assertEquals(Arrays.asList(-1, 5), Arrays.asList(stored.get(0).questionId, stored.get(1).questionId));

        TestSupport.background(() -> {
            repository.deleteCompletedQuestions(stored);
            return null;
        });
        assertTrue(TestSupport.background(() -> repository.hasCompletedQuestions()).isEmpty());
    }
}
