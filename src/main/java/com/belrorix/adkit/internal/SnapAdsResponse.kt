/*
 * Holds the result of one request: target URL, status code, optional message and exception, raw
 * body bytes, timing and headers. It has a success check based on status and error, equality that
 * compares array contents, and a readable dump of every field.
 */
package com.belrorix.adkit.internal

class SnapAdsResponse(
    val url: String,
    val code: Int,
    val message: String?,
    val exception: Throwable?,
    val data: ByteArray?,
    val latencyMs: Long,
    val headers: Map<String, List<String>>
) {
    /**
     * True only for a 2xx code with no exception; for example, 204 with an exception set is false,
     * and 304 with no exception is also false.
     */
    val isSuccessful: Boolean
        get() = code in 200..299 && exception == null

    companion object {}

    /**
     * Equality and the hash use only code, message, exception and body contents, so two responses
     * that differ only in url, latencyMs or headers compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SnapAdsResponse

        if (code != other.code) return false
        if (message != other.message) return false
        if (exception != other.exception) return false
        // contentEquals compares the bytes, not the array references, and treats two null bodies
        // as equal.
        if (!data.contentEquals(other.data)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = code
        result = 31 * result + (message?.hashCode() ?: 0)
        result = 31 * result + (exception?.hashCode() ?: 0)
        result = 31 * result + (data?.contentHashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SnapAdsResponse(url=$url, code=$code, message=$message, exception=$exception, data=${data?.contentToString()}, latencyMs=$latencyMs, headers=$headers)"
    }
}
