package com.jalbedor.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * The app's one Room database; its tables are created by MainDatabase_Impl.
 */
@Database(entities = {Language.class, Question.class, QuestionText.class, Answer.class, AnswerText.class, CompletedQuestion.class}, version = 11, exportSchema = false)
public abstract class MainDatabase extends RoomDatabase {
    public static volatile MainDatabase INSTANCE;

    public abstract MainDao mainDao();

    // Double-checked locking on the volatile field builds one database per process. The
    // application context keeps no activity alive.
    public static MainDatabase getDatabase(final Context context) {
        if (INSTANCE == null) {
            synchronized (MainDatabase.class) {
                if (INSTANCE == null) {
                    // A version change with no migration drops and recreates every table, and
                    // their rows are lost.
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(), MainDatabase.class, "main_database")
                            .fallbackToDestructiveMigration()
                            .build();
                }
            }
        }
        return INSTANCE;
    }
}
