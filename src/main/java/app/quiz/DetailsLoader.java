/*
 * Loads the child rows of quiz questions in bulk: the caller passes a LongMap from parent id to a
 * list to fill, and each loader runs one IN query over the keys and appends matching rows to those
 * lists. loadAnswers reads Answer rows per question, gathers their ids, and calls loadAnswerTexts
 * to fill each answer's texts. It then wraps every answer with its texts in an AnswerNode.
 * loadQuestionTexts fills QuestionText rows per question on its own. Each loader splits maps
 * larger than 999 keys into recursive calls of at most 999 keys, and each cursor is closed in a
 * finally block.
 */
package app.quiz;

import android.database.Cursor;

import com.jalbedor.database.MainDatabase;

import java.util.ArrayList;

import collection.LongMap;
import sql.QueryBuilder;
import storage.BaseDatabase;
import storage.SqlQuery;

public final class DetailsLoader {
    public final BaseDatabase database;
    public final InsertStatement answerRows;
    public final InsertStatement answerTextRows;
    public final InsertStatement questionTextRows;
    public final InsertStatement answerIdRows;
    public final InsertStatement questionIdRows;
    public final InsertStatement entityRows;
    public final DeleteUpdateStatement entityStoreA;
    public final DeleteUpdateStatement entityStoreB;
    public final DeleteAllStatement deleteAllFirst;
    public final DeleteAllStatement deleteAllSecond;
    public final DeleteAllStatement deleteAllThird;
    public final DeleteAllStatement deleteAllFourth;

    /**
     * Each statement object is built on the same database with its own integer selector; the
     * delete-all fields receive 3, 0, 1 and 2 in declaration order.
     */
    public DetailsLoader(MainDatabase mainDatabase) {
        this.database = mainDatabase;
        this.answerRows = new InsertStatement(mainDatabase, 0);
        this.answerTextRows = new InsertStatement(mainDatabase, 1);
        this.questionTextRows = new InsertStatement(mainDatabase, 2);
        this.answerIdRows = new InsertStatement(mainDatabase, 3);
        this.questionIdRows = new InsertStatement(mainDatabase, 4);
        this.entityRows = new InsertStatement(mainDatabase, 5);
        this.entityStoreA = new DeleteUpdateStatement(mainDatabase, 0);
        this.entityStoreB = new DeleteUpdateStatement(mainDatabase, 1);
        this.deleteAllFirst = new DeleteAllStatement(mainDatabase, 3);
        this.deleteAllSecond = new DeleteAllStatement(mainDatabase, 0);
        this.deleteAllThird = new DeleteAllStatement(mainDatabase, 1);
        this.deleteAllFourth = new DeleteAllStatement(mainDatabase, 2);
    }

    /**
     * Precondition: keys are question ids and each value is an ArrayList to which AnswerNode
     * objects are appended. Lists for questions with no Answer rows stay as they were, and an
     * empty map returns without any query.
     */
    public final void loadAnswers(LongMap answersByQuestion) {
        if (answersByQuestion.size() == 0) {
            return;
        }
        // Example: 2,500 keys give recursive calls with 999, 999 and 502 keys, the last flushed
        // when index reaches count; exactly 1,998 keys leave batchSize at 0 after the second
        // flush, so no empty call is made.
        if (answersByQuestion.size() > 999) {
            // Process the keys in batches of at most 999.
            LongMap batch = new LongMap(999);
            int count = answersByQuestion.size();
            int index = 0;
            int batchSize = 0;
            while (true) {
                if (index >= count) {
                    if (batchSize > 0) {
                        loadAnswers(batch);
                        return;
                    }
                    return;
                }
                // Each batch entry is given the input's list object for that key, which is where
                // the recursive call appends its results.
                batch.put(answersByQuestion.keyAt(index), (ArrayList) answersByQuestion.valueAt(index));
                index++;
                batchSize++;
                if (batchSize == 999) {
                    loadAnswers(batch);
                    // A fresh map is started so the next call does not query the keys already
                    // handled again.
                    batch = new LongMap(999);
                    batchSize = 0;
                }
            }
        } else {
            StringBuilder builder = androidx.activity.b_2.l("SELECT `id`,`order`,`questionId`,`next`,`type`,`action`,`isHidden`,`image` FROM `Answer` WHERE `questionId` IN (");
            int argCount = answersByQuestion.size();
            // One placeholder is appended per key, so the statement's argument count equals
            // argCount, which is at most 999 on this branch.
            QueryBuilder.appendPlaceholders(argCount, builder);
            builder.append(")");
            int argIndex = 1;
            SqlQuery query = SqlQuery.obtain(argCount + 0, builder.toString());
            for (int i = 0; i < answersByQuestion.size(); i++) {
                // Bind indices are 1-based and follow keyAt order, matching the placeholders left
                // to right.
                query.bindLong(argIndex, answersByQuestion.keyAt(i));
                argIndex++;
            }
            Cursor cursor = com.bumptech.glide.e_2.a0(this.database, query, true);
            try {
                int parentColumn = com.bumptech.glide.d_2.n(cursor, "questionId");
                // A result of -1 returns without touching any list; the finally block still closes
                // the cursor.
                if (parentColumn == -1) {
                    return;
                }
                LongMap textsByAnswer = new LongMap();
                // First pass: collect each non-null answer id once, with an empty list that
                // loadAnswerTexts will fill.
                while (cursor.moveToNext()) {
                    if (!cursor.isNull(0)) {
                        long answerId = cursor.getLong(0);
                        if (((ArrayList) textsByAnswer.get(answerId, null)) == null) {
                            textsByAnswer.put(answerId, new ArrayList());
                        }
                    }
                }
                // Rewind to before the first row; without this the second loop would see no rows
                // because the first pass exhausted the cursor.
                cursor.moveToPosition(-1);
                loadAnswerTexts(textsByAnswer);
                while (cursor.moveToNext()) {
                    if (!cursor.isNull(parentColumn)) {
                        long questionId = cursor.getLong(parentColumn);
                        // Rows whose question id is not a key of the input map are skipped.
                        ArrayList answers = (ArrayList) answersByQuestion.get(questionId, null);
                        if (answers != null) {
                            // Column positions follow the SELECT list, from 0 for id through 7 for
                            // image. The Answer is null only when all eight columns are null, and
                            // isHidden is true for any non-zero value.
                            Answer answer = cursor.isNull(0) && cursor.isNull(1) && cursor.isNull(2) && cursor.isNull(3) && cursor.isNull(4) && cursor.isNull(5) && cursor.isNull(6) && cursor.isNull(7) ? null : new Answer(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getInt(3), cursor.isNull(4) ? null : cursor.getString(4), cursor.isNull(5) ? null : cursor.getString(5), cursor.getInt(6) != 0, cursor.isNull(7) ? null : cursor.getString(7));
                            // An answer with a null id, or whose id has no texts list, receives a
                            // new empty list so node.children is never null.
                            ArrayList texts = cursor.isNull(0) ? null : (ArrayList) textsByAnswer.get(cursor.getLong(0), null);
                            if (texts == null) {
                                texts = new ArrayList();
                            }
                            AnswerNode node = new AnswerNode();
                            node.answer = answer;
                            node.children = texts;
                            answers.add(node);
                        }
                    }
                }
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Keys are answer ids and each value is an ArrayList that receives AnswerText objects; ids
     * with no rows keep their lists unchanged.
     */
    public final void loadAnswerTexts(LongMap textsByAnswer) {
        if (textsByAnswer.size() == 0) {
            return;
        }
        // Same 999-key batching as loadAnswers.
        if (textsByAnswer.size() > 999) {
            // Process the keys in batches of at most 999.
            LongMap batch = new LongMap(999);
            int count = textsByAnswer.size();
            int index = 0;
            int batchSize = 0;
            while (true) {
                if (index >= count) {
                    if (batchSize > 0) {
                        loadAnswerTexts(batch);
                        return;
                    }
                    return;
                }
                batch.put(textsByAnswer.keyAt(index), (ArrayList) textsByAnswer.valueAt(index));
                index++;
                batchSize++;
                if (batchSize == 999) {
                    loadAnswerTexts(batch);
                    batch = new LongMap(999);
                    batchSize = 0;
                }
            }
        } else {
            StringBuilder builder = androidx.activity.b_2.l("SELECT `id`,`langId`,`answerId`,`content` FROM `AnswerText` WHERE `answerId` IN (");
            int argCount = textsByAnswer.size();
            QueryBuilder.appendPlaceholders(argCount, builder);
            builder.append(")");
            int argIndex = 1;
            SqlQuery query = SqlQuery.obtain(argCount + 0, builder.toString());
            for (int i = 0; i < textsByAnswer.size(); i++) {
                query.bindLong(argIndex, textsByAnswer.keyAt(i));
                argIndex++;
            }
            Cursor cursor = com.bumptech.glide.e_2.a0(this.database, query, false);
            try {
                int parentColumn = com.bumptech.glide.d_2.n(cursor, "answerId");
                if (parentColumn == -1) {
                    return;
                }
                while (cursor.moveToNext()) {
                    if (!cursor.isNull(parentColumn)) {
                        long answerId = cursor.getLong(parentColumn);
                        ArrayList texts = (ArrayList) textsByAnswer.get(answerId, null);
                        if (texts != null) {
                            // Arguments follow the SELECT order: id, langId, answerId, then
                            // content, which stays null when the column is null.
                            texts.add(new AnswerText(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.isNull(3) ? null : cursor.getString(3)));
                        }
                    }
                }
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Keys are question ids and each value receives QuestionTextEntity objects built from the id,
     * langId, questionId, content and subContent columns, with null text columns passed as null.
     */
    public final void loadQuestionTexts(LongMap textsByQuestion) {
        if (textsByQuestion.size() == 0) {
            return;
        }
        // Batches of at most 999 keys, as in loadAnswers.
        if (textsByQuestion.size() > 999) {
            // Process the keys in batches of at most 999.
            LongMap batch = new LongMap(999);
            int count = textsByQuestion.size();
            int index = 0;
            int batchSize = 0;
            while (true) {
                if (index >= count) {
                    if (batchSize > 0) {
                        loadQuestionTexts(batch);
                        return;
                    }
                    return;
                }
                batch.put(textsByQuestion.keyAt(index), (ArrayList) textsByQuestion.valueAt(index));
                index++;
                batchSize++;
                if (batchSize == 999) {
                    loadQuestionTexts(batch);
                    batch = new LongMap(999);
                    batchSize = 0;
                }
            }
        } else {
            StringBuilder builder = androidx.activity.b_2.l("SELECT `id`,`langId`,`questionId`,`content`,`subContent` FROM `QuestionText` WHERE `questionId` IN (");
            int argCount = textsByQuestion.size();
            QueryBuilder.appendPlaceholders(argCount, builder);
            builder.append(")");
            int argIndex = 1;
            SqlQuery query = SqlQuery.obtain(argCount + 0, builder.toString());
            for (int i = 0; i < textsByQuestion.size(); i++) {
                query.bindLong(argIndex, textsByQuestion.keyAt(i));
                argIndex++;
            }
            Cursor cursor = com.bumptech.glide.e_2.a0(this.database, query, false);
            try {
                int parentColumn = com.bumptech.glide.d_2.n(cursor, "questionId");
                if (parentColumn == -1) {
                    return;
                }
                while (cursor.moveToNext()) {
                    if (!cursor.isNull(parentColumn)) {
                        long questionId = cursor.getLong(parentColumn);
                        // Texts are only added for question ids the caller put in the map.
                        ArrayList texts = (ArrayList) textsByQuestion.get(questionId, null);
                        if (texts != null) {
                            texts.add(new QuestionTextEntity(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.isNull(3) ? null : cursor.getString(3), cursor.isNull(4) ? null : cursor.getString(4)));
                        }
                    }
                }
            } finally {
                cursor.close();
            }
        }
    }
}
