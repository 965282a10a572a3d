package com.velderex.app

import android.content.Context
import com.melvomex.eid.facade.EidModule
import com.melvomex.eid.model.Config
import com.orhanobut.hawk.Hawk
import standin.androidkeystore.AndroidKeyStoreProvider
import standin.eidserver.EidServer

/**
 * Host side of the eID SDK (not part of the app), for the start runner and the tests: starts the
 * eID server stand-in once per JVM on a free localhost port, points the SDK's base URL
 * (`eid.baseUrl`) at it and registers the AndroidKeyStore stand-in provider.
 */
object EidHost {
    /**
     * Lazy, so the server starts once per JVM. eid.baseUrl is set only then, so start() must run
     * before the SDK reads it.
     */
    val server: EidServer by lazy {
        EidServer().start().also { System.setProperty("eid.baseUrl", it.baseUrl) }
    }

    fun start(): EidServer {
        AndroidKeyStoreProvider.install()
        return server
    }

    /**
     * Leaves the SDK as `init` leaves it after its licence check (which refuses every licence):
     * the config kept, Hawk built, the application context kept.
     */
    fun behindLicence(context: Context, nationalId: String?, phoneNumber: String?): Config {
        start()
        // The licence text is only a label, and it is copied into apiKey as well.
        val config = Config("not checked", nationalId, phoneNumber)
        EidModule.config = config
        com.melvomex.eid.common.Config.apiKey = config.license
        Hawk.init(context).build()
        EidModule.context = context.applicationContext
        return config
    }
}
