// Stand-in replacement for VerticalTabLayout (q.rorbin.verticaltablayout), written for this project.
package q.rorbin.verticaltablayout.adapter;

/** A TabAdapter base for tabs made of titles only. */
public abstract class SimpleTabAdapter implements TabAdapter {
}
