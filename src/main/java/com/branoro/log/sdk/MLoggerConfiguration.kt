/*
 * Holds the logger settings as mutable properties and can only be created through the nested
 * Builder, because the constructor is private. The Builder starts from defaults: debug, logging,
 * page and performance recording are on, the level is 3, directories and prefix are empty, alive
 * time and file size are -1, and simple format is off. Each setter changes one field and returns
 * the same Builder, so calls chain in any order and the last call for a field wins. build() passes
 * the current values into a new configuration.
 */
package com.branoro.log.sdk

class MLoggerConfiguration private constructor(
        var debug: Boolean,
        var enable: Boolean,
        var logLevel: Int,
        var logDir: String,
        var cacheLogDir: String,
        var logAliveTime: Long,
        var logFileSize: Long,
        var extraLogDir: List<String>,
        var fileNamePrefix: String,
        var performanceEnable: Boolean,
        var pageRecord: Boolean,
        /**
         * 是否采用精简模式打印日志
         */
        var simpleFormat: Boolean) {

    /**
     * MLogger  构造辅助类
     */
    class Builder {
        /**
         * 是否开启日志精简格式输出
         */
        private var simpleFormat = false
        /**
         * 默认开启Debug调试模式，在正式发布后需要主动设置setDebug(false);
         */
        private var debug = true
        /**
         * 默认开启Logger日志模块
         */
        private var enable = true
        /**
         * 默认Logger日志级别
         */
        private var logLevel = 3
        /**
         * Logger日志输出目录
         */
        private var logDir = ""
        /**
         * Logger缓存日志输出目录
         */
        private var cacheLogDir = ""
        /**
         * 日志文件最大生存时间，默认未设置
         */
        private var aliveTime:Long = -1
        /**
         * 日志文件最大大小，默认未设置
         */
        private var fileSize:Long = -1
        /**
         * 日志路径
         */
        private var extraLogDir = mutableListOf<String>()
        /**
         * 日志文件名前缀。规则：{filePath}/{filePrefixName}_{date}.log
         */
        private var fileNamePrefix = ""
        /**
         * 默认开启页面记录
         */
        private var pageRecord = true

        /**
         * Defaults to on, like pageRecord; only setPerformanceEnable(false) turns it off.
         */
        private var performanceEnable = true



        /**
         * true，debug级别
         *
         * false，release级别
         */
        fun setDebug(debug: Boolean) = apply {
            this.debug = debug
        }

        fun setEnable(enable: Boolean) = apply {
            this.enable = enable
        }

        /**
         * The level is stored exactly as given, with no range check; without this call it stays 3.
         */
        fun setLogLevel(level: Int) = apply {
            this.logLevel = level
        }

        /**
         * 文件日志输出目录
         */
        fun setLogDir(dir: String) = apply {
            this.logDir = dir
        }

        /**
         * 缓存日志输出目录
         */
        fun setCacheLogDir(dir: String) = apply {
            this.cacheLogDir = dir
        }

        /**
         * 文件最大生存时间
         */
        fun setMaxAliveTime(aliveTime: Long) = apply {
            // Stored as given with no validation; -1 stays the "not set" value when this is never
            // called.
            this.aliveTime = aliveTime
        }

        /**
         * 文件最大存储大小
         */
        fun setMaxFileSize(size: Long) = apply {
            this.fileSize = size
        }

        /**
         * Appends to the list, so repeated calls add more directories and duplicates are kept;
         * LogFileZipper searches every entry when it builds an archive.
         */
        fun addExtraLogDir(dir: String) = apply {
            this.extraLogDir.add(dir)
        }

        /**
         * 日志文件名前缀设置。规则：{filePath}/{filePrefixName}_{date}.log
         */
        fun setFileNamePrefix(prefix: String) = apply {
            this.fileNamePrefix = prefix
        }

        /**
         * 是否开启页面记录
         * true 开启；false 不开启
         */
        fun setPageRecord(record: Boolean) = apply {
            this.pageRecord = record
        }



        /**
         * 是否开启性能记录
         */
        fun setPerformanceEnable(enable: Boolean) = apply {
            this.performanceEnable= enable
        }

        /**
         * 是否采用精简模式打印日志
         */
        fun setSimpleFormat(simple: Boolean) = apply {
            this.simpleFormat= simple
        }


        /**
         * The extraLogDir list is handed over as the same object, not a copy, so later
         * addExtraLogDir calls on this Builder also change the list of a configuration it already
         * built.
         */
        fun build(): MLoggerConfiguration = MLoggerConfiguration(debug,enable, logLevel, logDir, cacheLogDir,aliveTime, fileSize,extraLogDir,fileNamePrefix,performanceEnable,pageRecord,simpleFormat)
    }
}
