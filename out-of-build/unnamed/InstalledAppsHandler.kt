/*
 * Lists the installed packages, narrows them through a chain of optional filters, converts each
 * survivor to an app record with MediaQuery.buildAppInfo and delivers the list through
 * result.success. The filters run in a fixed order: system flag, launcher presence, package-name
 * substring, then detected cross-platform framework. Each filter reassigns installedPackages. The
 * launcher set is computed on every run because each record also reports whether its package is
 * launchable. A null source.context makes run throw at the !! before anything is sent.
 */
package unnamed

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import java.util.Locale

class InstalledAppsHandler(
    val source: InstallationContext,
    val excludeSystemApps: Boolean,
    val onlyLaunchable: Boolean,
    val includeIcons: Boolean,
    val nameFilter: String,
    val platformFilter: String,
    val result: MethodResult,
) : Runnable {

    override fun run() {
        // An empty platformFilter means no framework filter (null). Matching is case-insensitive,
        // so "Flutter" selects FLUTTER, and any other non-empty value, e.g. "kotlin", maps to
        // NATIVE_OR_OTHERS rather than being ignored.
        val platformMap = platformFilter
            .let { str ->
                if (str.isEmpty()) null
                else when (str.lowercase(Locale.ROOT)) {
                    "react_native" -> CrossPlatformType.REACT_NATIVE
                    "flutter" -> CrossPlatformType.FLUTTER
                    "ionic" -> CrossPlatformType.IONIC
                    "xamarin" -> CrossPlatformType.XAMARIN
                    else -> CrossPlatformType.NATIVE_OR_OTHERS
                }
            }

        val context = source.context!!
        val packageManager = context.packageManager
        var installedPackages: List<PackageInfo> = packageManager
            .getInstalledPackages(0)

        // Keeps packages whose applicationInfo lacks FLAG_SYSTEM. The `!= true` also keeps
        // packages with a null applicationInfo.
        excludeSystemApps
            .takeIf { it }?.let {
                installedPackages = installedPackages
                    .filter { p ->
                        p.applicationInfo?.let { info -> (info.flags and ApplicationInfo.FLAG_SYSTEM) != 0 } != true
                    }
            }

        val mainIntent = Intent(Intent.ACTION_MAIN).apply {
            addCategory(Intent.CATEGORY_LAUNCHER)
        }

        // This set is built even when onlyLaunchable is false, because the final mapping still
        // needs it to mark each app as launchable.
        val launchable = packageManager.queryIntentActivities(mainIntent, 0)
            .map { it.activityInfo.packageName }
            .toSet()
            .let { packageNames ->
                if (onlyLaunchable) installedPackages =
                    installedPackages.filter { p -> p.packageName in packageNames }
                packageNames
            }

        // The match is on the package name, not the visible label, and is case-insensitive: the
        // query "Cam" keeps "com.example.camera".
        nameFilter
            .takeIf { it.isNotEmpty() }
            ?.lowercase(Locale.ENGLISH)
            ?.let { query ->
                installedPackages = installedPackages
                    .filter { p -> p.packageName.lowercase(Locale.ENGLISH).contains(query) }
            }

        // This filter runs last, so detectPlatform is only called for packages that passed the
        // cheaper filters. A package is kept only when its detected name equals the requested
        // platform's name.
        platformMap?.let { pm ->
            installedPackages = installedPackages
                .filter { p ->
                    ErrorUtils.detectPlatform(packageManager, p.applicationInfo) == pm.platformName()
                }
        }

        // Packages without applicationInfo are dropped here, since buildAppInfo receives it
        // indirectly. The fourth argument is false when system apps were excluded and null
        // otherwise.
        val list = installedPackages
            .filter { it.applicationInfo != null }
            .map { pi ->
                MediaQuery.buildAppInfo(
                    packageManager,
                    pi,
                    includeIcons,
                    if (excludeSystemApps) false else null,
                    pi.packageName in launchable,
                    platformMap?.platformName()
                )
            }

        result.success(list)
    }
}
