/*
 * Pairs one Answer with an untyped list of children; neither field is set here, so both start as
 * null.
 */
package app.quiz;

import java.util.ArrayList;

public final class AnswerNode {
   public Answer answer;
   public ArrayList children;
}
