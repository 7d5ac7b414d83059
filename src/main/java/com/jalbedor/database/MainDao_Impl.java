/*
 * Stores and reads a survey's languages, questions, question texts, answers, answer texts and
 * completed-question records in SQLite through Room, as the MainDao implementation. The
 * constructor prepares one adapter or shared DELETE statement per write operation, and each write
 * method runs its adapter inside its own transaction on the shared __db. Three readers return
 * LiveData that Room re-runs whenever a listed table changes, while hasCompletedQuestions and
 * getQuestionWithImg query once on the calling thread. Question reads assemble nested results in
 * two passes: first they collect question ids as keys of empty lists, then the fetch helpers fill
 * those lists, with the Answer helper in turn loading each answer's texts.
 */
package com.jalbedor.database;

import android.database.Cursor;

import androidx.collection.LongSparseArray;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Each write method and both synchronous readers first call assertNotSuspendingTransaction, then
 * do all of their SQL on __db, which every adapter and statement below is also bound to.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MainDao_Impl implements MainDao {
  // The single database handle that every adapter, shared statement, transaction and invalidation
  // tracker call in this class goes through.
  public final RoomDatabase __db;

  // Inserts Language rows with INSERT OR ABORT, so an id that already exists raises a constraint
  // error instead of replacing the stored row.
  public final EntityInsertionAdapter<Language> __insertionAdapterOfLanguage;

  // Inserts Question rows with the caller's own id, aborting on a duplicate key.
  public final EntityInsertionAdapter<Question> __insertionAdapterOfQuestion;

  // Inserts QuestionText rows, which point back to a question through questionId and to a language
  // through langId.
  public final EntityInsertionAdapter<QuestionText> __insertionAdapterOfQuestionText;

  // Inserts Answer rows, each tied to its question through questionId.
  public final EntityInsertionAdapter<Answer> __insertionAdapterOfAnswer;

  // Inserts AnswerText rows, each tied to its answer through answerId.
  public final EntityInsertionAdapter<AnswerText> __insertionAdapterOfAnswerText;

  // Inserts CompletedQuestion rows; unlike the other inserters it lets SQLite pick the id when the
  // object's id is 0.
  public final EntityInsertionAdapter<CompletedQuestion> __insertionAdapterOfCompletedQuestion;

  // Deletes CompletedQuestion rows matched on id alone; no other field of the passed object
  // affects which row goes.
  public final EntityDeletionOrUpdateAdapter<CompletedQuestion> __deletionAdapterOfCompletedQuestion;

  // Rewrites every column of an Answer row, matched on its id.
  public final EntityDeletionOrUpdateAdapter<Answer> __updateAdapterOfAnswer;

  // Cached DELETE for the whole Language table; acquire hands out the compiled statement and
  // release returns it for the next call.
  public final SharedSQLiteStatement __preparedStmtOfDeleteAllLanguages;

  // Cached DELETE for the whole Question table, used through the same acquire/release pairing.
  public final SharedSQLiteStatement __preparedStmtOfDeleteAllQuestions;

  // Cached DELETE for the whole Answer table.
  public final SharedSQLiteStatement __preparedStmtOfDeleteAllAnswers;

  // Cached DELETE for the whole QuestionText table.
  public final SharedSQLiteStatement __preparedStmtOfDeleteAllQuestionTexts;

  // Cached DELETE for the whole AnswerText table.
  public final SharedSQLiteStatement __preparedStmtOfDeleteAllAnswerTexts;

  // Cached DELETE for the whole CompletedQuestion table.
  public final SharedSQLiteStatement __preparedStmtOfDeleteAllCompletedQuestions;

  // Only builds the adapters and statements, each holding its SQL text and binding logic; no SQL
  // runs until one of the methods below is called.
  public MainDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLanguage = new EntityInsertionAdapter<Language>(__db) {
      @Override
      public String createQuery() {
        // The column list and the fourteen placeholders are matched by position to the bind
        // indexes below, so a new column needs both the SQL and bind to change together.
        return "INSERT OR ABORT INTO `Language` (`id`,`code`,`startText`,`startSubText`,`endText`,`yesText`,`noText`,`alertHead`,`alertText`,`numberExtraText`,`nextText`,`skipText`,`footerText`,`order`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Language value) {
        // Placeholder indexes start at 1; id is a primitive and is bound directly.
        stmt.bindLong(1, value.id);
        // Every String field is tested for null first because bindString does not accept null; a
        // null field is stored as SQL NULL.
        if (value.code == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.code);
        }
        if (value.startText == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.startText);
        }
        if (value.startSubText == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.startSubText);
        }
        if (value.endText == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.endText);
        }
        if (value.yesText == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.yesText);
        }
        if (value.noText == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.noText);
        }
        if (value.alertHead == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.alertHead);
        }
        if (value.alertText == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.alertText);
        }
        if (value.numberExtraText == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.numberExtraText);
        }
        if (value.nextText == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.nextText);
        }
        if (value.skipText == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.skipText);
        }
        if (value.footerText == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.footerText);
        }
        // order is a primitive int and so is never NULL in the stored row.
        stmt.bindLong(14, value.order);
      }
    };
    this.__insertionAdapterOfQuestion = new EntityInsertionAdapter<Question>(__db) {
      @Override
      public String createQuery() {
        // Eight columns here correspond one to one with the eight bind calls below.
        return "INSERT OR ABORT INTO `Question` (`id`,`questionId`,`questionOrder`,`type`,`min`,`max`,`mode`,`extra`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Question value) {
        // The caller supplies id, questionId and questionOrder; none of them is generated by the
        // database in this insert.
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.questionId);
        stmt.bindLong(3, value.questionOrder);
        if (value.type == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.type);
        }
        // min and max are primitives, so they are always stored as numbers, never NULL.
        stmt.bindLong(5, value.min);
        stmt.bindLong(6, value.max);
        if (value.mode == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.mode);
        }
        if (value.extra == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.extra);
        }
      }
    };
    this.__insertionAdapterOfQuestionText = new EntityInsertionAdapter<QuestionText>(__db) {
      @Override
      public String createQuery() {
        // The five placeholders correspond to id, langId, questionId and the two nullable content
        // strings.
        return "INSERT OR ABORT INTO `QuestionText` (`id`,`langId`,`questionId`,`content`,`subContent`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, QuestionText value) {
        // The three numeric keys are primitives and are always bound as numbers.
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.langId);
        stmt.bindLong(3, value.questionId);
        if (value.content == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.content);
        }
        if (value.subContent == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.subContent);
        }
      }
    };
    this.__insertionAdapterOfAnswer = new EntityInsertionAdapter<Answer>(__db) {
      @Override
      public String createQuery() {
        // Column order here must match bind indexes 1 to 8, with isHidden at 7 and image at 8.
        return "INSERT OR ABORT INTO `Answer` (`id`,`order`,`questionId`,`next`,`type`,`action`,`isHidden`,`image`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Answer value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.order);
        stmt.bindLong(3, value.questionId);
        // next is stored as a number; this code attaches no meaning to it beyond storing it.
        stmt.bindLong(4, value.next);
        if (value.type == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.type);
        }
        if (value.action == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.action);
        }
        final int _tmp;
        // SQLite has no boolean type, so true is stored as 1 and false as 0; the reader in the
        // Answer fetch helper turns any nonzero value back into true.
        _tmp = value.isHidden ? 1 : 0;
        stmt.bindLong(7, _tmp);
        if (value.image == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.image);
        }
      }
    };
    this.__insertionAdapterOfAnswerText = new EntityInsertionAdapter<AnswerText>(__db) {
      @Override
      public String createQuery() {
        // Four placeholders: the numeric id, langId and answerId, then the nullable content.
        return "INSERT OR ABORT INTO `AnswerText` (`id`,`langId`,`answerId`,`content`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AnswerText value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.langId);
        stmt.bindLong(3, value.answerId);
        if (value.content == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.content);
        }
      }
    };
    this.__insertionAdapterOfCompletedQuestion = new EntityInsertionAdapter<CompletedQuestion>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, and a NULL key makes SQLite assign the next
        // rowid; for example id 0 stores as a fresh rowid such as 12, while id 7 is inserted as 7
        // and aborts if row 7 exists.
        return "INSERT OR ABORT INTO `CompletedQuestion` (`id`,`questionTime`,`startTime`,`questionId`,`number`,`text`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CompletedQuestion value) {
        // The id is bound even for new objects so that the nullif check above can see the 0.
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.questionTime);
        stmt.bindLong(3, value.startTime);
        stmt.bindLong(4, value.questionId);
        stmt.bindLong(5, value.number);
        if (value.text == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.text);
        }
      }
    };
    this.__deletionAdapterOfCompletedQuestion = new EntityDeletionOrUpdateAdapter<CompletedQuestion>(__db) {
      @Override
      public String createQuery() {
        // The WHERE clause uses only the primary key, so a stale object with other fields changed
        // still deletes the row.
        return "DELETE FROM `CompletedQuestion` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CompletedQuestion value) {
        // Only one placeholder exists, so only the id is bound.
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfAnswer = new EntityDeletionOrUpdateAdapter<Answer>(__db) {
      @Override
      public String createQuery() {
        // SET also writes id, but the WHERE key is bound to the same value, so the row keeps its
        // id and only the other columns change.
        return "UPDATE OR ABORT `Answer` SET `id` = ?,`order` = ?,`questionId` = ?,`next` = ?,`type` = ?,`action` = ?,`isHidden` = ?,`image` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Answer value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.order);
        stmt.bindLong(3, value.questionId);
        stmt.bindLong(4, value.next);
        if (value.type == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.type);
        }
        if (value.action == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.action);
        }
        final int _tmp;
        _tmp = value.isHidden ? 1 : 0;
        // Same 1/0 encoding of isHidden as the inserter uses, so updated and inserted rows read
        // back alike.
        stmt.bindLong(7, _tmp);
        if (value.image == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.image);
        }
        // Placeholder 9 is the WHERE key; binding value.id here keeps it in step with the SET id
        // at placeholder 1.
        stmt.bindLong(9, value.id);
      }
    };
    this.__preparedStmtOfDeleteAllLanguages = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Lowercase table names still match the Language table because SQLite identifiers are
        // case-insensitive.
        final String _query = "DELETE FROM language";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllQuestions = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM question";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllAnswers = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM answer";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllQuestionTexts = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM questiontext";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllAnswerTexts = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM answertext";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllCompletedQuestions = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every completed-question record; the survey definition tables are left
        // untouched.
        final String _query = "DELETE FROM completedquestion";
        return _query;
      }
    };
  }

  // Writes a whole survey in one transaction in the order languages, questions, question texts,
  // answers, answer texts; if any insert throws, for example on a duplicate id, success is never
  // marked and all five lists roll back together.
  @Override
  public void insertSurvey(final List<Language> languages, final List<Question> questions,
      final List<QuestionText> questionTexts, final List<Answer> answers,
      final List<AnswerText> answerTexts) {
    // Room's guard that throws when this blocking method is called while a suspending transaction
    // is in progress, before any SQL runs.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfLanguage.insert(languages);
      __insertionAdapterOfQuestion.insert(questions);
      __insertionAdapterOfQuestionText.insert(questionTexts);
      __insertionAdapterOfAnswer.insert(answers);
      __insertionAdapterOfAnswerText.insert(answerTexts);
      // Marking success must be the last step of the try block; placing it earlier would commit
      // inserts made before a later failure.
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction commits when success was marked and rolls back otherwise, and it runs on
      // both the normal and the exception path.
      __db.endTransaction();
    }
  }

  // Inserts the batch atomically; objects with id 0 get database-chosen ids, but those ids are not
  // written back into the passed objects by this method.
  @Override
  public void insertCompletedQuestions(final List<CompletedQuestion> completedQuestions) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each element is bound and executed in turn on one statement; an empty list inserts nothing
      // and the empty transaction still commits.
      __insertionAdapterOfCompletedQuestion.insert(completedQuestions);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes each listed record by id inside one transaction; ids with no matching row delete
  // nothing and raise no error.
  @Override
  public void deleteCompletedQuestions(final List<CompletedQuestion> completedQuestion) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple returns the total count of affected rows, which this method discards.
      __deletionAdapterOfCompletedQuestion.handleMultiple(completedQuestion);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Rewrites each listed answer by id in one transaction; an answer whose id is absent changes
  // zero rows silently, while a constraint failure aborts and rolls back the whole batch.
  @Override
  public void updateAnswers(final List<Answer> answers) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfAnswer.handleMultiple(answers);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Empties only the Language table; the acquired statement is released in the finally block after
  // endTransaction, so it goes back to the cache even when the delete throws.
  @Override
  public void deleteAllLanguages() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllLanguages.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the count of removed rows, which is not used here.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllLanguages.release(_stmt);
    }
  }

  // Empties only the Question table; texts and answers that refer to questions are removed only by
  // their own delete-all methods.
  @Override
  public void deleteAllQuestions() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllQuestions.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllQuestions.release(_stmt);
    }
  }

  // Empties only the QuestionText table, with the same acquire, transaction, release order as the
  // other delete-all methods.
  @Override
  public void deleteAllQuestionTexts() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllQuestionTexts.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllQuestionTexts.release(_stmt);
    }
  }

  // Empties only the AnswerText table.
  @Override
  public void deleteAllAnswerTexts() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllAnswerTexts.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllAnswerTexts.release(_stmt);
    }
  }

  // Empties only the Answer table.
  @Override
  public void deleteAllAnswers() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllAnswers.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllAnswers.release(_stmt);
    }
  }

  // Empties only the CompletedQuestion table.
  @Override
  public void deleteAllCompletedQuestions() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllCompletedQuestions.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllCompletedQuestions.release(_stmt);
    }
  }

  // Returns LiveData that re-runs the query whenever the language table is invalidated; with no
  // ORDER BY, the row order is whatever SQLite returns.
  @Override
  public LiveData<List<Language>> getLanguages() {
    final String _sql = "SELECT * FROM language";
    // The query is acquired once here and reused by every re-run of the callable below, so it is
    // released only in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The false flag runs the callable without a surrounding transaction, which suffices because
    // it reads a single table.
    return __db.getInvalidationTracker().createLiveData(new String[]{"language"}, false, new Callable<List<Language>>() {
      @Override
      public List<Language> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per run; getColumnIndexOrThrow throws if
          // the table lacks a column, so a schema mismatch fails here rather than reading wrong
          // data.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
          final int _cursorIndexOfStartText = CursorUtil.getColumnIndexOrThrow(_cursor, "startText");
          final int _cursorIndexOfStartSubText = CursorUtil.getColumnIndexOrThrow(_cursor, "startSubText");
          final int _cursorIndexOfEndText = CursorUtil.getColumnIndexOrThrow(_cursor, "endText");
          final int _cursorIndexOfYesText = CursorUtil.getColumnIndexOrThrow(_cursor, "yesText");
          final int _cursorIndexOfNoText = CursorUtil.getColumnIndexOrThrow(_cursor, "noText");
          final int _cursorIndexOfAlertHead = CursorUtil.getColumnIndexOrThrow(_cursor, "alertHead");
          final int _cursorIndexOfAlertText = CursorUtil.getColumnIndexOrThrow(_cursor, "alertText");
          final int _cursorIndexOfNumberExtraText = CursorUtil.getColumnIndexOrThrow(_cursor, "numberExtraText");
          final int _cursorIndexOfNextText = CursorUtil.getColumnIndexOrThrow(_cursor, "nextText");
          final int _cursorIndexOfSkipText = CursorUtil.getColumnIndexOrThrow(_cursor, "skipText");
          final int _cursorIndexOfFooterText = CursorUtil.getColumnIndexOrThrow(_cursor, "footerText");
          final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
          // getCount sizes the list up front, so it does not grow while rows are added.
          final List<Language> _result = new ArrayList<Language>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Language _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpCode;
            // Each nullable text column is checked with isNull first so that SQL NULL becomes Java
            // null instead of going through getString.
            if (_cursor.isNull(_cursorIndexOfCode)) {
              _tmpCode = null;
            } else {
              _tmpCode = _cursor.getString(_cursorIndexOfCode);
            }
            final String _tmpStartText;
            if (_cursor.isNull(_cursorIndexOfStartText)) {
              _tmpStartText = null;
            } else {
              _tmpStartText = _cursor.getString(_cursorIndexOfStartText);
            }
            final String _tmpStartSubText;
            if (_cursor.isNull(_cursorIndexOfStartSubText)) {
              _tmpStartSubText = null;
            } else {
              _tmpStartSubText = _cursor.getString(_cursorIndexOfStartSubText);
            }
            final String _tmpEndText;
            if (_cursor.isNull(_cursorIndexOfEndText)) {
              _tmpEndText = null;
            } else {
              _tmpEndText = _cursor.getString(_cursorIndexOfEndText);
            }
            final String _tmpYesText;
            if (_cursor.isNull(_cursorIndexOfYesText)) {
              _tmpYesText = null;
            } else {
              _tmpYesText = _cursor.getString(_cursorIndexOfYesText);
            }
            final String _tmpNoText;
            if (_cursor.isNull(_cursorIndexOfNoText)) {
              _tmpNoText = null;
            } else {
              _tmpNoText = _cursor.getString(_cursorIndexOfNoText);
            }
            final String _tmpAlertHead;
            if (_cursor.isNull(_cursorIndexOfAlertHead)) {
              _tmpAlertHead = null;
            } else {
              _tmpAlertHead = _cursor.getString(_cursorIndexOfAlertHead);
            }
            final String _tmpAlertText;
            if (_cursor.isNull(_cursorIndexOfAlertText)) {
              _tmpAlertText = null;
            } else {
              _tmpAlertText = _cursor.getString(_cursorIndexOfAlertText);
            }
            final String _tmpNumberExtraText;
            if (_cursor.isNull(_cursorIndexOfNumberExtraText)) {
              _tmpNumberExtraText = null;
            } else {
              _tmpNumberExtraText = _cursor.getString(_cursorIndexOfNumberExtraText);
            }
            final String _tmpNextText;
            if (_cursor.isNull(_cursorIndexOfNextText)) {
              _tmpNextText = null;
            } else {
              _tmpNextText = _cursor.getString(_cursorIndexOfNextText);
            }
            final String _tmpSkipText;
            if (_cursor.isNull(_cursorIndexOfSkipText)) {
              _tmpSkipText = null;
            } else {
              _tmpSkipText = _cursor.getString(_cursorIndexOfSkipText);
            }
            final String _tmpFooterText;
            if (_cursor.isNull(_cursorIndexOfFooterText)) {
              _tmpFooterText = null;
            } else {
              _tmpFooterText = _cursor.getString(_cursorIndexOfFooterText);
            }
            final int _tmpOrder;
            _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
            // The constructor receives all fourteen values in the same order as the table's
            // columns.
            _item = new Language(_tmpId,_tmpCode,_tmpStartText,_tmpStartSubText,_tmpEndText,_tmpYesText,_tmpNoText,_tmpAlertHead,_tmpAlertText,_tmpNumberExtraText,_tmpNextText,_tmpSkipText,_tmpFooterText,_tmpOrder);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even when reading a row or building a Language
          // throws.
          _cursor.close();
        }
      }

      // The pooled query stays bound for as long as the LiveData may re-run, so it goes back to
      // the pool only when this callable is finalized.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  // Returns every question in questionOrder order, each with its texts and its answers with their
  // texts; the LiveData watches all four tables so an edit to any of them refreshes the result.
  @Override
  public LiveData<List<QuestionAllAnswers>> getQuestions() {
    final String _sql = "SELECT * FROM Question q order by q.questionOrder";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The true flag makes the callable run in a transaction, and it opens one explicitly below so
    // the main query and the relation queries read one consistent state.
    return __db.getInvalidationTracker().createLiveData(new String[]{"QuestionText","AnswerText","Answer","Question"}, true, new Callable<List<QuestionAllAnswers>>() {
      @Override
      public List<QuestionAllAnswers> call() throws Exception {
        __db.beginTransaction();
        try {
          // The true flag lets DBUtil copy the result into memory, which matters because this
          // cursor is walked twice.
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfQuestionId = CursorUtil.getColumnIndexOrThrow(_cursor, "questionId");
            final int _cursorIndexOfQuestionOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "questionOrder");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfMin = CursorUtil.getColumnIndexOrThrow(_cursor, "min");
            final int _cursorIndexOfMax = CursorUtil.getColumnIndexOrThrow(_cursor, "max");
            final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
            final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
            // Both maps are keyed by Question.id; the first pass puts one empty list per question
            // in each, and the fetch helpers later add to those same list objects.
            final LongSparseArray<ArrayList<QuestionText>> _collectionQuestionTexts = new LongSparseArray<ArrayList<QuestionText>>();
            final LongSparseArray<ArrayList<AnswerAllText>> _collectionAnswerAllTexts = new LongSparseArray<ArrayList<AnswerAllText>>();
            while (_cursor.moveToNext()) {
              // Rows with a NULL id get no map entry; the same id is used as the key for both
              // maps.
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final long _tmpKey;
                _tmpKey = _cursor.getLong(_cursorIndexOfId);
                // A repeated id reuses its existing list, so each key appears in a map only once.
                ArrayList<QuestionText> _tmpQuestionTextsCollection = _collectionQuestionTexts.get(_tmpKey);
                if (_tmpQuestionTextsCollection == null) {
                  _tmpQuestionTextsCollection = new ArrayList<QuestionText>();
                  _collectionQuestionTexts.put(_tmpKey, _tmpQuestionTextsCollection);
                }
              }
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final long _tmpKey_1;
                _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
                ArrayList<AnswerAllText> _tmpAnswerAllTextsCollection = _collectionAnswerAllTexts.get(_tmpKey_1);
                if (_tmpAnswerAllTextsCollection == null) {
                  _tmpAnswerAllTextsCollection = new ArrayList<AnswerAllText>();
                  _collectionAnswerAllTexts.put(_tmpKey_1, _tmpAnswerAllTextsCollection);
                }
              }
            }
            // Rewinding to position -1 lets the second loop's first moveToNext land on row 0.
            _cursor.moveToPosition(-1);
            // The two helpers must run before the second pass, because that pass only attaches the
            // lists they have filled.
            __fetchRelationshipQuestionTextAscomJalbedorDatabaseQuestionText(_collectionQuestionTexts);
            __fetchRelationshipAnswerAscomJalbedorDatabaseAnswerAllText(_collectionAnswerAllTexts);
            final List<QuestionAllAnswers> _result = new ArrayList<QuestionAllAnswers>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final QuestionAllAnswers _item;
              final Question _tmpQuestion;
              // The Question is null only when every one of its eight columns is NULL; otherwise
              // it is built from the row's values.
              if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfQuestionId) && _cursor.isNull(_cursorIndexOfQuestionOrder) && _cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfMin) && _cursor.isNull(_cursorIndexOfMax) && _cursor.isNull(_cursorIndexOfMode) && _cursor.isNull(_cursorIndexOfExtra)) {
                _tmpQuestion = null;
              } else {
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final int _tmpQuestionId;
                _tmpQuestionId = _cursor.getInt(_cursorIndexOfQuestionId);
                final int _tmpQuestionOrder;
                _tmpQuestionOrder = _cursor.getInt(_cursorIndexOfQuestionOrder);
                final String _tmpType;
                if (_cursor.isNull(_cursorIndexOfType)) {
                  _tmpType = null;
                } else {
                  _tmpType = _cursor.getString(_cursorIndexOfType);
                }
                final int _tmpMin;
                _tmpMin = _cursor.getInt(_cursorIndexOfMin);
                final int _tmpMax;
                _tmpMax = _cursor.getInt(_cursorIndexOfMax);
                final String _tmpMode;
                if (_cursor.isNull(_cursorIndexOfMode)) {
                  _tmpMode = null;
                } else {
                  _tmpMode = _cursor.getString(_cursorIndexOfMode);
                }
                final String _tmpExtra;
                if (_cursor.isNull(_cursorIndexOfExtra)) {
                  _tmpExtra = null;
                } else {
                  _tmpExtra = _cursor.getString(_cursorIndexOfExtra);
                }
                _tmpQuestion = new Question(_tmpId,_tmpQuestionId,_tmpQuestionOrder,_tmpType,_tmpMin,_tmpMax,_tmpMode,_tmpExtra);
              }
              // The list looked up here is the very object the fetch helper filled, so it already
              // holds this question's texts.
              ArrayList<QuestionText> _tmpQuestionTextsCollection_1 = null;
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final long _tmpKey_2;
                _tmpKey_2 = _cursor.getLong(_cursorIndexOfId);
                _tmpQuestionTextsCollection_1 = _collectionQuestionTexts.get(_tmpKey_2);
              }
              // Falls back to an empty list so questionTexts is never null, even for a row with a
              // NULL id.
              if (_tmpQuestionTextsCollection_1 == null) {
                _tmpQuestionTextsCollection_1 = new ArrayList<QuestionText>();
              }
              ArrayList<AnswerAllText> _tmpAnswerAllTextsCollection_1 = null;
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final long _tmpKey_3;
                _tmpKey_3 = _cursor.getLong(_cursorIndexOfId);
                _tmpAnswerAllTextsCollection_1 = _collectionAnswerAllTexts.get(_tmpKey_3);
              }
              // Likewise answerAllTexts is always a list, empty when the question has no answers.
              if (_tmpAnswerAllTextsCollection_1 == null) {
                _tmpAnswerAllTextsCollection_1 = new ArrayList<AnswerAllText>();
              }
              // The item is assembled through its public fields rather than a constructor.
              _item = new QuestionAllAnswers();
              _item.question = _tmpQuestion;
              _item.questionTexts = _tmpQuestionTextsCollection_1;
              _item.answerAllTexts = _tmpAnswerAllTextsCollection_1;
              _result.add(_item);
            }
            // Marking success before returning lets endTransaction in the outer finally commit
            // rather than roll back the read transaction.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  // Returns up to limit records ordered by startTime and then by questionTime, both ascending; the
  // limit is bound once, so a different limit needs a new LiveData, and in SQLite a negative limit
  // means no limit while 0 yields an empty list.
  @Override
  public LiveData<List<CompletedQuestion>> getCompletedQuestions(final int limit) {
    final String _sql = "SELECT * FROM CompletedQuestion cq ORDER BY cq.startTime, cq.questionTime asc LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The single placeholder is the LIMIT value; the int is bound as a long.
    _statement.bindLong(_argIndex, limit);
    return __db.getInvalidationTracker().createLiveData(new String[]{"CompletedQuestion"}, false, new Callable<List<CompletedQuestion>>() {
      @Override
      public List<CompletedQuestion> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfQuestionTime = CursorUtil.getColumnIndexOrThrow(_cursor, "questionTime");
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
          final int _cursorIndexOfQuestionId = CursorUtil.getColumnIndexOrThrow(_cursor, "questionId");
          final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
          final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
          final List<CompletedQuestion> _result = new ArrayList<CompletedQuestion>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final CompletedQuestion _item;
            final long _tmpQuestionTime;
            // Times are read with getLong, matching how the inserter binds them.
            _tmpQuestionTime = _cursor.getLong(_cursorIndexOfQuestionTime);
            final long _tmpStartTime;
            _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
            final int _tmpQuestionId;
            _tmpQuestionId = _cursor.getInt(_cursorIndexOfQuestionId);
            final int _tmpNumber;
            _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
            final String _tmpText;
            if (_cursor.isNull(_cursorIndexOfText)) {
              _tmpText = null;
            } else {
              _tmpText = _cursor.getString(_cursorIndexOfText);
            }
            // The constructor takes no id, so the stored id is assigned to the field just after
            // construction.
            _item = new CompletedQuestion(_tmpQuestionTime,_tmpStartTime,_tmpQuestionId,_tmpNumber,_tmpText);
            _item.id = _cursor.getLong(_cursorIndexOfId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  // Runs synchronously and returns at most one record: an empty list when the table is empty,
  // otherwise a one-element list, which callers can test for emptiness.
  @Override
  public List<CompletedQuestion> hasCompletedQuestions() {
    final String _sql = "SELECT * FROM CompletedQuestion cq LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfQuestionTime = CursorUtil.getColumnIndexOrThrow(_cursor, "questionTime");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfQuestionId = CursorUtil.getColumnIndexOrThrow(_cursor, "questionId");
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
      // getCount is at most 1 here because of LIMIT 1.
      final List<CompletedQuestion> _result = new ArrayList<CompletedQuestion>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final CompletedQuestion _item;
        final long _tmpQuestionTime;
        _tmpQuestionTime = _cursor.getLong(_cursorIndexOfQuestionTime);
        final long _tmpStartTime;
        _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
        final int _tmpQuestionId;
        _tmpQuestionId = _cursor.getInt(_cursorIndexOfQuestionId);
        final int _tmpNumber;
        _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
        final String _tmpText;
        if (_cursor.isNull(_cursorIndexOfText)) {
          _tmpText = null;
        } else {
          _tmpText = _cursor.getString(_cursorIndexOfText);
        }
        _item = new CompletedQuestion(_tmpQuestionTime,_tmpStartTime,_tmpQuestionId,_tmpNumber,_tmpText);
        // The id comes from the row, so the returned object can later be passed to
        // deleteCompletedQuestions.
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // This query serves only this single call, so it goes back to the pool right after the
      // cursor is closed.
      _statement.release();
    }
  }

  // Loads one question whose type equals the literal value in the query, together with its texts
  // and answers with their texts; without ORDER BY the choice among several matches is left to
  // SQLite, and null is returned when none match.
  @Override
  public QuestionAllAnswers getQuestionWithImg() {
    final String _sql = "SELECT * FROM Question q where q.type='egyedi_valaszok' LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // A transaction keeps the question row and the relation queries consistent with each other.
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfQuestionId = CursorUtil.getColumnIndexOrThrow(_cursor, "questionId");
        final int _cursorIndexOfQuestionOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "questionOrder");
        final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
        final int _cursorIndexOfMin = CursorUtil.getColumnIndexOrThrow(_cursor, "min");
        final int _cursorIndexOfMax = CursorUtil.getColumnIndexOrThrow(_cursor, "max");
        final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
        final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
        final LongSparseArray<ArrayList<QuestionText>> _collectionQuestionTexts = new LongSparseArray<ArrayList<QuestionText>>();
        final LongSparseArray<ArrayList<AnswerAllText>> _collectionAnswerAllTexts = new LongSparseArray<ArrayList<AnswerAllText>>();
        // The first pass collects the matching question's id as the key of an empty list in each
        // map; with LIMIT 1 each map holds at most one key.
        while (_cursor.moveToNext()) {
          if (!_cursor.isNull(_cursorIndexOfId)) {
            final long _tmpKey;
            _tmpKey = _cursor.getLong(_cursorIndexOfId);
            ArrayList<QuestionText> _tmpQuestionTextsCollection = _collectionQuestionTexts.get(_tmpKey);
            if (_tmpQuestionTextsCollection == null) {
              _tmpQuestionTextsCollection = new ArrayList<QuestionText>();
              _collectionQuestionTexts.put(_tmpKey, _tmpQuestionTextsCollection);
            }
          }
          if (!_cursor.isNull(_cursorIndexOfId)) {
            final long _tmpKey_1;
            _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
            ArrayList<AnswerAllText> _tmpAnswerAllTextsCollection = _collectionAnswerAllTexts.get(_tmpKey_1);
            if (_tmpAnswerAllTextsCollection == null) {
              _tmpAnswerAllTextsCollection = new ArrayList<AnswerAllText>();
              _collectionAnswerAllTexts.put(_tmpKey_1, _tmpAnswerAllTextsCollection);
            }
          }
        }
        // Rewinds so that moveToFirst below, after the helpers have run, reads the same row again.
        _cursor.moveToPosition(-1);
        __fetchRelationshipQuestionTextAscomJalbedorDatabaseQuestionText(_collectionQuestionTexts);
        __fetchRelationshipAnswerAscomJalbedorDatabaseAnswerAllText(_collectionAnswerAllTexts);
        final QuestionAllAnswers _result;
        // moveToFirst returns false on an empty result, which leads to the null branch.
        if (_cursor.moveToFirst()) {
          final Question _tmpQuestion;
          // As in getQuestions, the Question is null only when all its columns are NULL.
          if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfQuestionId) && _cursor.isNull(_cursorIndexOfQuestionOrder) && _cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfMin) && _cursor.isNull(_cursorIndexOfMax) && _cursor.isNull(_cursorIndexOfMode) && _cursor.isNull(_cursorIndexOfExtra)) {
            _tmpQuestion = null;
          } else {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final int _tmpQuestionId;
            _tmpQuestionId = _cursor.getInt(_cursorIndexOfQuestionId);
            final int _tmpQuestionOrder;
            _tmpQuestionOrder = _cursor.getInt(_cursorIndexOfQuestionOrder);
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            final int _tmpMin;
            _tmpMin = _cursor.getInt(_cursorIndexOfMin);
            final int _tmpMax;
            _tmpMax = _cursor.getInt(_cursorIndexOfMax);
            final String _tmpMode;
            if (_cursor.isNull(_cursorIndexOfMode)) {
              _tmpMode = null;
            } else {
              _tmpMode = _cursor.getString(_cursorIndexOfMode);
            }
            final String _tmpExtra;
            if (_cursor.isNull(_cursorIndexOfExtra)) {
              _tmpExtra = null;
            } else {
              _tmpExtra = _cursor.getString(_cursorIndexOfExtra);
            }
            _tmpQuestion = new Question(_tmpId,_tmpQuestionId,_tmpQuestionOrder,_tmpType,_tmpMin,_tmpMax,_tmpMode,_tmpExtra);
          }
          ArrayList<QuestionText> _tmpQuestionTextsCollection_1 = null;
          if (!_cursor.isNull(_cursorIndexOfId)) {
            final long _tmpKey_2;
            _tmpKey_2 = _cursor.getLong(_cursorIndexOfId);
            _tmpQuestionTextsCollection_1 = _collectionQuestionTexts.get(_tmpKey_2);
          }
          // An absent key leaves an empty list, so questionTexts is never null in a returned
          // result.
          if (_tmpQuestionTextsCollection_1 == null) {
            _tmpQuestionTextsCollection_1 = new ArrayList<QuestionText>();
          }
          ArrayList<AnswerAllText> _tmpAnswerAllTextsCollection_1 = null;
          if (!_cursor.isNull(_cursorIndexOfId)) {
            final long _tmpKey_3;
            _tmpKey_3 = _cursor.getLong(_cursorIndexOfId);
            _tmpAnswerAllTextsCollection_1 = _collectionAnswerAllTexts.get(_tmpKey_3);
          }
          if (_tmpAnswerAllTextsCollection_1 == null) {
            _tmpAnswerAllTextsCollection_1 = new ArrayList<AnswerAllText>();
          }
          _result = new QuestionAllAnswers();
          _result.question = _tmpQuestion;
          _result.questionTexts = _tmpQuestionTextsCollection_1;
          _result.answerAllTexts = _tmpAnswerAllTextsCollection_1;
        } else {
          // No matching question: the method returns null rather than an empty holder.
          _result = null;
        }
        // Success is marked even for a null result so the read transaction commits.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        // The statement is released in the inner finally, before endTransaction runs in the outer
        // one.
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  // No type converters are involved; every stored field is a primitive, a boolean kept as 1/0, or
  // a string.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Adds to each list in _map every QuestionText whose questionId equals that list's key; an empty
  // map returns at once without a query.
  public final void __fetchRelationshipQuestionTextAscomJalbedorDatabaseQuestionText(
      final LongSparseArray<ArrayList<QuestionText>> _map) {
    if (_map.isEmpty()) {
      return;
    }
    // SQLite caps the number of bound parameters in one statement, so larger key sets are split;
    // say the limit is 999, then 2000 keys run as chunks of 999, 999 and 2, giving three queries.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      LongSparseArray<ArrayList<QuestionText>> _tmpInnerMap = new LongSparseArray<ArrayList<QuestionText>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // The chunk maps hold the same list objects as _map, so rows found for a chunk land in the
        // caller's lists.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipQuestionTextAscomJalbedorDatabaseQuestionText(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<QuestionText>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      // Flushes the last partial chunk; when the size is an exact multiple of the limit, _tmpIndex
      // is 0 here and no extra query runs.
      if (_tmpIndex > 0) {
        __fetchRelationshipQuestionTextAscomJalbedorDatabaseQuestionText(_tmpInnerMap);
      }
      // The return keeps the oversized map from also being queried whole below.
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `id`,`langId`,`questionId`,`content`,`subContent` FROM `QuestionText` WHERE `questionId` IN (");
    final int _inputSize = _map.size();
    // Appends one comma-separated placeholder per key, so three keys give IN (?,?,?).
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Keys are bound in map order, one per placeholder, starting at index 1.
    for (int i = 0; i < _map.size(); i++) {
      long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // getColumnIndex returns -1 instead of throwing, and in that case no list is filled.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "questionId");
      if (_itemKeyIndex == -1) {
        return;
      }
      while (_cursor.moveToNext()) {
        if (!_cursor.isNull(_itemKeyIndex)) {
          final long _tmpKey;
          _tmpKey = _cursor.getLong(_itemKeyIndex);
          // Rows are added only for keys present in _map; each list receives its rows in cursor
          // order.
          final ArrayList<QuestionText> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final QuestionText _item_1;
            final int _tmpId;
            // Fixed positions 0 to 4 follow the SELECT column order written above, so that list
            // and these reads must change together.
            _tmpId = _cursor.getInt(0);
            final int _tmpLangId;
            _tmpLangId = _cursor.getInt(1);
            final int _tmpQuestionId;
            _tmpQuestionId = _cursor.getInt(2);
            final String _tmpContent;
            if (_cursor.isNull(3)) {
              _tmpContent = null;
            } else {
              _tmpContent = _cursor.getString(3);
            }
            final String _tmpSubContent;
            if (_cursor.isNull(4)) {
              _tmpSubContent = null;
            } else {
              _tmpSubContent = _cursor.getString(4);
            }
            _item_1 = new QuestionText(_tmpId,_tmpLangId,_tmpQuestionId,_tmpContent,_tmpSubContent);
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }

  // Adds to each list in _map every AnswerText whose answerId equals the key, with the same
  // empty-map return and chunking as the question-text helper; the Answer helper below is its only
  // caller here.
  public final void __fetchRelationshipAnswerTextAscomJalbedorDatabaseAnswerText(
      final LongSparseArray<ArrayList<AnswerText>> _map) {
    if (_map.isEmpty()) {
      return;
    }
    // Same split as the question-text helper, so no single IN list exceeds the bind limit.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      LongSparseArray<ArrayList<AnswerText>> _tmpInnerMap = new LongSparseArray<ArrayList<AnswerText>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipAnswerTextAscomJalbedorDatabaseAnswerText(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<AnswerText>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      if (_tmpIndex > 0) {
        __fetchRelationshipAnswerTextAscomJalbedorDatabaseAnswerText(_tmpInnerMap);
      }
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `id`,`langId`,`answerId`,`content` FROM `AnswerText` WHERE `answerId` IN (");
    final int _inputSize = _map.size();
    // One placeholder per answer id, bound in map order below.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int i = 0; i < _map.size(); i++) {
      long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // A -1 index leaves every list in _map unchanged.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "answerId");
      if (_itemKeyIndex == -1) {
        return;
      }
      while (_cursor.moveToNext()) {
        if (!_cursor.isNull(_itemKeyIndex)) {
          final long _tmpKey;
          _tmpKey = _cursor.getLong(_itemKeyIndex);
          // Texts for answers not among the keys are skipped.
          final ArrayList<AnswerText> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final AnswerText _item_1;
            final int _tmpId;
            // Positions 0 to 3 follow the SELECT list: id, langId, answerId, content.
            _tmpId = _cursor.getInt(0);
            final int _tmpLangId;
            _tmpLangId = _cursor.getInt(1);
            final int _tmpAnswerId;
            _tmpAnswerId = _cursor.getInt(2);
            final String _tmpContent;
            if (_cursor.isNull(3)) {
              _tmpContent = null;
            } else {
              _tmpContent = _cursor.getString(3);
            }
            _item_1 = new AnswerText(_tmpId,_tmpLangId,_tmpAnswerId,_tmpContent);
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }

  // Adds to each list in _map, keyed by question id, one AnswerAllText per Answer row with that
  // questionId, after loading every found answer's texts; it chunks large key sets like the other
  // helpers.
  public final void __fetchRelationshipAnswerAscomJalbedorDatabaseAnswerAllText(
      final LongSparseArray<ArrayList<AnswerAllText>> _map) {
    if (_map.isEmpty()) {
      return;
    }
    // Chunking here also bounds the nested AnswerText queries, since each chunk loads texts only
    // for its own answers.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      LongSparseArray<ArrayList<AnswerAllText>> _tmpInnerMap = new LongSparseArray<ArrayList<AnswerAllText>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipAnswerAscomJalbedorDatabaseAnswerAllText(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<AnswerAllText>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      if (_tmpIndex > 0) {
        __fetchRelationshipAnswerAscomJalbedorDatabaseAnswerAllText(_tmpInnerMap);
      }
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Selecting the columns explicitly fixes their positions, which the reads below rely on: 0 is
    // the answer id and 2 its questionId.
    _stringBuilder.append("SELECT `id`,`order`,`questionId`,`next`,`type`,`action`,`isHidden`,`image` FROM `Answer` WHERE `questionId` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int i = 0; i < _map.size(); i++) {
      long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    // The true flag lets DBUtil copy the result into memory, as this cursor is also walked twice.
    final Cursor _cursor = DBUtil.query(__db, _stmt, true, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "questionId");
      if (_itemKeyIndex == -1) {
        return;
      }
      // A second map keyed by Answer.id (column 0), separate from _map, which is keyed by question
      // id.
      final LongSparseArray<ArrayList<AnswerText>> _collectionAnswerTexts = new LongSparseArray<ArrayList<AnswerText>>();
      while (_cursor.moveToNext()) {
        if (!_cursor.isNull(0)) {
          final long _tmpKey;
          _tmpKey = _cursor.getLong(0);
          ArrayList<AnswerText> _tmpAnswerTextsCollection = _collectionAnswerTexts.get(_tmpKey);
          if (_tmpAnswerTextsCollection == null) {
            _tmpAnswerTextsCollection = new ArrayList<AnswerText>();
            _collectionAnswerTexts.put(_tmpKey, _tmpAnswerTextsCollection);
          }
        }
      }
      // Rewinds so the second pass starts again from the first answer row.
      _cursor.moveToPosition(-1);
      // Must run before the second pass so each answer's text list is already filled when it is
      // attached.
      __fetchRelationshipAnswerTextAscomJalbedorDatabaseAnswerText(_collectionAnswerTexts);
      while (_cursor.moveToNext()) {
        if (!_cursor.isNull(_itemKeyIndex)) {
          final long _tmpKey_1;
          _tmpKey_1 = _cursor.getLong(_itemKeyIndex);
          // Answers whose questionId is not a key of _map are skipped.
          final ArrayList<AnswerAllText> _tmpRelation = _map.get(_tmpKey_1);
          if (_tmpRelation != null) {
            final AnswerAllText _item_1;
            final Answer _tmpAnswer;
            // The Answer is null only when all eight columns are NULL.
            if (_cursor.isNull(0) && _cursor.isNull(1) && _cursor.isNull(2) && _cursor.isNull(3) && _cursor.isNull(4) && _cursor.isNull(5) && _cursor.isNull(6) && _cursor.isNull(7)) {
              _tmpAnswer = null;
            } else {
              final int _tmpId;
              _tmpId = _cursor.getInt(0);
              final int _tmpOrder;
              _tmpOrder = _cursor.getInt(1);
              final int _tmpQuestionId;
              _tmpQuestionId = _cursor.getInt(2);
              final int _tmpNext;
              _tmpNext = _cursor.getInt(3);
              final String _tmpType;
              if (_cursor.isNull(4)) {
                _tmpType = null;
              } else {
                _tmpType = _cursor.getString(4);
              }
              final String _tmpAction;
              if (_cursor.isNull(5)) {
                _tmpAction = null;
              } else {
                _tmpAction = _cursor.getString(5);
              }
              final boolean _tmpIsHidden;
              final int _tmp;
              _tmp = _cursor.getInt(6);
              // Any nonzero stored value reads as true; the adapters above only ever write 1 or 0.
              _tmpIsHidden = _tmp != 0;
              final String _tmpImage;
              if (_cursor.isNull(7)) {
                _tmpImage = null;
              } else {
                _tmpImage = _cursor.getString(7);
              }
              _tmpAnswer = new Answer(_tmpId,_tmpOrder,_tmpQuestionId,_tmpNext,_tmpType,_tmpAction,_tmpIsHidden,_tmpImage);
            }
            // The answer's id selects its text list from the inner map, so each AnswerAllText gets
            // the texts loaded above.
            ArrayList<AnswerText> _tmpAnswerTextsCollection_1 = null;
            if (!_cursor.isNull(0)) {
              final long _tmpKey_2;
              _tmpKey_2 = _cursor.getLong(0);
              _tmpAnswerTextsCollection_1 = _collectionAnswerTexts.get(_tmpKey_2);
            }
            // An answer with no texts, or a NULL id, still gets an empty list, so answerTexts is
            // never null.
            if (_tmpAnswerTextsCollection_1 == null) {
              _tmpAnswerTextsCollection_1 = new ArrayList<AnswerText>();
            }
            _item_1 = new AnswerAllText();
            _item_1.answer = _tmpAnswer;
            _item_1.answerTexts = _tmpAnswerTextsCollection_1;
            // Answers are added in cursor order; this query does not sort by the order column.
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      // Closing in finally frees the cursor even if the nested text fetch or building an answer
      // throws.
      _cursor.close();
    }
  }
}
