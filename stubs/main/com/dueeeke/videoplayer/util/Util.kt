// Stand-in for the DKPlayer (dueeeke) names, written for this project: aliases to xyz.doikki dkplayer-java.
package com.dueeeke.videoplayer.util

typealias L = xyz.doikki.videoplayer.util.L
