package unnamed

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 奖励任务，status 为任务状态
 */
@Entity
data class TaskEntity(
    @PrimaryKey val id: Int,
    val status: Int
)
