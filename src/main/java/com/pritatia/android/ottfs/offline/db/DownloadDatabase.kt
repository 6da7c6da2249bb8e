/*
 * Builds one Room database of download entities on first request and keeps it for the process;
 * callers reach the DAO through getDatabase.
 */
package com.pritatia.android.ottfs.offline.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import app.download.db.DownloadDao
import app.download.entity.DownloadEntity
import app.download.converter.DownloadTypeConverters

@Database(entities = [DownloadEntity::class], version = 1)
@TypeConverters(DownloadTypeConverters::class)
abstract class DownloadDatabase : RoomDatabase() {
    abstract fun downloadDao(): DownloadDao

    companion object {
        private fun buildDatabase(context: Context) : DownloadDatabase {
            return Room.databaseBuilder(context.applicationContext, DownloadDatabase::class.java, "Download.db")
                    .build()
        }

        @Volatile
        private var instance: DownloadDatabase? = null
        fun getDatabase(context: Context) = instance?: synchronized(this) {
            // Checked again inside the lock so a thread that waited behind the first builder
            // reuses that instance rather than building a second.
            instance?: buildDatabase(context).also { instance = it }
        }
    }
}
