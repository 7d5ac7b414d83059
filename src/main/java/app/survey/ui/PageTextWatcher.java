/*
 * Calls answerListener.onAnswerSelected(pageIndex, null, false) before each change to the watched
 * text. The other two callbacks do nothing.
 */
package app.survey.ui;

import android.text.Editable;
import android.text.TextWatcher;

public final class PageTextWatcher implements TextWatcher {

    public final QuestionRenderer owner;
    public final int pageIndex;

    public PageTextWatcher(QuestionRenderer owner, int pageIndex) {
        this.owner = owner;
        this.pageIndex = pageIndex;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        owner.answerListener.onAnswerSelected(pageIndex, null, false);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
    }

}
