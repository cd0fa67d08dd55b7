/*
 * Constants for Loger: the chunk byte limit and the message and line prefixes.
 */
@file:JvmName("LogerKt")

package com.branoro.util

const val THRESHOLD = 4 * 1024

// 用来打印一条Log的首位标志
const val head = "LOG START --> "

// 每一行Log的前缀
const val stars = "*** "
