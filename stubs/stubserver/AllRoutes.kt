// Stand-in for the app's server: the list of every area's handlers (each area adds its own Routes object here).
package stubserver

/** 一组处理函数，启动时登记 */
interface Routes {
    fun register(server: StubServer)
}

val allRoutes: List<Routes> = listOf(
    UserRoutes,
    SignInRoutes,
    ToolRoutes,
    RedRainRoutes,
    HomeRoutes,
    WalletRoutes,
    LoginRoutes,
    AdRoutes,
)
