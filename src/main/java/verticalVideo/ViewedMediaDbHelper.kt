/*
 * Opens or creates a local SQLite database with one table that stores a media id next to an
 * integer read flag. Creation runs the table statement, and so does an upgrade.
 */
package verticalVideo

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

internal class ViewedMediaDbHelper(context: Context) : SQLiteOpenHelper(context, ViewedMediaDbHelper.DATABASE_NAME, null, ViewedMediaDbHelper.DATABASE_VERSION) {

    companion object {
        // Database Version
        const val DATABASE_VERSION = 1
        // Database Name
        const val DATABASE_NAME = "ViewedMedia.db"
        const val _ID = "_id"
        const val TABLE_NAME = "entry"
        const val COLUMN_NAME_MEDIA_ID = "mediaid"
        const val COLUMN_NAME_IS_READ = "isread"
        /**
         * _id is an INTEGER PRIMARY KEY, so it aliases the rowid; mediaid has no unique
         * constraint, so the same id can appear in more than one row.
         */
        private val SQL_CREATE_ENTRIES =
                "CREATE TABLE " + TABLE_NAME + " (" +
                        _ID + " INTEGER PRIMARY KEY," +
                        COLUMN_NAME_MEDIA_ID + " TEXT," +
                        COLUMN_NAME_IS_READ + " INTEGER " + ")"
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(SQL_CREATE_ENTRIES)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Runs only when DATABASE_VERSION exceeds the stored version, and re-executes the create
        // statement on the existing database.
        onCreate(db)
    }
}
