package app.data.model.notebook.picture.bean

/** One notebook background picture: its drawable resource id. */
data class NotebookPicture(val id: Int)
