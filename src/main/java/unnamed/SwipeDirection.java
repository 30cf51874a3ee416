/*
 * The four swipe directions a pager can be told to allow, from all through none.
 */
package unnamed;

public enum SwipeDirection {
	  all,
	  left,
	  right,
	  none;
}
