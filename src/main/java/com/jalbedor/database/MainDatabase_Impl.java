package com.jalbedor.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MainDatabase_Impl extends MainDatabase {
  private volatile MainDao _mainDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // 11 must match the version in @Database on MainDatabase.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(11) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // `order` is quoted because ORDER is an SQL keyword. Each column list must match its
        // entity's fields.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Language` (`id` INTEGER NOT NULL, `code` TEXT, `startText` TEXT, `startSubText` TEXT, `endText` TEXT, `yesText` TEXT, `noText` TEXT, `alertHead` TEXT, `alertText` TEXT, `numberExtraText` TEXT, `nextText` TEXT, `skipText` TEXT, `footerText` TEXT, `order` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `Question` (`id` INTEGER NOT NULL, `questionId` INTEGER NOT NULL, `questionOrder` INTEGER NOT NULL, `type` TEXT, `min` INTEGER NOT NULL, `max` INTEGER NOT NULL, `mode` TEXT, `extra` TEXT, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `QuestionText` (`id` INTEGER NOT NULL, `langId` INTEGER NOT NULL, `questionId` INTEGER NOT NULL, `content` TEXT, `subContent` TEXT, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `Answer` (`id` INTEGER NOT NULL, `order` INTEGER NOT NULL, `questionId` INTEGER NOT NULL, `next` INTEGER NOT NULL, `type` TEXT, `action` TEXT, `isHidden` INTEGER NOT NULL, `image` TEXT, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `AnswerText` (`id` INTEGER NOT NULL, `langId` INTEGER NOT NULL, `answerId` INTEGER NOT NULL, `content` TEXT, PRIMARY KEY(`id`))");
        // AUTOINCREMENT means ids of deleted rows are never reused.
        db.execSQL("CREATE TABLE IF NOT EXISTS `CompletedQuestion` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `questionTime` INTEGER NOT NULL, `startTime` INTEGER NOT NULL, `questionId` INTEGER NOT NULL, `number` INTEGER NOT NULL, `text` TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash must equal the first one passed to RoomOpenHelper below, as the two are
        // compared on every open.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b6a1c0f3e2d94e6f8a7b5c4d3e2f1a09')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Used when a destructive migration rebuilds the schema. room_master_table is kept and
        // rewritten by createAllTables.
        db.execSQL("DROP TABLE IF EXISTS `Language`");
        db.execSQL("DROP TABLE IF EXISTS `Question`");
        db.execSQL("DROP TABLE IF EXISTS `QuestionText`");
        db.execSQL("DROP TABLE IF EXISTS `Answer`");
        db.execSQL("DROP TABLE IF EXISTS `AnswerText`");
        db.execSQL("DROP TABLE IF EXISTS `CompletedQuestion`");
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // Without setting the database and starting the tracker, observers of these tables get no
        // change notices.
        mDatabase = db;
        internalInitInvalidationTracker(db);
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "b6a1c0f3e2d94e6f8a7b5c4d3e2f1a09", "5d0e8a7c6b4f3e2d1c0b9a8f7e6d5c4b");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // A table left out of this list sends no change notices.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Language","Question","QuestionText","Answer","AnswerText","CompletedQuestion");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All six deletes commit together. If one throws, endTransaction rolls back and no table is
      // emptied. room_master_table is not touched, so the schema stays valid.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Language`");
      _db.execSQL("DELETE FROM `Question`");
      _db.execSQL("DELETE FROM `QuestionText`");
      _db.execSQL("DELETE FROM `Answer`");
      _db.execSQL("DELETE FROM `AnswerText`");
      _db.execSQL("DELETE FROM `CompletedQuestion`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(MainDao.class, MainDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(@NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return new ArrayList<Migration>();
  }

  @Override
  public MainDao mainDao() {
    // Double-checked on the volatile field, so only one MainDao_Impl is made.
    if (_mainDao != null) {
      return _mainDao;
    } else {
      synchronized(this) {
        if(_mainDao == null) {
          _mainDao = new MainDao_Impl(this);
        }
        return _mainDao;
      }
    }
  }
}
