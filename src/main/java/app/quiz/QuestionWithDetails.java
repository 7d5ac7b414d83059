/*
 * Plain holder grouping a question entity with its text and answer lists.
 */
package app.quiz;

import java.util.ArrayList;

public final class QuestionWithDetails {
    public QuestionEntity question;
    public ArrayList texts;
    public ArrayList answers;
}
