// Stand-in for the DKPlayer (dueeeke) names, written for this project: aliases to xyz.doikki dkplayer-java.
package com.dueeeke.videoplayer.render

typealias RenderViewFactory = xyz.doikki.videoplayer.render.RenderViewFactory
typealias IRenderView = xyz.doikki.videoplayer.render.IRenderView
typealias TextureRenderView = xyz.doikki.videoplayer.render.TextureRenderView
