package swipemenulistview;

/**
 * Stand-in for the swipe-menu library (not served by any registry): builds the menu of a row
 * when it is swiped open.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
