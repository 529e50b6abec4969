/*
 * Holds an address, a name and a score; ordering compares score only, so sorting runs by ascending
 * score.
 */
package app.event

class ScoredItem : Comparable<ScoredItem> {
    var address: String? = null
    var name: String? = null
    override operator fun compareTo(other: ScoredItem): Int {
        return score.compareTo(other.score)
    }

    var score = 0.0
}
