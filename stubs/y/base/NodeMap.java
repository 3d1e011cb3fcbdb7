/*
 * Stand-in for the unavailable commercial y.* graph-layout library (only the members this
 * plug-in calls).
 */
package y.base;

/** Values kept per node. */
public class NodeMap extends DataMap {
}
