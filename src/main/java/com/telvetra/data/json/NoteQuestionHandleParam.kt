package com.telvetra.data.json

/**
 * goods/notes_handle request; is_handle "1" solved, "0" not solved.
 */
class NoteQuestionHandleParam {
    var token: String? = null
    var quest_id: String? = null
    var is_handle: String? = null
}
