/*
 * Room DAO whose only operation updates the given TaskEntity rows.
 */
package unnamed

import androidx.room.Dao
import androidx.room.Update

@Dao
interface RewardDao {

    @Update
    fun update(vararg tasks: TaskEntity?)
}
