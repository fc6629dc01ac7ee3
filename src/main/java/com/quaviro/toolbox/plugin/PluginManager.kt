/*
 * Keeps one in-memory list of plugins: built-in entries first, then external plugins loaded from
 * .hd package files in files/plugins. init seeds the list and scans the folder. install copies a
 * picked file to the cache and reads its metadata through PackageManager. It instantiates the
 * entry class with DexClassLoader, checks the API and version, then stages and renames the file
 * into place and rescans. uninstall deletes the file, stray copies and plugin data, then rescans.
 * The list and lastError are shared state that every method reads or changes, so tools() and
 * installed() show nothing until init has run.
 */
package com.quaviro.toolbox.plugin

import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import com.quaviro.toolbox.data.AppSettings
import com.quaviro.toolbox.plugin.api.PLUGIN_API_VERSION
import com.quaviro.toolbox.plugin.api.PluginTool
import com.quaviro.toolbox.plugin.api.ToolboxPlugin
import java.io.File

/**
 * 工具盒的「插件宿主」：把内置工具和用户装的插件统一收成一个列表，
 * 同时负责 .hd 文件的安装/卸载/启动时重新加载。
 */
object PluginManager {

    private var appContext: Context? = null
    /**
     * Built-in entries have a null file and zero size and time, and reload removes only
     * non-built-in entries.
     */
    private val loaded = mutableListOf<InstalledPlugin>()

    /**
     * Holds the message of the latest load failure; neither init nor reload resets it.
     */
    var lastError: String? = null
        private set

    fun init(context: Context) {
        appContext = context.applicationContext
        loaded.clear()
        // Built-ins go in before external plugins, so tools() keeps the built-in copy when a tool
        // id is duplicated.
        BuiltInPlugins.all.forEach { loaded += InstalledPlugin(it, null, 0L, 0L) }
        runCatching { loadExternal(context) }.onFailure { lastError = it.message }
    }

    /**
     * Returns the live list itself, so a later reload changes what the caller holds.
     */
    fun installed(): List<InstalledPlugin> = loaded

    fun tools(): List<Pair<InstalledPlugin, PluginTool>> {
        // Pairs each tool with its owning entry, in list order: built-ins first, then external
        // plugins newest file first.
        val all = loaded.flatMap { plugin -> plugin.plugin.tools().map { plugin to it } }
        val seen = HashSet<String>()
        // The first tool with a given id wins, because seen.add returns false for repeats; a
        // plugin tool "x" is dropped when a built-in already has "x".
        return all.filter { (_, t) -> seen.add(t.id) }
    }

    /**
     * Rebuilds and deduplicates the whole tool list on every lookup.
     */
    fun findTool(toolId: String): Pair<InstalledPlugin, PluginTool>? =
        tools().firstOrNull { it.second.id == toolId }

    fun pluginsDir(context: Context): File =
        File(context.filesDir, "plugins").apply { mkdirs() }

    /**
     * 插件的私有数据目录：`files/plugin_data/<插件id>/`。
     */
    fun dataDir(context: Context, pluginId: String): File {
        val base = File(context.filesDir, "plugin_data")
        val dir = File(base, pluginId)
        // Rejects ids that resolve outside base, such as "../x", and ids like "." that resolve to
        // base itself.
        require(isInside(base, dir)) { "插件 ID 无效" }
        return dir.apply { mkdirs() }
    }

    /** 判定 child 解析后是否位于 base 目录之内。 */
    private fun isInside(base: File, child: File): Boolean =
        child.canonicalPath.startsWith(base.canonicalPath + File.separator)

    /** 判定一个文件名是不是 .hd（后缀不区分大小写）。 */
    fun isHdFile(name: String?): Boolean =
        name?.substringAfterLast('.', "")?.equals("hd", ignoreCase = true) == true

    /** 从内容提供者查询文件显示名，查询失败或没有该列时返回 null。 */
    fun displayName(context: Context, uri: Uri): String? = runCatching {
        context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
            val index = cursor.getColumnIndex("_display_name")
            if (index >= 0 && cursor.moveToFirst()) cursor.getString(index) else null
        }
    }.getOrNull()

    /**
     * 导入/升级统一入口：复制到缓存，用 PackageManager 读元数据核对插件，再校验 API 与版本后写入插件目录。
     *
     * - 同 ID 插件升级 → 检查版本号（新 < 旧默认拦）
     * - 新 ID → 直接装
     */
    fun install(context: Context, uri: Uri, displayName: String?, allowDowngrade: Boolean = false): Result<InstallOutcome> {
        // Falls back to the Uri's last path segment when no display name is given.
        val name = displayName ?: uri.lastPathSegment
        if (!isHdFile(name)) return Result.failure(IllegalArgumentException("只支持 .hd 插件文件"))

        val dir = pluginsDir(context)
        val tmp = File(context.cacheDir, "plugin_install.tmp").apply { if (exists()) delete() }
        runCatching {
            // This return leaves install itself, since runCatching is inline.
            val stream = context.contentResolver.openInputStream(uri) ?: return Result.failure(IllegalStateException("无法读取所选文件"))
            stream.use { input -> tmp.outputStream().use { out -> input.copyTo(out) } }
        }.onFailure { return Result.failure(it) }

        // Parses the copy as a package archive; null means it is not a readable package.
        val pkg = context.packageManager.getPackageArchiveInfo(
            tmp.absolutePath, PackageManager.GET_META_DATA
        ) ?: run { tmp.delete(); return Result.failure(IllegalStateException("不是有效的插件包")) }

        val meta = pkg.applicationInfo?.metaData
        // Both markers are required: an entry class name, and the host value that loadExternal
        // also checks.
        if (meta?.getString("quaviro.plugin.class").isNullOrBlank() ||
            meta?.getString("quaviro.plugin.host") != "com.quaviro.toolbox") {
            tmp.delete(); return Result.failure(IllegalStateException("不是会点工具箱的插件（缺少插件标识）"))
        }
        pkg.applicationInfo?.sourceDir = tmp.absolutePath
        tmp.setReadOnly()

        val instance = try {
            // The parent is the API's class loader, so the plugin sees the host's ToolboxPlugin
            // type and the cast below can succeed.
            val cl = dalvik.system.DexClassLoader(tmp.absolutePath, context.codeCacheDir.absolutePath, null, ToolboxPlugin::class.java.classLoader)
            val clazz = Class.forName(meta!!.getString("quaviro.plugin.class")!!, true, cl)
            clazz.getDeclaredConstructor().newInstance() as? ToolboxPlugin
        } catch (t: Throwable) {
            tmp.delete(); return Result.failure(IllegalStateException("插件类加载失败：${t.message}"))
        } ?: run { tmp.delete(); return Result.failure(IllegalStateException("插件入口类没有实现 ToolboxPlugin")) }

        if (instance.apiVersion != PLUGIN_API_VERSION) {
            tmp.delete(); return Result.failure(IllegalStateException("需要 API ${instance.apiVersion}，宿主是 7"))
        }

        val pluginName = instance.name.of(AppSettings.lang.tag)
        // Only an external entry with the same id counts, so an id that matches a built-in is
        // installed as new.
        val oldV = loaded.firstOrNull { !it.isBuiltIn && it.plugin.id == instance.id }?.plugin?.version
        // A lower version, e.g. "1.9" over "1.10", returns a success Downgrade outcome without
        // writing anything, so the caller can retry with allowDowngrade.
        if (oldV != null && compareVersions(instance.version, oldV) < 0 && !allowDowngrade) {
            tmp.delete(); return Result.success(InstallOutcome.Downgrade(pluginName, instance.version, oldV))
        }

        val target = File(dir, "${instance.id}.hd")
        val staging = File(dir, "${instance.id}.hd.new")
        // The id becomes the file name, so ids that would put the file outside the plugins folder
        // are refused.
        if (!isInside(dir, target) || !isInside(dir, staging)) {
            tmp.delete(); return Result.failure(IllegalStateException("插件 ID 无效"))
        }
        // Writes a full staging copy first, so the rename below is the only step that touches the
        // target.
        runCatching {
            if (staging.exists()) staging.delete()
            tmp.copyTo(staging, overwrite = true)
            staging.setReadOnly()
        }.onFailure { staging.delete(); tmp.delete(); return Result.failure(it) }
        // If the rename fails, the old target is deleted and the rename retried; if that delete
        // fails, the old file stays in place.
        if (!staging.renameTo(target)) {
            if (target.exists() && !target.delete()) { staging.delete(); tmp.delete(); return Result.failure(java.io.IOException("插件文件写入失败，请检查存储空间")) }
            if (!staging.renameTo(target)) { staging.delete(); tmp.delete(); return Result.failure(java.io.IOException("插件文件写入失败，请检查存储空间")) }
        }
        tmp.delete()

        // loadExternal reads this time and falls back to the file's modified time.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong("install_time_${instance.id}", System.currentTimeMillis()).apply()
        // The rescan makes a fresh instance from the installed file; the instance checked above is
        // not kept.
        reload(context)
        return Result.success(InstallOutcome.Installed(pluginName, instance.version, oldV))
    }

    /** 版本比较：按 . - _ 切开逐段比。某段任一方非数字则按字符串（忽略大小写）比较。 */
    private fun splitVersion(s: String) = s.trim().let { if (it.startsWith("v", ignoreCase = true)) it.substring(1) else it }.split('.', '-', '_').filter { it.isNotEmpty() }

    fun compareVersions(a: String, b: String): Int {
        val pa = splitVersion(a); val pb = splitVersion(b)
        for (i in 0 until maxOf(pa.size, pb.size)) {
            // Missing segments count as "0", so "1.2" equals "1.2.0"; "1.10" vs "1.9" compares 10
            // with 9 and gives 1.
            val x = pa.getOrElse(i) { "0" }; val y = pb.getOrElse(i) { "0" }
            // Segments too big for Int are not numbers here and fall back to string comparison.
            val xn = x.toIntOrNull(); val yn = y.toIntOrNull()
            val c = if (xn != null && yn != null) xn.compareTo(yn) else x.compareTo(y, ignoreCase = true)
            if (c != 0) return c
        }
        return 0
    }

    fun uninstall(context: Context, entry: InstalledPlugin): Boolean {
        // Built-in entries have no file, so they are never uninstalled.
        val f = entry.file ?: return false
        val pluginId = entry.plugin.id
        // The result reflects only the main file's deletion; the cleanup steps below are
        // best-effort.
        val deleted = runCatching { f.delete() }.getOrDefault(false)
        runCatching {
            // Also removes other .hd files whose archive package name equals the plugin id.
            pluginsDir(context).listFiles { x -> isHdFile(x.name) && x != f }?.forEach { old ->
                if (context.packageManager.getPackageArchiveInfo(old.absolutePath, 0)?.packageName == pluginId) old.delete()
            }
        }
        runCatching {
            val base = File(context.filesDir, "plugin_data")
            val data = File(base, pluginId)
            if (isInside(base, data)) data.deleteRecursively()
        }
        runCatching {
            val root = com.quaviro.toolbox.data.AppPaths.root
            // The output folder is found by the plugin's zh-CN name, not by its id.
            val out = File(root, entry.plugin.name.of("zh-CN"))
            if (isInside(root, out)) out.deleteRecursively()
        }
        com.quaviro.toolbox.plugin.PluginIcons.clear()
        reload(context)
        return deleted
    }

    /**
     * Built-ins stay; every external entry is dropped and the folder is scanned again.
     */
    private fun reload(context: Context) { loaded.removeAll { !it.isBuiltIn }; runCatching { loadExternal(context) }.onFailure { lastError = it.message } }

    private fun loadExternal(context: Context) {
        val dir = pluginsDir(context)
        // An unlistable folder loads nothing and is not recorded as an error.
        val files = dir.listFiles { f -> isHdFile(f.name) } ?: return
        val seen = mutableSetOf<String>()
        // Newest first, so the seen set below keeps the most recently modified file for each id.
        files.sortedByDescending { it.lastModified() }.forEach { file ->
            runCatching {
                if (file.canWrite()) file.setReadOnly() // 加载前设为只读
                val pkg = context.packageManager.getPackageArchiveInfo(file.absolutePath, PackageManager.GET_META_DATA) ?: return@runCatching
                pkg.applicationInfo?.sourceDir = file.absolutePath
                val className = pkg.applicationInfo?.metaData?.getString("quaviro.plugin.class") ?: return@runCatching
                val host = pkg.applicationInfo?.metaData?.getString("quaviro.plugin.host")
                // 只加载宿主标识匹配的插件
                if (host != "com.quaviro.toolbox") return@runCatching
                val loader = dalvik.system.DexClassLoader(
                    file.absolutePath, context.codeCacheDir.absolutePath, null, ToolboxPlugin::class.java.classLoader
                )
                val clazz = Class.forName(className, true, loader)
                // An entry class that does not implement ToolboxPlugin is skipped without setting
                // lastError.
                val instance = clazz.getDeclaredConstructor().newInstance() as? ToolboxPlugin ?: return@runCatching
                // API 版本不匹配则不加载
                if (instance.apiVersion != PLUGIN_API_VERSION) {
                    lastError = "${instance.id} 需要 API ${instance.apiVersion}"
                    return@runCatching
                }
                // 同一 ID 只取最近修改的那个文件
                if (!seen.add(instance.id)) return@runCatching
                val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                val installedAt = prefs.getLong("install_time_${instance.id}", file.lastModified())
                loaded += InstalledPlugin(instance, file, file.length(), installedAt)
            }.onFailure { lastError = it.message }
        }
    }

    /**
     * install and loadExternal share this store for install times.
     */
    private const val PREFS = "plugin_host_prefs"
}
