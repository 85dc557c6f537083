/*
 * Packs a save outcome into a map keyed "isSuccess", "filePath" and "errorMessage", whose values
 * may be null.
 */
package app.filesave

class FileSaveResult(private val success: Boolean, private val filePath: String?, private val errorMessage: String?) {
    fun toMap(): HashMap<String, Any?> {
        return HashMap<String, Any?>().apply {
            put("isSuccess", success)
            put("filePath", filePath)
            put("errorMessage", errorMessage)
        }
    }
}
