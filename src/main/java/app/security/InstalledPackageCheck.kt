/*
 * Looks through installed packages for ones named in config, whose file digest is listed, that
 * hold every permission of a listed set while coming from an installer not in getRootPaths, or
 * that just come from such an installer. runScan times scanPackages, which skips packages where
 * KeyValueStore's hasAuth or matchMain is true, asks resolveVerdict for a label, and stores
 * packages with no label in KeyValueStore along with their lastUpdateTime. Each matching check
 * writes a section into the package's ReportBuilder. Builders with sections and AppFinding entries
 * are collected and then handed to dispatch.
 */
package app.security

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import com.aheaditec.talsec_security.security.runner.CheckRunner
import finding.AppFinding
import java.io.File
import java.security.MessageDigest

class InstalledPackageCheck(
    scan: ScanContext,
    reporter: CheckRunner,
    private val config: ScanLists?,
    options: ScanOptions?
) : BaseFindingCheck(scan, reporter) {

    companion object {
        private fun scanPackages(
            manager: PackageManager,
            check: InstalledPackageCheck,
            reports: MutableSet<ReportBuilder>,
            findings: MutableSet<AppFinding>
        ): CheckResult {
            // GET_PERMISSIONS fills requestedPermissions and their flags, which matchesPermissions
            // needs.
            val packages = manager.getInstalledPackages(
                PackageManager.GET_PERMISSIONS or
                PackageManager.GET_META_DATA
            )

            val store = KeyValueStore

            packages.forEach { info ->
                val name = info.packageName
                if (store.hasAuth(name) || store.matchMain(name, info.lastUpdateTime)) return@forEach

                val builder = ReportBuilder()
                val verdict = check.resolveVerdict(manager, info, builder)
                if (verdict != null) {
                    if (builder.sections.isNotEmpty()) reports.add(builder)
                    findings.add(AppFinding(info, verdict))
                } else {
                    store.putMain(name, info.lastUpdateTime)
                }
            }
            if (reports.isNotEmpty()) {
                check.reportDetails(reports)
            }
            // The first argument is true only when no package produced a finding.
            return CheckResult(findings.isEmpty(), true, true)
        }
    }

    private fun resolveVerdict(
        manager: PackageManager,
        info: PackageInfo,
        report: ReportBuilder
    ): String? {
        // Checks run in order and the first label wins. When the permission set matches but the
        // installer is allowed, the installer check runs again below and fails again, so null is
        // returned and the builder, with its permission section, is dropped.
        if (matchesPackageList(info, report) || matchesHash(info, report)) {
            return StringDecoder.decode("A8F87AE28DF1D19C5A")
        }
        if (matchesPermissions(info, report) && hasUntrustedInstaller(manager, info, report)) {
            return StringDecoder.decode("B9E168F18FFED1805B0DD79BAFFE99A9C4EC29C3")
        }
        if (hasUntrustedInstaller(manager, info, report)) {
            return StringDecoder.decode("A3FA68F587F1D4BC410BF59DB8")
        }
        return null
    }

    private fun matchesPackageList(info: PackageInfo, report: ReportBuilder): Boolean {
        val packages = config?.getPackages() ?: return false
        if (packages.isEmpty()) return false

        // The recorded value is the package's position in the list, so the second entry gives 1.
        val idx = packages.indexOf(info.packageName)
        if (idx >= 0) {
            report.addSection(
                KeyValueEntry(StringDecoder.decode("A7F577F687EFDDBF4F1DEC9FBAF6BEBBDAE004C15FB3F0DA57511D"), idx.toString())
            )
            return true
        }
        return false
    }

    private fun matchesHash(info: PackageInfo, report: ReportBuilder): Boolean {
        val hashes = config?.getSignatures() ?: return false
        if (hashes.isEmpty()) return false

        val actual = fileDigest(File(info.applicationInfo!!.sourceDir))
        if (hashes.contains(actual)) {
            report.addSection(
                KeyValueEntry(StringDecoder.decode("A7F577F687EFDDA74F0DEFBCB1F293B1DBEC35D9"), actual)
            )
            return true
        }
        return false
    }

    private fun matchesPermissions(info: PackageInfo, report: ReportBuilder): Boolean {
        val declared = info.requestedPermissions ?: return false
        val flags = info.requestedPermissionsFlags ?: return false
        val rules = config?.getBinaries() ?: return false
        if (rules.isEmpty()) return false

        // Keeps only permissions whose flag at the same index has the granted bit.
        val pending = declared
            .filterIndexed { i, _ -> flags[i] and PackageInfo.REQUESTED_PERMISSION_GRANTED != 0 }
            .toSet()

        rules.forEach { required ->
            if (required.isEmpty()) return@forEach
            // matched is true when some required permission is not granted. With granted {A, B},
            // rule [A, B] gives false, so the rule hits, while rule [A, C] moves on to the next
            // rule.
            val matched = required.any { it !in pending }
            if (!matched) {
                report.addSection(
                    StringListEntry(
                        StringDecoder.decode("B9E168F18FFED1805B0DD79BAFFE99A9C4EC29C379A2FAD84A470D"),
                        required
                    )
                )
                return true
            }
        }
        return false
    }

    private fun hasUntrustedInstaller(
        manager: PackageManager,
        info: PackageInfo,
        report: ReportBuilder
    ): Boolean {
        // System apps, updated system apps and apps under either decoded path prefix never count
        // as untrusted.
        if (isExcluded(info)) return false

        val pkg = info.packageName
        val installer = try {
            // Below Android R the installer comes from getInstallerPackageName, and from R on from
            // initiatingPackageName of getInstallSourceInfo. A null result gets one fallback name
            // and a lookup exception gets another, which isUntrustedInstaller treats as allowed.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                manager.getInstallerPackageName(pkg) ?: StringDecoder.decode("BFFA70EF89EAD6")
            } else {
                manager.getInstallSourceInfo(pkg).initiatingPackageName ?: StringDecoder.decode("BFFA70EF89EAD6")
            }
        } catch (_: Exception) {
            StringDecoder.decode("AFE669EE94")
        }

        if (isUntrustedInstaller(installer)) {
            report.addSection(
                KeyValueEntry(StringDecoder.decode("B9E168F18FFED1805B0DCE90AEE791B6DBE432C451BEC8D94B500A01"), installer)
            )
            return true
        }
        return false
    }

    private fun isExcluded(info: PackageInfo): Boolean {
        return isSystemApp(info) || isInAlternatePath(info)
    }

    private fun isSystemApp(info: PackageInfo): Boolean {
        val appInfo = info.applicationInfo
        return appInfo != null && (appInfo.flags and (ApplicationInfo.FLAG_SYSTEM or ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0
    }

    private fun isInAlternatePath(info: PackageInfo): Boolean {
        val src = info.applicationInfo?.sourceDir
        return src != null && (
            src.startsWith(StringDecoder.decode("E5E762F292F8D5C04F0EF7D1")) ||
            src.startsWith(StringDecoder.decode("E5E762F292F8D5C05E0CEE88F0F280AA98"))
        )
    }

    private fun isUntrustedInstaller(installer: String): Boolean {
        if (installer == StringDecoder.decode("AFE669EE94")) return false
        // With no config every other installer is untrusted; otherwise any installer absent from
        // getRootPaths is.
        val paths = config?.getRootPaths() ?: return true
        return !paths.contains(installer)
    }

    /**
     * Reads the file in 8192-byte chunks so it is never loaded whole; any failure, such as an
     * unreadable file, gives null.
     */
    private fun fileDigest(file: File): String? {
        return try {
            val md = MessageDigest.getInstance(StringDecoder.decode("99DC5AACD4A88E"))
            file.inputStream().use { stream ->
                val buf = ByteArray(8192)
                var n: Int
                while (stream.read(buf).also { n = it } != -1) {
                    md.update(buf, 0, n)
                }
            }
            toHex(md.digest())
        } catch (_: Exception) {
            null
        }
    }

    private fun toHex(bytes: ByteArray): String {
        return bytes.joinToString(StringDecoder.decode("")) { byte -> StringDecoder.decode("EFA429F9").format(byte) }
    }

    override fun initialize(context: Context) = runScan(context)

    private fun runScan(context: Context) {
        // Without config the scan returns before dispatch, so nothing is recorded.
        if (config == null) return
        val reports = linkedSetOf<ReportBuilder>()
        // Linked sets keep discovery order, which the ArrayList passed to dispatch preserves.
        val findings = linkedSetOf<AppFinding>()
        val manager = context.packageManager

        val result = runTimed {
            scanPackages(manager, this, reports, findings)
        }
        dispatch(result, ArrayList(findings))
    }
}
