/*
 * Runs one query on the database held by a DetailsLoader and copies its rows into a new list,
 * chosen by kind. Kind 0 builds LanguageEntity objects, kind 1 builds QuestionWithDetails with
 * texts and answers attached, and any other kind builds CompletedQuestion objects. call hands
 * every kind to runQuery, which opens a cursor through the a0 helper, resolves each column index
 * by name with o, reads every row and closes the cursor in a finally block. finalize calls M on
 * the query.
 */
package app.quiz;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import y0.b0_2;
import y0.f0_2;

public final class QueryCallable implements Callable {
   /**
    * Source of the database field passed to a0, and of loadQuestionTexts and loadAnswers, which
    * kind 1 calls between its two passes.
    */
   public final DetailsLoader database;
   public final f0_2 query;
   /**
    * Kind 0, kind 1 and every other value each select a different row shape in runQuery.
    */
   public final int kind;

   public QueryCallable(DetailsLoader loader, f0_2 query, int kind) {
      this.kind = kind;
      this.database = loader;
      this.query = query;
   }

   /**
    * All cases share one branch, so M is called on the query whatever kind was set.
    */
   @Override
   public final void finalize() {
      final int kind = this.kind;
      final f0_2 query = this.query;
      switch (kind) {
         case 0:
         case 1:
         default:
            query.M();
            break;
      }
   }

   /**
    * Each case calls runQuery, which reads the kind again itself, so this switch does not change
    * the result.
    */
   @Override
   public final Object call() {
      switch (this.kind) {
         case 0:
            return this.runQuery();
         case 1:
            return this.runQuery();
         default:
            return this.runQuery();
      }
   }

   /**
    * Every branch builds its list from a cursor and closes that cursor in a finally block, so an
    * exception while reading still closes it and then propagates to the caller.
    */
   public final ArrayList runQuery() {
      final int kind = this.kind;
      final f0_2 query = this.query;
      final DetailsLoader database = this.database;
      switch (kind) {
         case 0: {
            // Kind 0 and the default branch pass false to a0, while kind 1 passes true and wraps
            // its read in calls on the database.
            final Cursor cursor = com.bumptech.glide.e_2.a0(database.database, query, false);
            ArrayList list;
            try {
               // Indexes are resolved once by column name before the loop, so only the column
               // names the query returns matter, not their order.
               final int idColumn = com.bumptech.glide.d_2.o(cursor, "id");
               final int codeColumn = com.bumptech.glide.d_2.o(cursor, "code");
               final int startTextColumn = com.bumptech.glide.d_2.o(cursor, "startText");
               final int startSubTextColumn = com.bumptech.glide.d_2.o(cursor, "startSubText");
               final int endTextColumn = com.bumptech.glide.d_2.o(cursor, "endText");
               final int yesTextColumn = com.bumptech.glide.d_2.o(cursor, "yesText");
               final int noTextColumn = com.bumptech.glide.d_2.o(cursor, "noText");
               final int alertHeadColumn = com.bumptech.glide.d_2.o(cursor, "alertHead");
               final int alertTextColumn = com.bumptech.glide.d_2.o(cursor, "alertText");
               final int numberExtraTextColumn = com.bumptech.glide.d_2.o(cursor, "numberExtraText");
               final int nextTextColumn = com.bumptech.glide.d_2.o(cursor, "nextText");
               final int skipTextColumn = com.bumptech.glide.d_2.o(cursor, "skipText");
               final int footerTextColumn = com.bumptech.glide.d_2.o(cursor, "footerText");
               final int orderColumn = com.bumptech.glide.d_2.o(cursor, "order");
               // getCount sizes the list up front; with no matching rows the loop never runs and
               // an empty list is returned, never null.
               list = new ArrayList(cursor.getCount());
               while (cursor.moveToNext()) {
                  // id and order are read with getInt and have no isNull check; only the text
                  // columns turn NULL into null.
                  final int id = cursor.getInt(idColumn);
                  String code;
                  if (cursor.isNull(codeColumn)) {
                     code = null;
                  } else {
                     code = cursor.getString(codeColumn);
                  }
                  String startText;
                  if (cursor.isNull(startTextColumn)) {
                     startText = null;
                  } else {
                     startText = cursor.getString(startTextColumn);
                  }
                  String startSubText;
                  if (cursor.isNull(startSubTextColumn)) {
                     startSubText = null;
                  } else {
                     startSubText = cursor.getString(startSubTextColumn);
                  }
                  String endText;
                  if (cursor.isNull(endTextColumn)) {
                     endText = null;
                  } else {
                     endText = cursor.getString(endTextColumn);
                  }
                  String yesText;
                  if (cursor.isNull(yesTextColumn)) {
                     yesText = null;
                  } else {
                     yesText = cursor.getString(yesTextColumn);
                  }
                  String noText;
                  if (cursor.isNull(noTextColumn)) {
                     noText = null;
                  } else {
                     noText = cursor.getString(noTextColumn);
                  }
                  String alertHead;
                  if (cursor.isNull(alertHeadColumn)) {
                     alertHead = null;
                  } else {
                     alertHead = cursor.getString(alertHeadColumn);
                  }
                  String alertText;
                  if (cursor.isNull(alertTextColumn)) {
                     alertText = null;
                  } else {
                     alertText = cursor.getString(alertTextColumn);
                  }
                  String numberExtraText;
                  if (cursor.isNull(numberExtraTextColumn)) {
                     numberExtraText = null;
                  } else {
                     numberExtraText = cursor.getString(numberExtraTextColumn);
                  }
                  String nextText;
                  if (cursor.isNull(nextTextColumn)) {
                     nextText = null;
                  } else {
                     nextText = cursor.getString(nextTextColumn);
                  }
                  String skipText;
                  if (cursor.isNull(skipTextColumn)) {
                     skipText = null;
                  } else {
                     skipText = cursor.getString(skipTextColumn);
                  }
                  String footerText;
                  if (cursor.isNull(footerTextColumn)) {
                     footerText = null;
                  } else {
                     footerText = cursor.getString(footerTextColumn);
                  }
                  // The fourteen values go to the constructor in column order, with order read
                  // straight from the cursor as the last argument.
                  list.add(new LanguageEntity(id, code, startText, startSubText, endText, yesText, noText, alertHead, alertText, numberExtraText, nextText, skipText, footerText, cursor.getInt(orderColumn)));
               }
            }
            finally {
               cursor.close();
            }
            return list;
         }
         case 1: {
            // The read runs between db.c() and db.i(); db.l() is reached only if both passes
            // finish without an exception, and db.i() runs in the outer finally either way.
            final b0_2 db = database.database;
            db.c();
            ArrayList list;
            try {
               final Cursor cursor = com.bumptech.glide.e_2.a0(db, query, true);
               try {
                  final int idColumn = com.bumptech.glide.d_2.o(cursor, "id");
                  final int questionIdColumn = com.bumptech.glide.d_2.o(cursor, "questionId");
                  final int questionOrderColumn = com.bumptech.glide.d_2.o(cursor, "questionOrder");
                  final int typeColumn = com.bumptech.glide.d_2.o(cursor, "type");
                  final int minColumn = com.bumptech.glide.d_2.o(cursor, "min");
                  final int maxColumn = com.bumptech.glide.d_2.o(cursor, "max");
                  final int modeColumn = com.bumptech.glide.d_2.o(cursor, "mode");
                  final int extraColumn = com.bumptech.glide.d_2.o(cursor, "extra");
                  // Two maps keyed by the long question id; the first pass only collects keys,
                  // skips rows with a NULL id, and stores a new empty list under an id only when f
                  // returns null for it, so a repeated id keeps its first list.
                  final m.d_2 questionTexts = new m.d_2();
                  final m.d_2 answers = new m.d_2();
                  while (cursor.moveToNext()) {
                     if (!cursor.isNull(idColumn)) {
                        final long key = cursor.getLong(idColumn);
                        if (questionTexts.f(key, null) == null) {
                           questionTexts.h(key, new ArrayList());
                        }
                     }
                     if (!cursor.isNull(idColumn)) {
                        final long key = cursor.getLong(idColumn);
                        if (answers.f(key, null) == null) {
                           answers.h(key, new ArrayList());
                        }
                     }
                  }
                  // Rewinding to before the first row lets the second pass start again at row one;
                  // without it, the second loop would find the cursor already past the end and add
                  // nothing.
                  cursor.moveToPosition(-1);
                  // Both maps go to the loader between the passes; the second pass then reads back
                  // whatever list is stored under each id.
                  database.loadQuestionTexts(questionTexts);
                  database.loadAnswers(answers);
                  list = new ArrayList(cursor.getCount());
                  while (cursor.moveToNext()) {
                     QuestionEntity question;
                     // A QuestionEntity is skipped only when all eight columns are NULL; a partly
                     // NULL row is still built, with its numeric columns read by getInt without a
                     // null check.
                     if (cursor.isNull(idColumn) && cursor.isNull(questionIdColumn) && cursor.isNull(questionOrderColumn) && cursor.isNull(typeColumn) && cursor.isNull(minColumn) && cursor.isNull(maxColumn) && cursor.isNull(modeColumn) && cursor.isNull(extraColumn)) {
                        question = null;
                     } else {
                        final int id = cursor.getInt(idColumn);
                        final int questionId = cursor.getInt(questionIdColumn);
                        final int questionOrder = cursor.getInt(questionOrderColumn);
                        String type;
                        if (cursor.isNull(typeColumn)) {
                           type = null;
                        } else {
                           type = cursor.getString(typeColumn);
                        }
                        final int min = cursor.getInt(minColumn);
                        final int max = cursor.getInt(maxColumn);
                        String mode;
                        if (cursor.isNull(modeColumn)) {
                           mode = null;
                        } else {
                           mode = cursor.getString(modeColumn);
                        }
                        String extra;
                        if (cursor.isNull(extraColumn)) {
                           extra = null;
                        } else {
                           extra = cursor.getString(extraColumn);
                        }
                        question = new QuestionEntity(id, questionId, questionOrder, type, min, max, mode, extra);
                     }
                     // The lists are looked up again by row id; a NULL id, or an id for which f
                     // returns null, gets a fresh empty list, so texts and answers are never null.
                     ArrayList textList;
                     if (cursor.isNull(idColumn)) {
                        textList = null;
                     }
                     else {
                        textList = (ArrayList)questionTexts.f(cursor.getLong(idColumn), null);
                     }
                     if (textList == null) {
                        textList = new ArrayList();
                     }
                     ArrayList answerList;
                     if (cursor.isNull(idColumn)) {
                        answerList = null;
                     }
                     else {
                        answerList = (ArrayList)answers.f(cursor.getLong(idColumn), null);
                     }
                     if (answerList == null) {
                        answerList = new ArrayList();
                     }
                     // Every row adds one QuestionWithDetails, even when question is null, so the
                     // result has exactly one entry per cursor row.
                     final QuestionWithDetails details = new QuestionWithDetails();
                     details.question = question;
                     details.answers = answerList;
                     details.texts = textList;
                     list.add(details);
                  }
                  // Skipped if anything above throws, but the cursor close and db.i() still run.
                  db.l();
               }
               finally {
                  cursor.close();
               }
            }
            finally {
               db.i();
            }
            return list;
         }
         // Any kind other than 0 and 1 reads CompletedQuestion rows.
         default: {
            final Cursor cursor = com.bumptech.glide.e_2.a0(database.database, query, false);
            ArrayList list;
            try {
               final int idColumn = com.bumptech.glide.d_2.o(cursor, "id");
               final int questionTimeColumn = com.bumptech.glide.d_2.o(cursor, "questionTime");
               final int startTimeColumn = com.bumptech.glide.d_2.o(cursor, "startTime");
               final int questionIdColumn = com.bumptech.glide.d_2.o(cursor, "questionId");
               final int numberColumn = com.bumptech.glide.d_2.o(cursor, "number");
               final int textColumn = com.bumptech.glide.d_2.o(cursor, "text");
               final int deviceIdColumn = com.bumptech.glide.d_2.o(cursor, "deviceID");
               final int uniqueIdColumn = com.bumptech.glide.d_2.o(cursor, "uniqueID");
               final int uuidColumn = com.bumptech.glide.d_2.o(cursor, "uuid");
               list = new ArrayList(cursor.getCount());
               while (cursor.moveToNext()) {
                  // The id column is not a constructor argument; it is copied onto the object
                  // after it is built.
                  final long questionTime = cursor.getLong(questionTimeColumn);
                  final long startTime = cursor.getLong(startTimeColumn);
                  final int questionId = cursor.getInt(questionIdColumn);
                  final int number = cursor.getInt(numberColumn);
                  String text;
                  if (cursor.isNull(textColumn)) {
                     text = null;
                  } else {
                     text = cursor.getString(textColumn);
                  }
                  String deviceId;
                  if (cursor.isNull(deviceIdColumn)) {
                     deviceId = null;
                  } else {
                     deviceId = cursor.getString(deviceIdColumn);
                  }
                  // A null deviceID column throws here, inside the constructor.
                  final CompletedQuestion completed = new CompletedQuestion(questionTime, startTime, questionId, number, text, deviceId);
                  // The constructor derives its own uniqueId and a random uuid, so both are
                  // overwritten here with the stored values; this way reading a row returns what
                  // was saved rather than new values.
                  completed.id = cursor.getLong(idColumn);
                  completed.uniqueId = cursor.getString(uniqueIdColumn);
                  // A NULL uuid column replaces the random uuid with null instead of keeping it.
                  if (cursor.isNull(uuidColumn)) {
                     completed.uuid = null;
                  }
                  else {
                     completed.uuid = cursor.getString(uuidColumn);
                  }
                  list.add(completed);
               }
            }
            finally {
               cursor.close();
            }
            return list;
         }
      }
   }
}
