package com.jalbedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.jalbedor.activity.MainActivity;
import com.jalbedor.database.Answer;
import com.jalbedor.database.AnswerText;
import com.jalbedor.database.CompletedQuestion;
import com.jalbedor.database.Language;
import com.jalbedor.database.Question;
import com.jalbedor.database.QuestionText;
import com.jalbedor.enums.Status;
import com.jalbedor.manager.SettingsManager;
import com.jalbedor.model.SurveyRepository;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 4 (answer), 5 (language) and 6 (finish) on the stand-in's survey, then the answer rules. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class QuestionnaireTest {
    @Rule
    public TemporaryFolder state = new TemporaryFolder();

    private HttpServer server;
    /**
     * Static so the static helpers can reach it. stop() resets it to null.
     */
    static MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = start(state);
    }

    @After
    public void tearDown() throws Exception {
        stop(server);
    }

    static HttpServer start(TemporaryFolder state) throws Exception {
        TestSupport.resetStatics();
        return TestSupport.startServer(state.getRoot());
    }

    static void stop(HttpServer server) throws Exception {
        // Cancelled so the activity's timeout timer cannot fire into the next test.
        if (activity != null && activity.timeoutTimer != null) activity.timeoutTimer.cancel();
        activity = null;
        server.stop(0);
        TestSupport.resetStatics();
    }

    /** MainActivity with the stand-in's survey for TAB-001 downloaded. */
    static MainActivity open() throws Exception {
        activity = TestSupport.startMain("TAB-001");
        // The downloaded survey has 22 pages. Waiting for all of them means loading has finished.
        TestSupport.waitFor(() -> activity.pages.size() == 22);
        return activity;
    }

    static void settle() {
        // One second of looper time lets posted steps and short animations finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A tap; an icon reports when its grow animation ends, so that is run to its end. */
    static void tap(View view) {
        view.performClick();
        Animation animation = view.getAnimation();
        // A time far past any end, so the animation finishes and its listener runs. Halving leaves
        // room for the start time to be added without overflow.
        if (animation != null) animation.getTransformation(Long.MAX_VALUE / 2, new Transformation());
        settle();
    }

    static ViewGroup page() {
        return activity.getActiveBaseLayout();
    }

    static String title() {
        return ((TextView) page().findViewById(R.id.textViewTitle)).getText().toString();
    }

    static String title(int order, int lang) {
        // order counts from 1. lang is an index into the page's texts, with 0 for the first
        // language.
        return activity.pages.get(order - 1).questionTexts.get(lang).content;
    }

    /** The shown answer views (those tagged with their answer number), in drawing order. */
    static List<View> answers(ViewGroup group, List<View> into) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            Object tag = child.getTag(R.id.content);
            if (tag instanceof Integer && child.getVisibility() == View.VISIBLE) into.add(child);
            // Only untagged groups are searched; a tagged group counts as one answer and its
            // children are skipped.
            if (child instanceof ViewGroup && tag == null) answers((ViewGroup) child, into);
        }
        return into;
    }

    static void answer(int... indexes) {
        GridView grid = page().findViewById(R.id.gridView);
        List<View> answers = answers(page(), new ArrayList<>());
        for (int index : indexes) {
            if (grid != null) {
                // Grid answers are clicked with a view taken from the adapter, not a drawn child.
                grid.performItemClick(grid.getAdapter().getView(index, null, grid), index, 0);
                settle();
            } else {
                tap(answers.get(index));
            }
        }
    }

    /** Answers the pages in order with their first answer until the page of that order shows. */
    static void answerUntil(int order) {
        while (!title().equals(title(order, 0))) answer(0);
    }

    static View find(ViewGroup group, Class<?> type, Object tag, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (type.isInstance(child) && (tag == null || tag.equals(child.getTag(R.id.content)))
                    && (text == null || text.equals(((TextView) child).getText().toString()))) return child;
        }
        throw new AssertionError("not shown: " + tag + " " + text);
    }

    static View flag(ViewGroup group, int langId) {
        for (int i = 0; i < group.getChildCount(); i++)
            if (Integer.valueOf(langId).equals(group.getChildAt(i).getTag(R.id.lang_id))) return group.getChildAt(i);
        throw new AssertionError("no flag " + langId);
    }

    static View button(String text) {
        return find(page(), TextView.class, "gomb", text);
    }

    /** A touch (down and up) at a free point of the page, which ends typing in a field. */
    static void tapBeside() {
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            page().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 5, page().getHeight() / 2, 0));
        settle();
    }

    /** A one-page survey of this question (id 1, question 10) and answers, without start screen. */
    static void showOnePage(Question question, List<Answer> answers, List<AnswerText> texts) throws Exception {
        SettingsManager settings = SettingsManager.getInstance(RuntimeEnvironment.getApplication());
        // These settings make the activity treat the rows inserted below as an installed survey,
        // shown straight on its first page.
        settings.saveInt("dbVersion", 11);
        settings.setSurveyStatus(Status.INSTALLED);
        settings.saveBoolean("hasStartView", false);
        TestSupport.background(() -> {
            new SurveyRepository(RuntimeEnvironment.getApplication()).insertSurvey(
                    Arrays.asList(new Language(1, "hu", "", "", "Vege", "Igen", "Nem", "", "", "", "Tovabb", "", "", 1)),
                    Arrays.asList(question), Arrays.asList(new QuestionText(1, 1, 1, "Melyik?", "")), answers, texts);
            return null;
        });
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The activity installs its own crash handler at setup. It is cleared here so it does not
        // outlive the test.
        Thread.setDefaultUncaughtExceptionHandler(null);
        TestSupport.waitFor(() -> activity.pages.size() == 1 && title().equals("Melyik?"));
    }

    static void write(String text) {
        ((EditText) find(page(), EditText.class, "szoveg", null)).setText(text);
        tap(button("Tovább"));
    }

    static List<String> rows() throws Exception {
        // Lets answers still being stored on the executor land before the table is read.
        activity.executor.submit(() -> null).get();
        List<CompletedQuestion> stored = new ArrayList<>(TestSupport.await(new SurveyRepository(RuntimeEnvironment.getApplication()).getCompletedQuestions(100)));
        // Sorted by id, so the list does not depend on the query's order.
        stored.sort((a, b) -> Long.compare(a.id, b.id));
        List<String> rows = new ArrayList<>();
        // Rows read as question/answer number/text; "-1/-1/" is the session header.
        for (CompletedQuestion row : stored) rows.add(row.questionId + "/" + row.number + "/" + row.text);
        return rows;
    }

    @Test
    public void everyQuestionTypeRecordsItsAnswer() throws Exception {
        open();
        tap(activity.findViewById(R.id.layout_start_qr));
        answer(0);          // 901 single choice with images
        answer(0);          // 902 yes/no
        answer(2);          // 101 numbers; 903 (SKIP) was passed over
        // The eleventh nps answer carries the green band colour.
        assertEquals(activity.layoutHelper.NPSGREEN, answers(page(), new ArrayList<>()).get(10).getTag(R.id.color));
        answer(10);         // 102 nps, in coloured bands
        answer(1);          // 103 yes/no
        answer(5);          // 104: the "other" field
        EditText other = (EditText) answers(page(), new ArrayList<>()).get(4);
        other.setText("Parkoló");
        tapBeside();
        answer(0, 1);       // 105 multi-select
        tap(button("Tovább"));
        answer(1);          // 106 image grid
        write("Jo volt");   // 107 free text, leads past 108 (SKIP)
        answer(3);          // 109 icons
        answer(0);          // 110 block icons
        answer(4);          // 111 stars
        answer(0);          // 112 numbers; 113 (SKIP here) passed over
        answer(4);          // 114 round numbers; 115 AUTO answered with 2, 116 (group) passed over
        answer(1);          // 117
        answer(0);          // 118
        // The page counter must read the last of 22; find throws otherwise.
        find(page(), TextView.class, null, "22 / 22");
        write("Vege");      // 119, the last page

        assertEquals(View.VISIBLE, activity.endLayout.getVisibility());
        // Skipped pages (903, 108, 113, 116) leave no row. The AUTO page 115 is stored with answer
        // 2.
        assertEquals(Arrays.asList("-1/-1/", "901/1/Páciens", "902/1/", "101/3/", "102/11/", "103/2/", "104/5/Parkoló",
                "105/1/", "105/2/", "106/2/Zöld", "107/1/Jo volt", "109/4/", "110/1/", "111/5/", "112/1/", "114/5/",
                "115/2/", "117/2/", "118/1/", "119/1/Vege"), rows());
    }

    @Test
    public void flagRendersTheOtherLanguageAndStoresIt() throws Exception {
        open();
        ViewGroup start = activity.findViewById(R.id.layout_start_qr);
        tap(flag(start, 2));
        assertEquals("Please rate your visit!", ((TextView) start.findViewById(R.id.textViewMain)).getText().toString());
        // The chosen language is kept in preferences.
        assertEquals(2, activity.appSettings.preferences.getInt("languageId", 0));

        tap(start);
        assertEquals(title(1, 1), title());
        tap(flag(page(), 1));
        assertEquals(title(1, 0), title());
        assertEquals(1, activity.appSettings.preferences.getInt("languageId", 0));
    }

    @Test
    public void utolsoEndsTheSurveyAndTheEndScreenTapReturnsToStart() throws Exception {
        open();
        View start = activity.findViewById(R.id.layout_start_qr);
        tap(start);
        answerUntil(7);
        answer(3);          // 104: "Nem kívánok válaszolni" ends the survey
        assertEquals(View.VISIBLE, activity.endLayout.getVisibility());
        // Index 6: the header and five answers come first.
        assertEquals("104/4/", rows().get(6));

        tap(activity.endLayout);
        assertEquals(View.GONE, activity.endLayout.getVisibility());
        assertEquals(View.VISIBLE, start.getVisibility());
    }

    @Test
    public void multiSelectStaysWithinMinAndMaxAndLeavesHiddenAnswersOut() throws Exception {
        open();
        tap(activity.findViewById(R.id.layout_start_qr));
        answerUntil(8);
        tap(flag(page(), 2));     // re-rendered in English
        List<View> answers = answers(page(), new ArrayList<>());
        // One of the page's five answers is hidden and not shown.
        assertEquals(4, answers.size());            // answer 5 is hidden
        View submit = button("Next");
        assertEquals(View.GONE, submit.getVisibility());
        tap(answers.get(0));
        assertEquals(View.VISIBLE, submit.getVisibility());
        tap(answers.get(2));
        tap(answers.get(3));                        // a third is refused: max 2
        assertFalse(answers.get(3).isSelected());
        tap(answers.get(0));
        tap(answers.get(0));                        // off and on again
        tap(submit);

        assertEquals(title(9, 1), title());
        List<String> rows = rows();
        // Answers 1 and 3 are stored in answer order, not tap order, after 1 was turned off and
        // on.
        assertEquals(Arrays.asList("105/1/", "105/3/"), rows.subList(rows.size() - 2, rows.size()));
    }

    @Test
    public void answerJumpAndSkipButtonLeadPastPages() throws Exception {
        open();
        tap(activity.findViewById(R.id.layout_start_qr));
        answerUntil(7);
        answer(2);          // 104: "Túl hosszú" jumps to order 10
        assertEquals(title(10, 0), title());
        write("Semmi");
        answerUntil(15);
        tap(button("Nem releváns"));
        assertEquals(title(17, 0), title());
        List<String> rows = rows();
        // The first six rows are the header and five earlier answers.
        assertEquals(Arrays.asList("104/3/", "107/1/Semmi", "109/1/", "110/1/", "111/1/"), rows.subList(6, rows.size()));
    }

    @Test
    public void firstPageWithoutStartScreenStartsTheSessionAtItsAnswer() throws Exception {
        showOnePage(new Question(1, 10, 1, "egyedi_valaszok", 1, 2, "", "-1"),
                Arrays.asList(new Answer(1, 1, 1, 2, "normal", "", false, ""), new Answer(2, 2, 1, 2, "normal", "", false, "")),
                Arrays.asList(new AnswerText(1, 1, 1, "A"), new AnswerText(2, 1, 2, "B")));

        answer(1);          // a multi-select tap carries no answers yet
        tap(button("Tovabb"));
        // Without a start screen, the header row is stored together with the first page's answer.
        assertEquals(Arrays.asList("-1/-1/", "10/2/"), rows());
        assertEquals(View.VISIBLE, activity.endLayout.getVisibility());
        tap(activity.endLayout);
        assertEquals("Melyik?", title());
        // Back on the page after the end screen, the answers take taps again.
        assertTrue(answers(page(), new ArrayList<>()).get(1).isEnabled());
    }

    @Test
    public void multiSelectOtherFieldKeepsItsCaptionWhenLeftEmptyAndCountsWhenFilled() throws Exception {
        showOnePage(new Question(1, 10, 1, "egyedi_valaszok", 1, 2, "", "-1"),
                Arrays.asList(new Answer(1, 1, 1, 2, "normal", "", false, ""), new Answer(2, 2, 1, 2, "input", "", false, "")),
                Arrays.asList(new AnswerText(1, 1, 1, "A"), new AnswerText(2, 1, 2, "Egyéb")));
        View other = find(page(), TextView.class, 2, "Egyéb");
        View submit = button("Tovabb");

        tap(other);
        tapBeside();        // left empty
        // Left empty, the field goes back to its caption and does not count as an answer.
        assertEquals(View.VISIBLE, other.getVisibility());
        assertEquals("Egyéb", ((TextView) other).getText().toString());
        assertEquals(View.GONE, submit.getVisibility());

        tap(other);
        ((EditText) find(page(), EditText.class, 2, null)).setText("Kert");
        tapBeside();
        assertTrue(other.isSelected());
        assertEquals(View.VISIBLE, submit.getVisibility());
        tap(submit);
        assertEquals(Arrays.asList("-1/-1/", "10/2/Kert"), rows());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)     // decodes files for real: a missing one gives no bitmap
    public void blockIconWithoutItsImageShowsTheFallbackAndRecords() throws Exception {
        showOnePage(new Question(1, 10, 1, "ikonok", 1, 1, "BLOCKICON", "-1"),
                Arrays.asList(new Answer(1, 1, 1, 2, "image", "", false, "nincs.png"), new Answer(2, 2, 1, 2, "image", "", false, "nincs.png")),
                new ArrayList<>());

        // Even with both image files missing, the tap is recorded.
        answer(1);
        assertEquals(Arrays.asList("-1/-1/", "10/2/"), rows());
    }
}
