/*
 * Room database at schema version 1 holding TaskEntity rows, reached through rewardDao.
 */
package unnamed

import androidx.room.Database
import androidx.room.RoomDatabase

/**
 * 应用数据库
 */
@Database(entities = [TaskEntity::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun rewardDao(): RewardDao
}
