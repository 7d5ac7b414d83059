package com.jalbedor.interfaces;

import android.view.View;

import com.jalbedor.database.CompletedQuestion;

import java.util.List;

/**
 * Callbacks from answer views back to the screen that owns the survey state.
 */
public interface OnClickAnswer {
    /**
     * isForward and the list carry the answers given on the page; position is the page to go to.
     */
    void onClick(boolean isForward, int position, List<CompletedQuestion> completedQuestionList);
    void onLangClick(int langId, int page);
    void hideKeyboard(View view);
}
