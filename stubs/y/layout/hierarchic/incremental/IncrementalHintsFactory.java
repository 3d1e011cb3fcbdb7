/*
 * Stand-in for the unavailable commercial y.* graph-layout library (only the members this
 * plug-in calls).
 */
package y.layout.hierarchic.incremental;

/** Creates the hints that tell an incremental layouter which elements to insert anew. */
public interface IncrementalHintsFactory {
}
