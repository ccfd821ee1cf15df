/*
 * Hosts one fragment handed over in memory. The launcher parks the fragment in a static map under
 * a fresh integer id and puts only the id in the intent; the new activity then takes the fragment
 * out and commits it into its container.
 */
package com.garrilix.mvvm.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.garrilix.walk.R

/** Shows one fragment full screen. */
class BaseReplaceFragmentActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_replace_fragment)
        // Removed on every create, so each entry is used once. A missing extra gives -1, which no
        // id matches, and after recreation the fragment manager restores the fragment instead.
        val fragment = pending.remove(intent.getIntExtra(KEY_FRAGMENT, -1))
        if (savedInstanceState == null && fragment != null) {
            // commitNow attaches the fragment before onCreate returns.
            supportFragmentManager.beginTransaction().replace(R.id.replace_container, fragment).commitNow()
        }
    }

    companion object {
        private const val KEY_FRAGMENT = "fragment"
        private val pending = HashMap<Int, Fragment>()
        private var nextId = 0

        private fun intentFor(fragment: Fragment, activity: Activity): Intent {
            val id = nextId++
            pending[id] = fragment
            return Intent(activity, BaseReplaceFragmentActivity::class.java).putExtra(KEY_FRAGMENT, id)
        }

        @JvmStatic
        fun start(fragment: Fragment, activity: Activity?) {
            // A null activity starts nothing and parks nothing.
            activity ?: return
            activity.startActivity(intentFor(fragment, activity))
        }

        @JvmStatic
        fun replaceFragment(fragment: Fragment, activity: Activity?) = start(fragment, activity)

        @JvmStatic
        fun startForResult(fragment: Fragment, activity: Activity?, launcher: ActivityResultLauncher<Intent>) {
            activity ?: return
            launcher.launch(intentFor(fragment, activity))
        }
    }
}
