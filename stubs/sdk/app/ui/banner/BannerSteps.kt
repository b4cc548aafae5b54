// Stand-in for the ad SDK's banner preparation steps A-E that the banner lambdas run on their host: no ad network, nothing to prepare.
package app.ui.banner

fun PermissionHelper.prepareBannerA() {}
fun PermissionHelper.prepareBannerB() {}
fun PermissionHelper.prepareBannerC() {}
fun PermissionHelper.prepareBannerD() {}
fun PermissionHelper.prepareBannerE() {}
