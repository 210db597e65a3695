package com.calvenia.jsbridge.sharepopup

import androidx.annotation.Keep

/**
 * A place in the game where a share popup may show; id is the sceneId of the scene config.
 */
@Keep
class ShareScene(val id: String)
