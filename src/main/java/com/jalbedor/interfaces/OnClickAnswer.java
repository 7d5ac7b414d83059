package com.jalbedor.interfaces;

import android.view.View;

import com.jalbedor.database.CompletedQuestion;

import java.util.List;

/**
 * Callbacks from answer views back to the screen that owns the survey state.
 */
public interface OnClickAnswer {
    /**
     * SelectAll and the list carry the answers for the question with idQuestion.
     */
    void onClick(boolean SelectAll, int idQuestion, List<CompletedQuestion> completedQuestionList);
    void onLangClick(int langId, int idQuestion);
    void hideKeyboard(View view);
}
