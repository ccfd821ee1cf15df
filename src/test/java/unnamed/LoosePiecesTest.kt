/*
 * Robolectric tests of small app helpers that need no server: layout-size bindings, a fade-in
 * animation, a guide overlay's placement, a Room DAO update, a ClosedRange and a ViewGroup inflate
 * helper. Each test builds its own objects, so the tests share no state, and the one that changes
 * the default locale restores it in a finally block.
 */
package unnamed

import android.app.Activity
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.room.Room
import org.robolectric.RuntimeEnvironment
import com.gyf.immersionbar.ImmersionBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class LoosePiecesTest {

    @Test
    @Config(qualifiers = "w360dp-h800dp-xhdpi")
    fun layoutSizeBindingsScaleFromTheDesign() {
        // The qualifiers give a 360 by 800 dp xhdpi screen, which is 720 by 1600 px at 2 px per
        // dp.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The bindings change the view's existing layoutParams, so FrameLayout params must be in
        // place first.
        val view = View(activity).apply { layoutParams = FrameLayout.LayoutParams(1, 1) }
        // 720 px wide: width scale 2.00; height scale from the height below the status bar
        val heightScale = String.format("%.2f", (1600 - ImmersionBar.getStatusBarHeight(activity)) / 800f).toFloat()
        LayoutSizeBindings.bindSize(view, 100, 0, 50)
        // 100 units at the width scale of 2.00 gives 200 px.
        assertEquals(200, view.layoutParams.width)
        // toInt truncates, so 50 times 1.94 gives 97.
        assertEquals((50 * heightScale).toInt(), view.layoutParams.height)

        LayoutSizeBindings.bindMargin(view, 10, 20, 30, 0)
        val margins = view.layoutParams as FrameLayout.LayoutParams
        assertEquals(20, margins.topMargin) // w_top_margin wins over h_top_margin
        assertEquals((30 * heightScale).toInt(), margins.bottomMargin)
        // With only the first and last values set, the left and top margins both come out as 10
        // times the height scale.
        LayoutSizeBindings.bindMargin(view, 10, 0, 0, 10)
        assertEquals((10 * heightScale).toInt(), margins.leftMargin)
        assertEquals((10 * heightScale).toInt(), margins.topMargin)

        // a locale that writes a decimal comma scales the same
        val locale = Locale.getDefault()
        // Under this locale 1.94 is written 1,94, yet getHeightScale must still return the same
        // float.
        Locale.setDefault(Locale.GERMANY)
        try {
            assertEquals(heightScale, LayoutSizeBindings.getHeightScale(activity))
        } finally {
            // Restored in finally, so a failing assert cannot leave later tests in the German
            // locale.
            Locale.setDefault(locale)
        }
    }

    @Test
    fun fadeInAnimationFadesToOpaque() {
        val view = View(RuntimeEnvironment.getApplication()).apply { alpha = 0.2f }
        val animators = FadeInAnimation(0.2f).createAnimators(view)
        assertEquals(1, animators.size)
        assertEquals(300L, animators[0].duration)
        animators[0].start()
        // 400 ms of main-looper time runs past the 300 ms duration, so the animator has ended and
        // left alpha at 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        assertEquals(1f, view.alpha, 0f)
    }

    @Test
    fun lotteryGuideLayerSitsBelowTheTarget() {
        val layer = LotteryGuideLayer()
        assertNotNull(layer.getView(LayoutInflater.from(RuntimeEnvironment.getApplication())))
        assertEquals(4, layer.getAnchor()) // bottom
        assertEquals(32, layer.getFitPosition()) // end
        // The offsets are in dp, as Component defines them, so the layer sits 10 dp off its anchor
        // vertically with no sideways shift.
        assertEquals(0, layer.getXOffset())
        assertEquals(-10, layer.getYOffset())
    }

    @Test
    fun rewardDaoUpdatesRowsByPrimaryKey() {
        val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase::class.java)
            .allowMainThreadQueries().build()
        val sql = db.openHelper.writableDatabase
        // The row is written with raw SQL, so only the update goes through the DAO.
        sql.execSQL("INSERT INTO TaskEntity (id, status) VALUES (?, ?)", arrayOf<Any>(1, 0))
        // Rows are matched by primary key, so the entity with id 9 neither changes nor adds a row.
        db.rewardDao().update(TaskEntity(1, 2), TaskEntity(9, 2))
        sql.query("SELECT id, status FROM TaskEntity").use {
            assertEquals(1, it.count) // no row for id 9
            it.moveToFirst()
            // Column 1 is status in the SELECT, now 2 after the update.
            assertEquals(2, it.getInt(1))
        }
        db.close()
    }

    @Test
    fun closedRangeAndInflate6() {
        // This local IntRange hides kotlin.ranges.IntRange inside the test and relies only on
        // ClosedRange's default contains and isEmpty.
        class IntRange(override val start: Int, override val endInclusive: Int) : ClosedRange<Int>
        assertTrue(3 in IntRange(1, 5))
        assertFalse(6 in IntRange(1, 5))
        assertFalse(IntRange(1, 5).isEmpty())
        // isEmpty is start > endInclusive, so 5 > 1 makes IntRange(5, 1) empty, while IntRange(1,
        // 5) holds 3 but not 6.
        assertTrue(IntRange(5, 1).isEmpty())

        val parent = FrameLayout(RuntimeEnvironment.getApplication())
        // The asserts below show that inflate gives the child the parent's FrameLayout params but
        // does not attach it, so parent stays empty.
        val child = parent.inflate(com.garrilix.answer.R.layout.view_layer_answer_lottery)
        assertTrue(child.layoutParams is FrameLayout.LayoutParams)
        assertEquals(0, parent.childCount)
    }
}
