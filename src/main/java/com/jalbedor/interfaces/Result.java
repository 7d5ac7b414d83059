/*
 * Callback interface whose single get method hands over a list of AnswerAllText.
 */
package com.jalbedor.interfaces;

import com.jalbedor.database.AnswerAllText;

import java.util.List;

public interface Result {
    void get(List<AnswerAllText> answerAllTextList);
}
