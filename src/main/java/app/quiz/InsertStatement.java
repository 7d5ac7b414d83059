/*
 * Fills an INSERT OR ABORT statement for one of six tables, picked by kind: 0 Language, 1
 * Question, 2 QuestionText, 3 Answer, 4 AnswerText, any other value CompletedQuestion. b returns
 * the SQL and d writes one entity's fields at the positions of its placeholders, so both switches
 * must keep the same kind numbering and column order. The entity given to d must be of the class
 * its kind expects, or the cast throws ClassCastException. Under OR ABORT, a row that breaks a
 * constraint, such as a repeated id, ends that statement with an error.
 */
package app.quiz;

import b1.g_2;

import com.jalbedor.database.MainDatabase;

import y0.f_2;

public final class InsertStatement extends f_2 {
   public final int kind;

   public InsertStatement(MainDatabase database, int kind) {
      super(database);
      this.kind = kind;
   }

   /**
    * Each case writes fields in the column order of its SQL; numeric fields are written directly,
    * while any string field that is null takes a separate per-position call instead of the string
    * call.
    */
   @Override
   public final void d(g_2 statement, Object entity) {
      switch(this.kind) {
      case 0:
         // Fourteen positions: the id, then twelve optional text fields, then order last, matching
         // the column list for kind 0.
         LanguageEntity language = (LanguageEntity)entity;
         statement.t(1, language.id);
         if (language.code == null) {
            statement.D(2);
         } else {
            statement.s(2, language.code);
         }

         if (language.startText == null) {
            statement.D(3);
         } else {
            statement.s(3, language.startText);
         }

         if (language.startSubText == null) {
            statement.D(4);
         } else {
            statement.s(4, language.startSubText);
         }

         if (language.endText == null) {
            statement.D(5);
         } else {
            statement.s(5, language.endText);
         }

         if (language.yesText == null) {
            statement.D(6);
         } else {
            statement.s(6, language.yesText);
         }

         if (language.noText == null) {
            statement.D(7);
         } else {
            statement.s(7, language.noText);
         }

         if (language.alertHead == null) {
            statement.D(8);
         } else {
            statement.s(8, language.alertHead);
         }

         if (language.alertText == null) {
            statement.D(9);
         } else {
            statement.s(9, language.alertText);
         }

         if (language.numberExtraText == null) {
            statement.D(10);
         } else {
            statement.s(10, language.numberExtraText);
         }

         if (language.nextText == null) {
            statement.D(11);
         } else {
            statement.s(11, language.nextText);
         }

         if (language.skipText == null) {
            statement.D(12);
         } else {
            statement.s(12, language.skipText);
         }

         if (language.footerText == null) {
            statement.D(13);
         } else {
            statement.s(13, language.footerText);
         }

         statement.t(14, language.order);
         break;
      case 1:
         // Eight positions; id, questionId, questionOrder, min and max are numbers with no null
         // branch, while type, mode and extra may be null.
         QuestionEntity question = (QuestionEntity)entity;
         statement.t(1, question.id);
         statement.t(2, question.questionId);
         statement.t(3, question.questionOrder);
         if (question.type == null) {
            statement.D(4);
         } else {
            statement.s(4, question.type);
         }

         statement.t(5, question.min);
         statement.t(6, question.max);
         if (question.mode == null) {
            statement.D(7);
         } else {
            statement.s(7, question.mode);
         }

         if (question.extra == null) {
            statement.D(8);
         } else {
            statement.s(8, question.extra);
         }
         break;
      case 2:
         // Five positions: id, language id, question id, then the optional content and subContent.
         QuestionText questionText = (QuestionText)entity;
         statement.t(1, questionText.id);
         statement.t(2, questionText.langId);
         statement.t(3, questionText.questionId);
         if (questionText.content == null) {
            statement.D(4);
         } else {
            statement.s(4, questionText.content);
         }

         if (questionText.subContent == null) {
            statement.D(5);
         } else {
            statement.s(5, questionText.subContent);
         }
         break;
      case 3:
         // Same first eight positions as the Answer update in DeleteUpdateStatement, without the
         // trailing id that the update needs for its WHERE clause.
         Answer answer = (Answer)entity;
         statement.t(1, answer.id);
         statement.t(2, answer.order);
         statement.t(3, answer.questionId);
         statement.t(4, answer.next);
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
         break;
      case 4:
         // Four positions; only content may be null.
         AnswerText answerText = (AnswerText)entity;
         statement.t(1, answerText.id);
         statement.t(2, answerText.langId);
         statement.t(3, answerText.answerId);
         if (answerText.content == null) {
            statement.D(4);
         } else {
            statement.s(4, answerText.content);
         }
         break;
      default:
         // Nine positions; the id goes to the nullif placeholder, so its value decides whether the
         // stored id is NULL.
         CompletedQuestion completed = (CompletedQuestion)entity;
         statement.t(1, completed.id);
         statement.t(2, completed.questionTime);
         statement.t(3, completed.startTime);
         statement.t(4, completed.questionId);
         statement.t(5, completed.number);
         if (completed.text == null) {
            statement.D(6);
         } else {
            statement.s(6, completed.text);
         }

         if (completed.deviceId == null) {
            statement.D(7);
         } else {
            statement.s(7, completed.deviceId);
         }

         // uniqueId has no null branch; the constructor always builds it from deviceId and
         // startTime.
         statement.s(8, completed.uniqueId);
         if (completed.uuid == null) {
            statement.D(9);
         } else {
            statement.s(9, completed.uuid);
         }
      }

   }

   /**
    * The kind numbering must match d: for example, kind 3 gives eight placeholders for the eight
    * Answer positions that d writes.
    */
   @Override
   public final String b() {
      String query;
      switch(this.kind) {
      case 0:
         query = "INSERT OR ABORT INTO `Language` (`id`,`code`,`startText`,`startSubText`,`endText`,`yesText`,`noText`,`alertHead`,`alertText`,`numberExtraText`,`nextText`,`skipText`,`footerText`,`order`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
         break;
      case 1:
         query = "INSERT OR ABORT INTO `Question` (`id`,`questionId`,`questionOrder`,`type`,`min`,`max`,`mode`,`extra`) VALUES (?,?,?,?,?,?,?,?)";
         break;
      case 2:
         query = "INSERT OR ABORT INTO `QuestionText` (`id`,`langId`,`questionId`,`content`,`subContent`) VALUES (?,?,?,?,?)";
         break;
      case 3:
         query = "INSERT OR ABORT INTO `Answer` (`id`,`order`,`questionId`,`next`,`type`,`action`,`isHidden`,`image`) VALUES (?,?,?,?,?,?,?,?)";
         break;
      case 4:
         query = "INSERT OR ABORT INTO `AnswerText` (`id`,`langId`,`answerId`,`content`) VALUES (?,?,?,?)";
         break;
      default:
         // nullif(?, 0) turns a written 0 into NULL, so a CompletedQuestion whose id was never set
         // (0) is inserted with a NULL id, while an id of 42 stays 42.
         query = "INSERT OR ABORT INTO `CompletedQuestion` (`id`,`questionTime`,`startTime`,`questionId`,`number`,`text`,`deviceID`,`uniqueID`,`uuid`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      return query;
   }
}
