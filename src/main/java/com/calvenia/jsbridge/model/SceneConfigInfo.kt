/*
 * data is null when the answer has no list; each entry pairs a scene id with its popup ids.
 */
package com.calvenia.jsbridge.model

import androidx.annotation.Keep

/**
 * The share scenes' config served at shareConfigHost/update/get_scene_config: a scene with no popups is closed.
 */
@Keep
data class SceneConfigInfo(
    val data: List<Data>?
) {
    @Keep
    data class Data(
        val sceneId: String,
        val popupIds: List<String>
    )
}
