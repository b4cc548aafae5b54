package app.network.client

/**
 * Maps a host type code to its base URL; unknown codes leave the host uninitialized.
 */
fun getBaseUrl(enum: Int): String {
    // Any code other than 1 to 5 leaves host unassigned, so reading it at return throws
    // UninitializedPropertyAccessException.
    lateinit var host: String
    when (enum) {
        1 -> {
            host = "https://app-api.example/"
        }

        2,
        3 -> {
            host = "https://api.jisuapi.com/"
        }

        4 -> {
            host = "https://api.kuyinyun.com/"
        }

        5 -> {
            host = "https://aip.baidubce.com/"
        }
    }

    return host
}
