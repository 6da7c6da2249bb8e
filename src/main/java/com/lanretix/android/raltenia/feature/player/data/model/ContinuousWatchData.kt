/*
 * An empty class with no properties, constructor parameters or members.
 */
package com.lanretix.android.raltenia.feature.player.data.model

class ContinuousWatchData
