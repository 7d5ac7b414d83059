/*
 * Plain data for one answer row: its id, display order, owning question id, a next value, and
 * mutable type, action, hidden flag and image. The id, order and question id are final, while
 * next, type, action, hidden and image can be reassigned after construction.
 */
package app.quiz;

public final class Answer {
   public String action;
   public boolean hidden;
   public final int id;
   public String image;
   public int next;
   public final int order;
   public final int questionId;
   public String type;

   public Answer(int id, int order, int questionId, int next, String type, String action, boolean hidden, String image) {
      this.id = id;
      this.order = order;
      this.questionId = questionId;
      this.next = next;
      this.type = type;
      this.action = action;
      this.hidden = hidden;
      this.image = image;
   }

   /**
    * The text form lists only id, order, question id, next and type, so action, hidden and image
    * never show up in it; a null type prints as the word null.
    */
   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder("ID ");
      builder.append(Integer.toString(this.id));
      builder.append(" ORDER ");
      builder.append(Integer.toString(this.order));
      builder.append(" QID ");
      builder.append(Integer.toString(this.questionId));
      builder.append(" NEXT ");
      builder.append(Integer.toString(this.next));
      builder.append(" TYPE ");
      builder.append(this.type);
      return builder.toString();
   }
}
