// Stand-in for the DKPlayer (dueeeke) names, written for this project: aliases to xyz.doikki dkplayer-java.
package com.dueeeke.videoplayer.controller

typealias BaseVideoController = xyz.doikki.videoplayer.controller.BaseVideoController
typealias IControlComponent = xyz.doikki.videoplayer.controller.IControlComponent
typealias ControlWrapper = xyz.doikki.videoplayer.controller.ControlWrapper
