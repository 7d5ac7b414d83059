/*
 * Immutable text of one answer in one language, keyed by its own id, a language id and the answer
 * id it belongs to.
 */
package app.quiz;

public final class AnswerText {
   public final int answerId;
   public final String content;
   public final int id;
   public final int langId;

   public AnswerText(int id, int langId, int answerId, String content) {
      this.id = id;
      this.langId = langId;
      this.answerId = answerId;
      this.content = content;
   }

   /**
    * Prints all four fields with short tags, for example ID 5 LID 2 AID 9 CONTENT Yes, and a null
    * content appears as the word null.
    */
   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder("ID ");
      builder.append(Integer.toString(this.id));
      builder.append(" LID ");
      builder.append(Integer.toString(this.langId));
      builder.append(" AID ");
      builder.append(Integer.toString(this.answerId));
      builder.append(" CONTENT ");
      builder.append(this.content);
      return builder.toString();
   }
}
