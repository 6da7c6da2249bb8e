package genre;

import ui.item.CheckableItem;

/**
 * The genre picker's contract: PickupGenreAdapter hands each tap on a genre cell (its adapter
 * position and the genre) to this listener.
 */
public interface GenrePicker {

    interface OnItemClickListener {
        void onItemClick(int position, CheckableItem item);
    }
}
