// Stand-in for the DKPlayer (dueeeke) names, written for this project: aliases to xyz.doikki dkplayer-java.
package com.dueeeke.videoplayer.player

typealias VideoView<P> = xyz.doikki.videoplayer.player.BaseVideoView<P>
typealias AbstractPlayer = xyz.doikki.videoplayer.player.AbstractPlayer
