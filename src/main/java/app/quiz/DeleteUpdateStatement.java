/*
 * Pairs one entity with the SQL that b returns, chosen by kind: kind 0 deletes a CompletedQuestion
 * by id, and any other kind rewrites every column of an Answer found by its id. d writes the
 * entity's values at numbered positions that must line up with the placeholders in b, so the two
 * switches have to keep the same kind numbering.
 */
package app.quiz;

import b1.g_2;

import com.jalbedor.database.MainDatabase;

import y0.f_2;

public final class DeleteUpdateStatement extends f_2 {
   public final int kind;

   public DeleteUpdateStatement(MainDatabase database, int kind) {
      super(database);
      this.kind = kind;
   }

   @Override
   public final void d(g_2 statement, Object entity) {
      // Kind 0 needs only position 1, the CompletedQuestion id for the WHERE clause; any other
      // kind casts to Answer, so a wrong entity type throws ClassCastException.
      switch(this.kind) {
      case 0:
         statement.t(1, ((CompletedQuestion)entity).id);
         break;
      default:
         Answer answer = (Answer)entity;
         statement.t(1, answer.id);
         statement.t(2, answer.order);
         statement.t(3, answer.questionId);
         statement.t(4, answer.next);
         // Each string field takes a separate call when null, so a missing type, action or image
         // reaches the row without going through the string call.
         if (answer.type == null) {
            statement.D(5);
         } else {
            statement.s(5, answer.type);
         }

         if (answer.action == null) {
            statement.D(6);
         } else {
            statement.s(6, answer.action);
         }

         // The flag is written as 1 for true and 0 for false.
         statement.t(7, (long)(answer.hidden ? 1 : 0));
         if (answer.image == null) {
            statement.D(8);
         } else {
            statement.s(8, answer.image);
         }

         // Position 9 fills the WHERE placeholder, so the row whose id equals answer.id is
         // updated, and position 1 rewrites id with that same value.
         statement.t(9, answer.id);
      }

   }

   @Override
   public final String b() {
      String query;
      if (this.kind != 0) {
         query = "UPDATE OR ABORT `Answer` SET `id` = ?,`order` = ?,`questionId` = ?,`next` = ?,`type` = ?,`action` = ?,`isHidden` = ?,`image` = ? WHERE `id` = ?";
      } else {
         query = "DELETE FROM `CompletedQuestion` WHERE `id` = ?";
      }

      return query;
   }
}
