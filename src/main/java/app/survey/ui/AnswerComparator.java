/*
 * Orders items by a number chosen by mode. Mode 0 compares AnswerNode by answer.number, mode 1
 * compares ResultItem by rank, and any other mode falls back to the AnswerNode ordering.
 */
package app.survey.ui;

import java.util.Comparator;

import app.quiz.AnswerNode;
import app.quiz.ResultItem;

public final class AnswerComparator implements Comparator<Object> {

    public final int mode;

    public AnswerComparator(int mode) {
        this.mode = mode;
    }

    public int compareByOrder(AnswerNode arg0, AnswerNode arg1) {
        return Integer.compare(arg0.answer.number, arg1.answer.number);
    }


    private int compareByOrderR(ResultItem arg0, ResultItem arg1) {
        return Integer.compare(arg0.rank, arg1.rank);
    }


    /**
     * Both arguments must be the type the mode expects, or the cast throws ClassCastException.
     */
    @Override
    public int compare(Object arg0, Object arg1) {
        switch (mode) {
            case 0:
                return compareByOrder((AnswerNode) arg0, (AnswerNode) arg1);
            case 1:
                return compareByOrderR((ResultItem) arg0, (ResultItem) arg1);
        }

        return compareByOrder((AnswerNode) arg0, (AnswerNode) arg1);

    }
}
