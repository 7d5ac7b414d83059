/*
 * Builds parallel label and checked-state arrays from a list of answers so the checks can be
 * edited in place, then writes them back as each answer's hidden flag.
 */
package com.jalbedor.util;

import com.jalbedor.database.Answer;
import com.jalbedor.database.AnswerAllText;

import java.util.ArrayList;
import java.util.List;

public class WorkerAlertUtil {

    public List<AnswerAllText> answerAllTexts;

    public CharSequence[] texts;

    public boolean[] checks;

    public WorkerAlertUtil(List<AnswerAllText> answerAllTexts) {
        this.answerAllTexts = answerAllTexts;
        this.texts = new CharSequence[answerAllTexts.size()];
        this.checks = new boolean[answerAllTexts.size()];
        for (int i = 0;i < answerAllTexts.size(); i++) {
            // A check means the answer is shown, the inverse of isHidden; each answer needs at
            // least one text, since index 0 is read.
            this.checks[i] = !answerAllTexts.get(i).answer.isHidden;
            this.texts[i] = answerAllTexts.get(i).answerTexts.get(0).content;
        }
    }

    public boolean hasChecked() {
        for (boolean check : this.checks) {
            if (check) return true;
        }
        return false;
    }

    public List<Answer> getAnswers() {
        List<Answer> answers = new ArrayList<>();
        for (int i = 0; i < this.answerAllTexts.size(); i++) {
            Answer answer = this.answerAllTexts.get(i).answer;
            // Mutates and returns the same Answer objects held in answerAllTexts.
            answer.isHidden = !this.checks[i];
            answers.add(answer);
        }
        return answers;
    }
}
