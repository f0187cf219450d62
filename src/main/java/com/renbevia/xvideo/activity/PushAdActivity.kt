package com.renbevia.xvideo.activity

/**
 * The publish form for an advert.
 */
class PushAdActivity : PushWorksActivity("ad", "发布广告")
