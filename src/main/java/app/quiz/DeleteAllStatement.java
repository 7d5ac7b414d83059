/*
 * Supplies a fixed SQL statement that empties one whole table chosen by kind: 0 question, 1
 * answer, 2 completedquestion.
 */
package app.quiz;

import com.jalbedor.database.MainDatabase;

import y0.j0_2;

public final class DeleteAllStatement extends j0_2 {
   public final int kind;

   public DeleteAllStatement(MainDatabase database, int kind) {
      super(database);
      this.kind = kind;
   }

   @Override
   public final String b() {
      String query;
      switch(this.kind) {
      case 0:
         query = "DELETE FROM question";
         break;
      case 1:
         query = "DELETE FROM answer";
         break;
      case 2:
         query = "DELETE FROM completedquestion";
         break;
      // Every other kind, negatives included, falls here and clears the language table.
      default:
         query = "DELETE FROM language";
      }

      return query;
   }
}
