// Stand-in for JetpackMvvm's appContext (me.hgj.jetpackmvvm): the Application, set when the app starts.
package me.hgj.jetpackmvvm.base

import android.app.Application

lateinit var appContext: Application
